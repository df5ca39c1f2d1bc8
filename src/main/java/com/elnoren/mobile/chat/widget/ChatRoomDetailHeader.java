/*
 * Inflates the header above a chat room's member list and fills in the room name once from the
 * activity's chatRoom. It shows the edit toggle only to the owner and forwards each tap to a
 * GroupInfoHeaderListener.
 */
package com.elnoren.mobile.chat.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ui.ChatRoomDetailActivity;
import com.hyphenate.chat.EMGroup;

/**
 * The head of a chat room's member list: the room's name (the owner may edit it), the member
 * search, and the member title with the count, add and (for the owner) edit.
 */
public class ChatRoomDetailHeader extends LinearLayout implements View.OnClickListener {

    public interface GroupInfoHeaderListener {
        void onSearchMemberClick();

        void onAddMemberClick();

        void onToggleEditClick();

        void onAddFriendClick(String personId);

        void onEditGroupName(EMGroup group);
    }

    private final ChatRoomDetailActivity activity;
    /**
     * These views are only looked up here; their text and visibility are left to other code.
     */
    public View memberTitleLayout;
    public TextView memberCountView;
    private GroupInfoHeaderListener listener;

    public ChatRoomDetailHeader(ChatRoomDetailActivity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        LayoutInflater.from(activity).inflate(R.layout.view_chat_room_detail_header, this, true);
        memberTitleLayout = findViewById(R.id.ll_member_title);
        memberCountView = findViewById(R.id.tv_member_count);
        ((TextView) findViewById(R.id.tv_room_name)).setText(activity.chatRoom.getName());
        findViewById(R.id.ll_room_name).setOnClickListener(this);
        findViewById(R.id.tv_search_member).setOnClickListener(this);
        findViewById(R.id.btn_add_member).setOnClickListener(this);
        View toggleEdit = findViewById(R.id.btn_toggle_edit);
        // isOwner is read once, at construction.
        toggleEdit.setVisibility(activity.isOwner ? VISIBLE : GONE);
        toggleEdit.setOnClickListener(this);
    }

    public void setGroupInfoHeaderListener(GroupInfoHeaderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps before a listener is set are dropped.
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.ll_room_name) {
            // The room-name tap is forwarded whatever isOwner is; no owner check is made here.
            listener.onEditGroupName(activity.chatRoom);
        } else if (v.getId() == R.id.tv_search_member) {
            listener.onSearchMemberClick();
        } else if (v.getId() == R.id.btn_add_member) {
            listener.onAddMemberClick();
        } else if (v.getId() == R.id.btn_toggle_edit) {
            listener.onToggleEditClick();
        }
    }
}
