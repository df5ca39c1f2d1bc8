/*
 * The constructor wires only the join button, not the whole row. setGroup stores the group and
 * shows its name at once. A tap on join passes that stored group to the listener, if one is set.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;

/**
 * A recommended group: its name and a join button, whose tap goes to the OnJoinGroupListener.
 */
public class ShareDynamicRecommendItemView extends LinearLayout implements View.OnClickListener {

    public interface OnJoinGroupListener {

        void onJoinGroup(Group group);
    }

    private Group group;
    private OnJoinGroupListener joinGroupListener;

    public ShareDynamicRecommendItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_share_dynamic_recommend_item, this, true);
        // Only tv_join takes taps; the rest of the row ignores them.
        findViewById(R.id.tv_join).setOnClickListener(this);
    }

    /**
     * group must not be null, because its name is read straight away.
     */
    public void setGroup(Group group) {
        this.group = group;
        ((TextView) findViewById(R.id.tv_group_name)).setText(group.getName());
    }

    public void setJoinGroupListener(OnJoinGroupListener joinGroupListener) {
        this.joinGroupListener = joinGroupListener;
    }

    @Override
    public void onClick(View view) {
        // Without a listener the tap is dropped. Before setGroup, null is passed.
        if (joinGroupListener != null) {
            joinGroupListener.onJoinGroup(group);
        }
    }
}
