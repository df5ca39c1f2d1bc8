/*
 * Keeps its own copy of the channel list, filled by setData, and binds each ChannelItem's name
 * into a single TextView cell inflated from item_channel. A tap looks up the channel through the
 * holder's current adapter position rather than the position it was bound at, so the listener gets
 * the channel the cell shows now.
 */
package app.common.mobile.study.home.mainpage2.microread.channel.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.study.home.mainpage.bean.ChannelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel grid: a cell per channel; tapping one tells the ChannelClickListener.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.Holder> {

    public interface ChannelClickListener {
        void onChannelItemClick(ChannelItem channel, int position);
    }

    private final List<ChannelItem> channels = new ArrayList<>();
    private ChannelClickListener listener;

    /**
     * Copies the caller's list instead of keeping it, so later changes to that list don't reach
     * the grid until setData runs again; null empties the grid.
     */
    public void setData(List<ChannelItem> data) {
        channels.clear();
        if (data != null) {
            channels.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnChannelClickListener(ChannelClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast needs item_channel's root view to be a TextView; any other root throws
        // ClassCastException here.
        return new Holder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        holder.nameText.setText(channels.get(position).getName());
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read again at tap time because the bound one is stale after
                // inserts or removals; NO_POSITION means the cell is leaving the list, so nothing
                // is reported.
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onChannelItemClick(channels.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameText;

        Holder(TextView itemView) {
            super(itemView);
            nameText = itemView;
        }
    }
}
