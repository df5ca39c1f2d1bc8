/*
 * Builds the receiver search screen through a SearchDelegate. On create it puts a done button
 * beside the cancel view and finds or adds the SearchReceiverFragment in fl_container, with the
 * screen's extras as its arguments. It then hands that button to the fragment. Later keywords and
 * the friend validation result are passed on to that fragment. The button's taps call the
 * fragment's onConfirm.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elnoren.mobile.R;

import app.notify.search.SearchReceiverFragment;
import modules.app.main.base.BaseSearchActivity;
import modules.app.main.search.SearchDelegate;

/**
 * The search of receivers: each keyword goes to SearchReceiverFragment, which gets this screen's
 * extras as its arguments; the done button beside the search box confirms what it picked.
 */
public class SearchReceiverActivity extends BaseSearchActivity {

    public SearchReceiverFragment searchFragment;
    public Button doneButton;

    @Override
    public SearchDelegate createSearchDelegate() {
        return new SearchDelegate() {
            @Override
            public void onCreate(FragmentActivity activity, ViewGroup container, Bundle extras) {
                // The button is new on every onCreate, so the fragment's reference must be
                // refreshed each time (see below).
                doneButton = new Button(activity);
                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchFragment.onConfirm();
                    }
                });
                ((ViewGroup) findViewById(R.id.tv_cancel).getParent()).addView(doneButton);
                // After a recreation the fragment manager may already hold the fragment in
                // fl_container; looking it up first keeps a second one from being added.
                searchFragment = (SearchReceiverFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
                if (searchFragment == null) {
                    searchFragment = new SearchReceiverFragment();
                    searchFragment.setArguments(extras == null ? new Bundle() : extras);
                    searchFragment.doneButton = doneButton;
                    // commitNow attaches the fragment at once, so searchFragment is in place
                    // before onCreate returns.
                    getSupportFragmentManager().beginTransaction().add(R.id.fl_container, searchFragment).commitNow();
                }
                // Also runs for a fragment found in the container, which would otherwise keep a
                // button from an earlier onCreate.
                searchFragment.doneButton = doneButton;
            }

            /** Before the fragment has its view, the keyword is its argument "kw", which it searches then. */
            @Override
            public void search(String keyword) {
                // Only a fragment that already has its view gets onKeywordChanged; before that
                // this call does nothing here.
                if (searchFragment.getView() != null) {
                    searchFragment.onKeywordChanged(keyword);
                }
            }
        };
    }

    /** The friend validation is started from this screen; its answer goes to the fragment. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the friend validation request is forwarded; every other request code is left to the
        // superclass.
        if (requestCode == SearchReceiverFragment.REQUEST_FRIEND_VALIDATE) {
            searchFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
