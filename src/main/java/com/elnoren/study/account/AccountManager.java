/*
 * Reads the signed-in account from the private preferences file PREFS through one shared instance.
 * A stored uid means signed in, and getAccount rebuilds a new Account from the stored strings on
 * every call. updateAccount lets a caller edit that copy and writes dept back, and requireLogin
 * runs an action only while signed in.
 */
package com.elnoren.study.account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.elnoren.mobile.R;
import com.elnoren.study.account.model.Account;

import app.core.account.callback.AccountUpdater;
import app.core.common.AppContext;
import modules.app.account.callback.OnCompleteListener;

/**
 * The signed-in account, kept in the shared preferences "account" (uid, puid, dept, fid, name). Signing in is done
 * by the login screen, which writes them.
 */
public class AccountManager {

    public static final String PREFS = "account";

    /**
     * Created eagerly; the manager holds no state of its own, and each call reads the preferences
     * afresh.
     */
    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isLoggedOut() {
        return prefs().getString("uid", null) == null;
    }

    /**
     * The account, or null when logged out.
     */
    public Account getAccount() {
        SharedPreferences prefs = prefs();
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            return null;
        }
        // A missing puid falls back to the uid, so a built account always has a non-null puid.
        Account account = new Account(uid, prefs.getString("puid", uid));
        account.setDept(prefs.getString("dept", null));
        account.setFid(prefs.getString("fid", null));
        account.setName(prefs.getString("name", null));
        return account;
    }

    /**
     * Lets the updater change the signed-in account, and keeps the change when it says so.
     */
    public void updateAccount(AccountUpdater updater) {
        Account account = getAccount();
        // Nothing happens when logged out. The updater works on a fresh copy, so its edits are
        // lost unless it returns true.
        if (account != null && updater.update(account)) {
            // Only dept is written back; commit writes synchronously.
            prefs().edit().putString("dept", account.getDept()).commit();
        }
    }

    /**
     * Runs the listener when signed in; otherwise asks the user to sign in first.
     */
    public void requireLogin(Activity activity, OnCompleteListener listener) {
        if (isLoggedOut()) {
            // When logged out the listener never runs, and the toast is the only feedback.
            Toast.makeText(activity, R.string.account_login_first, Toast.LENGTH_SHORT).show();
            return;
        }
        listener.onComplete();
    }
}
