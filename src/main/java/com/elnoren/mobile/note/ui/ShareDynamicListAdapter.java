/*
 * Feeds a list view from a mixed list of Parcelable items, choosing one of six row kinds by the
 * item's class and, for DynamicDataInfo, by its numeric type. getView reuses a recycled row only
 * when it is already the right widget class, then pushes the adapter's shared settings into it:
 * tag, title type, source flags, listeners and the more-data flag. Callers set the items and these
 * settings through the setters before the list asks for rows, and of the setters only
 * setHasMoreData refreshes the list itself. recommendType remembers the last recommend-list type
 * bound, so that row is reset only when the type changes.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.DynamicRecommend;
import com.elnoren.mobile.group.DynamicRecommendList;
import com.elnoren.mobile.note.widget.ShareDynamicChapterView;
import com.elnoren.mobile.note.widget.ShareDynamicItemTopView;
import com.elnoren.mobile.note.widget.ShareDynamicItemView;
import com.elnoren.mobile.note.widget.ShareDynamicRecommendItemView;
import com.elnoren.mobile.note.widget.ShareDynamicRecommendListView;
import com.elnoren.mobile.note.widget.ShareDynamicSubjectView;
import com.elnoren.study.account.AccountManager;

import base.app.module.note.ContentItemListener;

import java.util.List;

public class ShareDynamicListAdapter extends BaseAdapter {

    /**
     * Each constant's ordinal is the view type id returned by getItemViewType, and the number of
     * constants is getViewTypeCount, so ids run from 0 to 5 and reordering the constants changes
     * them.
     */
    public enum ViewType {
        DYNAMIC_RECOMMEND_TOP,
        DYNAMIC_RECOMMEND_LIST,
        DYNAMIC_NOTE,
        DYNAMIC_TOPIC,
        DYNAMIC_SUBJECT,
        DYNAMIC_CHAPTER,
    }

    /**
     * Copied into subject, chapter, note and topic rows on every bind.
     */
    public String tag = "";
    /**
     * Read once from the current account at construction, so it does not follow a later change of
     * account.
     */
    public String uid;
    public String titleType = "";
    public boolean fromNoteBook = false;
    /**
     * Only note and topic rows receive this flag and fromNoteBook.
     */
    public boolean fromHomeDynamic = true;
    /**
     * Only the recommend-list row receives this flag.
     */
    public boolean hasMoreData;
    /**
     * Type of the recommend list bound most recently; the first list bound resets its row unless
     * its type equals this starting value.
     */
    public int recommendType = 200000001;

    /**
     * May be null, in which case getCount reports 0; the caller's list is held by reference, so
     * changes to it show after notifyDataSetChanged.
     */
    public List<Parcelable> items;

    public ContentItemListener contentItemListener;
    public ShareDynamicRecommendItemView.OnJoinGroupListener joinGroupListener;
    public ShareDynamicRecommendListView.OnLoadMoreDataListener onLoadMoreDataListener;

    /**
     * Does not refresh the list; call notifyDataSetChanged afterwards.
     */
    public void setItems(List<Parcelable> items) {
        this.items = items;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        // Refreshes so that the recommend-list row gets the new flag when it is bound again.
        notifyDataSetChanged();
    }

    public ShareDynamicListAdapter(Context context) {
        // Requires a signed-in account, because the result of getAccount is dereferenced directly;
        // the context argument is not kept, and rows are built from the parent's context instead.
        uid = AccountManager.getInstance().getAccount().getUid();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getViewTypeCount() {
        return ViewType.values().length;
    }

    @Override
    public Parcelable getItem(int position) {
        // No bounds or null check: items must be set and position must be inside it.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a DynamicDataInfo with type 3 maps to DYNAMIC_SUBJECT (ordinal 4), while type 0
        // or 5 falls back to DYNAMIC_NOTE (ordinal 2).
        Parcelable item = getItem(position);
        if (item instanceof DynamicRecommend) {
            return ViewType.DYNAMIC_RECOMMEND_TOP.ordinal();
        } else if (item instanceof DynamicRecommendList) {
            return ViewType.DYNAMIC_RECOMMEND_LIST.ordinal();
        } else if (item instanceof DynamicDataInfo) {
            int type = ((DynamicDataInfo) item).getType();
            if (type == 1) {
                return ViewType.DYNAMIC_TOPIC.ordinal();
            } else if (type == 2) {
                return ViewType.DYNAMIC_NOTE.ordinal();
            } else if (type == 3) {
                return ViewType.DYNAMIC_SUBJECT.ordinal();
            } else if (type == 4) {
                return ViewType.DYNAMIC_CHAPTER.ordinal();
            } else {
                return ViewType.DYNAMIC_NOTE.ordinal();
            }
        }
        // Items of any other class also get the note view type.
        return ViewType.DYNAMIC_NOTE.ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int itemViewType = getItemViewType(position);
        if (itemViewType == ViewType.DYNAMIC_SUBJECT.ordinal()) {
            DynamicDataInfo dataInfo = (DynamicDataInfo) getItem(position);
            ShareDynamicSubjectView shareView = null;

            // The recycled row is reused only if it already is this widget class; otherwise a new
            // one is built with the parent's context.
            if (convertView != null && convertView instanceof ShareDynamicSubjectView) {
                shareView = (ShareDynamicSubjectView) convertView;
            } else {
                shareView = new ShareDynamicSubjectView(parent.getContext());
            }
            // Settings are applied on every bind because a recycled row still holds the values of
            // the item it showed before.
            shareView.setTag(tag);
            shareView.setTitle_type(titleType);
            shareView.setDynamicRecommendInfo(dataInfo);
            view = shareView;
        } else if (itemViewType == ViewType.DYNAMIC_CHAPTER.ordinal()) {
            DynamicDataInfo dataInfo = (DynamicDataInfo) getItem(position);
            ShareDynamicChapterView shareView = null;

            if (convertView != null && convertView instanceof ShareDynamicChapterView) {
                shareView = (ShareDynamicChapterView) convertView;
            } else {
                shareView = new ShareDynamicChapterView(parent.getContext());
            }
            shareView.setTag(tag);
            shareView.setTitle_type(titleType);
            shareView.setDynamicRecommendInfo(dataInfo);
            view = shareView;
        } else if (itemViewType == ViewType.DYNAMIC_NOTE.ordinal()) {
            DynamicDataInfo dataInfo = (DynamicDataInfo) getItem(position);
            ShareDynamicItemView shareView = null;

            if (convertView != null && convertView instanceof ShareDynamicItemView) {
                shareView = (ShareDynamicItemView) convertView;
            } else {
                shareView = new ShareDynamicItemView(parent.getContext());
            }
            // refreshView comes after all the setters, so the row redraws with the complete new
            // state.
            shareView.setFromNoteBook(fromNoteBook);
            shareView.setFromHomeDynamic(fromHomeDynamic);
            shareView.setTag(tag);
            shareView.setTitle_type(titleType);
            shareView.setDynamicDataInfo(dataInfo);
            shareView.setContentItemListener(contentItemListener);
            shareView.refreshView();
            view = shareView;
        } else if (itemViewType == ViewType.DYNAMIC_TOPIC.ordinal()) {
            DynamicDataInfo dataInfo = (DynamicDataInfo) getItem(position);
            ShareDynamicItemView shareView = null;

            if (convertView != null && convertView instanceof ShareDynamicItemView) {
                shareView = (ShareDynamicItemView) convertView;
            } else {
                shareView = new ShareDynamicItemView(parent.getContext());
            }
            shareView.setFromNoteBook(fromNoteBook);
            shareView.setFromHomeDynamic(fromHomeDynamic);
            shareView.setTag(tag);
            shareView.setTitle_type(titleType);
            shareView.setDynamicDataInfo(dataInfo);
            shareView.setContentItemListener(contentItemListener);
            shareView.refreshView();
            view = shareView;
        } else if (itemViewType == ViewType.DYNAMIC_RECOMMEND_TOP.ordinal()) {

            // Only the data is pushed; the shared tag, title and flag settings are not applied to
            // this row.
            DynamicRecommend dataInfo = (DynamicRecommend) getItem(position);

            ShareDynamicItemTopView shareView = null;

            if (convertView != null && convertView instanceof ShareDynamicItemTopView) {
                shareView = (ShareDynamicItemTopView) convertView;
            } else {
                shareView = new ShareDynamicItemTopView(parent.getContext());
            }
            shareView.setDynamicRecommendInfo(dataInfo);
            view = shareView;
        } else if (itemViewType == ViewType.DYNAMIC_RECOMMEND_LIST.ordinal()) {

            // convertView is replaced here when it cannot be reused, so the cast below always
            // succeeds.
            if (convertView == null || !(convertView instanceof ShareDynamicRecommendListView)) {
                convertView = new ShareDynamicRecommendListView(parent.getContext());
            }

            ShareDynamicRecommendListView shareView = (ShareDynamicRecommendListView) convertView;

            DynamicRecommendList dataInfo = (DynamicRecommendList) getItem(position);

            shareView.setDynamicRecommendInfo(dataInfo);
            // the recommend list is reset only when its type changes
            if (recommendType != dataInfo.getType()) {
                this.recommendType = dataInfo.getType();
                shareView.reset();
            }

            // Both listeners and the more-data flag are set again on every bind, so a later change
            // to the adapter reaches the row the next time it is drawn.
            shareView.setJoinGroupListener(joinGroupListener);

            shareView.setOnLoadMoreDataListener(onLoadMoreDataListener);

            shareView.setHasMoreData(hasMoreData);

            view = shareView;

        }
        return view;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    public void setFromNoteBook(boolean fromNoteBook) {
        this.fromNoteBook = fromNoteBook;
    }

    public void setContentItemListener(ContentItemListener contentItemListener) {
        this.contentItemListener = contentItemListener;
    }

    public void setJoinGroupListener(ShareDynamicRecommendItemView.OnJoinGroupListener joinGroupListener) {
        this.joinGroupListener = joinGroupListener;
    }

    public void setOnLoadMoreDataListener(ShareDynamicRecommendListView.OnLoadMoreDataListener onLoadMoreDataListener) {
        this.onLoadMoreDataListener = onLoadMoreDataListener;
    }


    public void setFromHomeDynamic(boolean fromHomeDynamic) {
        this.fromHomeDynamic = fromHomeDynamic;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
