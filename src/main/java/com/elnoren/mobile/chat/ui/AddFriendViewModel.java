/*
 * Loads the signed-in user's profile from UserProfileRepository and republishes it as a plain
 * UserProfile through userProfileLive. getInviteCode reads the invite code from that current
 * value.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elnoren.mobile.group.UserProfile;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.fanzhou.to.TMsg;

import modules.app.main.user.data.UserProfileRepository;

public class AddFriendViewModel extends AndroidViewModel {

    /**
     * Mediator that unwraps each repository message; it emits null when the message itself is
     * null.
     */
    public MediatorLiveData<UserProfile> userProfileLive = new MediatorLiveData<>();

    /**
     * 拿用户数据。
     */
    public UserProfileRepository repository = new UserProfileRepository();


    public AddFriendViewModel(@NonNull Application application) {
        super(application);
    }

    public MediatorLiveData<UserProfile> getUserProfileLive() {
        return userProfileLive;
    }

    /**
     * Returns without loading when the user is logged out, so the mediator keeps its previous
     * value. Otherwise the account's puid is passed as both of the first two arguments and the uid
     * as the third, and the returned LiveData is added as a source.
     */
    public void loadUserProfile() {
        if (AccountManager.getInstance().isLoggedOut()) {
            return;
        }
        Account account = AccountManager.getInstance().getAccount();
        LiveData<TMsg<UserProfile>> liveData = repository.fetchUserProfile(account.getPuid(), account.getPuid(), account.getUid());
        userProfileLive.addSource(liveData, new Observer<TMsg<UserProfile>>() {
            @Override
            public void onChanged(@Nullable TMsg<UserProfile> tMsg) {
                userProfileLive.postValue(tMsg == null ? null : tMsg.getMsg());
            }
        });
    }

    public String getInviteCode() {
        // Returns an empty string until a profile has been published.
        return userProfileLive.getValue() == null ? "" : userProfileLive.getValue().getInviteCode();
    }
}
