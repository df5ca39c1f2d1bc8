/*
 * Passes row actions from the member adapter on to the chat room page. A delete request closes any
 * open swipe row first and, for a non-null person, asks for confirmation. Both friend actions call
 * sendFriendRequest: a request passes false and an add passes true. The profile, admin and
 * owner-transfer callbacks do nothing.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.study.contacts.ContactPersonInfo;

import app.core.mobile.chat.group.GroupMemberAdapter;

public class MemberActionListener implements GroupMemberAdapter.MemberActionCallback {
    public final ChatRoomDetailActivity activity;

    public MemberActionListener(ChatRoomDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDeleteMember(ContactPersonInfo person) {
        // Closing the swiped row before the null check means the row resets even when no person is
        // given.
        activity.memberListView.closeOpenedItems();
        if (person == null)
            return;
        activity.confirmDeleteMember(person);
    }

    @Override
    public void onRequestFriend(ContactPersonInfo person) {
        activity.sendFriendRequest(person.getUid(), false);
    }

    @Override
    public void onViewProfile(ContactPersonInfo person) {
    }

    @Override
    public void onAddFriend(ContactPersonInfo person) {
        activity.sendFriendRequest(person.getUid(), true);
    }

    @Override
    public void onSetAdmin(ContactPersonInfo person) {

    }

    @Override
    public void onRemoveAdmin(ContactPersonInfo person) {

    }

    @Override
    public void onTransferOwner(ContactPersonInfo person) {

    }
}
