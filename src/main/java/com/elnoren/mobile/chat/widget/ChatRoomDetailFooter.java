/*
 * Inflates the footer under a chat room's member list and picks leave or dismiss from the
 * activity's isOwner at construction. Taps on those buttons go to a FooterListener with the
 * activity's chatRoom.
 */
package com.elnoren.mobile.chat.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ui.ChatRoomDetailActivity;
import com.hyphenate.chat.EMGroup;

/**
 * The foot of a chat room's member list: "load more" or "all loaded", then leaving the room, or
 * for its owner, dismissing it.
 */
public class ChatRoomDetailFooter extends LinearLayout implements View.OnClickListener {

    public interface FooterListener {
        void onExitGroup(EMGroup group, boolean isDismiss);

        void onDismissGroup(EMGroup group);

        void onManageClick();

        void onRightButtonClicked();
    }

    private final ChatRoomDetailActivity activity;
    /**
     * These views are not shown or hidden by this class.
     */
    public View loadMoreView;
    public View allLoadedView;
    private FooterListener listener;

    public ChatRoomDetailFooter(ChatRoomDetailActivity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        LayoutInflater.from(activity).inflate(R.layout.view_chat_room_detail_footer, this, true);
        loadMoreView = findViewById(R.id.tv_load_more);
        allLoadedView = findViewById(R.id.tv_all_loaded);
        View exit = findViewById(R.id.btn_exit_room);
        // isOwner is read once here, so a later change does not swap the buttons until a new
        // footer is built.
        exit.setVisibility(activity.isOwner ? GONE : VISIBLE);
        exit.setOnClickListener(this);
        View dismiss = findViewById(R.id.btn_dismiss_room);
        dismiss.setVisibility(activity.isOwner ? VISIBLE : GONE);
        dismiss.setOnClickListener(this);
    }

    public void setFooterListener(FooterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps before a listener is set do nothing.
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.btn_exit_room) {
            // Leaving always passes isDismiss false; dismissing goes through onDismissGroup()
            // instead.
            listener.onExitGroup(activity.chatRoom, false);
        } else if (v.getId() == R.id.btn_dismiss_room) {
            listener.onDismissGroup(activity.chatRoom);
        }
    }
}
