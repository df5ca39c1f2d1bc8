/*
 * A list adapter with one row per video, whose rows are bare TextViews showing titles. setData
 * replaces or extends the adapter's own list. getItem looks up a position with a bounds check, and
 * getDetailExtra looks one up without it.
 */
package shared.app.mobile.home.page.video.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.study.home.mainpage2.video.bean.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The watched videos, a row each.
 */
public class VideoHistoryAdapter extends RecyclerView.Adapter<VideoHistoryAdapter.Holder> {

    private final LayoutInflater inflater;
    private final List<VideoItem> videos = new ArrayList<>();

    public VideoHistoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the videos, or adds them after the others when append is set.
     */
    public void setData(List<VideoItem> data, boolean append) {
        // With append false the list is emptied first; null data adds nothing, yet
        // notifyDataSetChanged still runs, so setData(null, false) clears the list.
        if (!append) {
            videos.clear();
        }
        if (data != null) {
            videos.addAll(data);
        }
        notifyDataSetChanged();
    }

    public VideoItem getItem(int position) {
        // A position out of range, -1 included, gives null instead of an exception.
        return position >= 0 && position < videos.size() ? videos.get(position) : null;
    }

    /**
     * What the detail screen shows besides the video's params: its title.
     */
    public String getDetailExtra(int position) {
        // Unlike getItem, this has no bounds check, so position must lie within the list.
        return videos.get(position).getTitle();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast needs the root view of item_video_history to be a TextView.
        return new Holder((TextView) inflater.inflate(R.layout.item_video_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.titleText.setText(videos.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView titleText;

        Holder(TextView itemView) {
            super(itemView);
            titleText = itemView;
        }
    }
}
