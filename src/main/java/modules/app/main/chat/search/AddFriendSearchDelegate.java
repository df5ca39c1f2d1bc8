/*
 * Sends each non-empty keyword to the activity-scoped view model and shows whatever info it
 * publishes as a single name. Results arrive later through LiveData, so the keyword field holds
 * the latest search. A late answer that comes after the box was cleared then shows nothing.
 */
package modules.app.main.chat.search;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.elnoren.mobile.chat.ui.AddFriendSearchViewModel;
import com.elnoren.study.contacts.ContactPersonInfo;

import java.util.Collections;

import modules.app.main.search.SearchDelegate;

/**
 * Finds a user by number on the server and shows them, or none.
 */
public class AddFriendSearchDelegate extends SearchDelegate {

    public AddFriendSearchViewModel viewModel;
    public String keyword = "";

    @Override
    public void onCreate(FragmentActivity activity, ViewGroup container, Bundle extras) {
        super.onCreate(activity, container, extras);
        viewModel = ViewModelProviders.of(activity).get(AddFriendSearchViewModel.class);
        viewModel.getInfoResult().observe(activity, new Observer<ContactPersonInfo>() {
            @Override
            public void onChanged(@Nullable ContactPersonInfo info) {
                // Null info or an empty keyword gives an empty list; "none" shows only while a
                // keyword is set.
                showResults(info == null || keyword.isEmpty() ? Collections.<String>emptyList()
                        : Collections.singletonList(info.getName()), !keyword.isEmpty());
            }
        });
    }

    @Override
    public void search(String keyword) {
        this.keyword = keyword;
        if (keyword.isEmpty()) {
            // An empty keyword never reaches the server; the list is cleared without showing
            // "none".
            showResults(Collections.<String>emptyList(), false);
        } else {
            viewModel.searchContact(keyword);
        }
    }
}
