/*
 * Holds one ShareDynamicRecommendItemView per group in a LinearLayout inside a horizontal scroll
 * view. A fixed more view forwards taps to the load-more listener. The join listener is kept here
 * and pushed to every item, whether the items exist already or are made later. So
 * setJoinGroupListener and setDynamicRecommendInfo may be called in either order.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.DynamicRecommendList;
import com.elnoren.mobile.group.Group;

/**
 * The recommended groups side by side, with a "more" entry at the end while more can be loaded;
 * reset() goes back to the first group.
 */
public class ShareDynamicRecommendListView extends HorizontalScrollView implements View.OnClickListener {

    public interface OnLoadMoreDataListener {

        void onLoadMoreData();
    }

    private final LinearLayout groupsLayout;
    private final View moreView;
    private ShareDynamicRecommendItemView.OnJoinGroupListener joinGroupListener;
    private OnLoadMoreDataListener onLoadMoreDataListener;

    public ShareDynamicRecommendListView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_share_dynamic_recommend_list, this, true);
        groupsLayout = findViewById(R.id.ll_recommend_groups);
        // moreView is the only view this class registers itself on, so onClick always means "load
        // more".
        moreView = findViewById(R.id.tv_recommend_more);
        moreView.setOnClickListener(this);
    }

    /**
     * Replaces all items rather than appending. A call with three groups after one with five
     * leaves exactly three, each given the current join listener.
     */
    public void setDynamicRecommendInfo(DynamicRecommendList recommendList) {
        groupsLayout.removeAllViews();
        for (Group group : recommendList.getList()) {
            ShareDynamicRecommendItemView item = new ShareDynamicRecommendItemView(getContext());
            item.setGroup(group);
            item.setJoinGroupListener(joinGroupListener);
            groupsLayout.addView(item);
        }
    }

    /**
     * Only scrolls back to the start; the items and the more view are left as they are.
     */
    public void reset() {
        scrollTo(0, 0);
    }

    public void setJoinGroupListener(ShareDynamicRecommendItemView.OnJoinGroupListener joinGroupListener) {
        this.joinGroupListener = joinGroupListener;
        // This cast holds because only item views are ever added to groupsLayout.
        for (int i = 0; i < groupsLayout.getChildCount(); i++) {
            ((ShareDynamicRecommendItemView) groupsLayout.getChildAt(i)).setJoinGroupListener(joinGroupListener);
        }
    }

    public void setOnLoadMoreDataListener(OnLoadMoreDataListener onLoadMoreDataListener) {
        this.onLoadMoreDataListener = onLoadMoreDataListener;
    }

    /**
     * false hides the more view completely (GONE), so it takes no space.
     */
    public void setHasMoreData(boolean hasMoreData) {
        moreView.setVisibility(hasMoreData ? VISIBLE : GONE);
    }

    /**
     * A tap with no load-more listener set is ignored.
     */
    @Override
    public void onClick(View view) {
        if (onLoadMoreDataListener != null) {
            onLoadMoreDataListener.onLoadMoreData();
        }
    }
}
