/*
 * Adapts a mixed list where each NotifyHistory is a record row and anything else is a section
 * title. getItemViewType, isEnabled and getView must split items the same way, so recycled views
 * stay in layouts of the right kind. Record rows pass the pin and remove taps to the
 * HistoryActionListener, and the listener decides what changes.
 */
package com.elnoren.mobile.notify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.R;

import java.util.List;

/**
 * The rows of the receiver history: section titles (Strings) and records, each record with its
 * pin and remove actions, which go to the listener.
 */
public class NotifyHistoryAdapter extends BaseAdapter {

    /** Told when a record's row asks to remove it or to pin or unpin it. */
    public interface HistoryActionListener {
        /**
         * Called on tapping tv_delete.
         */
        void onHistoryRemove(NotifyHistory history);

        /**
         * Called on tapping tv_pin, whether the record is pinned or not.
         */
        void toggleHistoryUse(NotifyHistory history);
    }

    private final Context context;
    /**
     * Titles and records in display order; the list is kept as given, so changes need
     * notifyDataSetChanged.
     */
    private final List<?> items;
    /**
     * Required: the click handlers call it without a null check.
     */
    private final HistoryActionListener listener;

    public NotifyHistoryAdapter(Context context, List<?> items, HistoryActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable across changes to the list.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, 0 for titles and 1 for records. The ListView then only hands back a
        // convertView of the same kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // This must match the instanceof test in getView. Otherwise a recycled title view could
        // reach the record branch.
        return items.get(position) instanceof NotifyHistory ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Title rows cannot be selected or tapped.
        return items.get(position) instanceof NotifyHistory;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        if (!(item instanceof NotifyHistory)) {
            // A title is shown through toString, so a String shows as itself.
            View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_dept_group, parent, false);
            ((TextView) view.findViewById(R.id.tv_label)).setText(item.toString());
            return view;
        }
        final NotifyHistory history = (NotifyHistory) item;
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_notify_history, parent, false);
        ((TextView) view.findViewById(R.id.tv_name)).setText(history.getTitle());
        TextView pin = view.findViewById(R.id.tv_pin);
        // useType 1 gives the unpin label; any other value gives pin.
        pin.setText(history.getUseType() == 1 ? R.string.notify_history_unpin : R.string.notify_history_pin);
        // Listeners are set again on every bind, so a recycled row acts on its current record.
        pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.toggleHistoryUse(history);
            }
        });
        view.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHistoryRemove(history);
            }
        });
        return view;
    }
}
