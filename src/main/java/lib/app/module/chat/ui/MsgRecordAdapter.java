/*
 * RecyclerView adapter over a list of found messages owned by the caller. Each bind fills the
 * sender, a formatted time and the text, and colours the keyword read from the context at that
 * moment, so a new keyword shows once the list is refreshed.
 */
package lib.app.module.chat.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.bean.MsgRecordDetail;

import java.util.List;

import lib.app.module.common.KeywordProvider;

/**
 * Found messages, one row each: the sender's name (the uid until it is known), the time and the
 * text, with the keyword of the screen (a KeywordProvider) marked. A tap goes to the listener.
 */
public class MsgRecordAdapter extends RecyclerView.Adapter<MsgRecordAdapter.Holder> {

    public interface OnMsgRecordClickListener {
        void onMsgRecordClick(MsgRecordDetail msgRecordDetail);
    }

    private final Context context;
    private final List<MsgRecordDetail> records;
    private OnMsgRecordClickListener listener;

    public MsgRecordAdapter(Context context, List<MsgRecordDetail> records) {
        this.context = context;
        this.records = records;
    }

    public void setOnMsgRecordClickListener(OnMsgRecordClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_msg_record, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final MsgRecordDetail record = records.get(position);
        // Falls back to the sender id when the name is null or empty.
        holder.name.setText(TextUtils.isEmpty(record.getName()) ? record.getFrom() : record.getName());
        // Formats in the device's time zone as yyyy-MM-dd HH:mm, with hours on the 24-hour clock.
        holder.time.setText(DateFormat.format("yyyy-MM-dd HH:mm", record.getLastMsgTime()));
        // Null content becomes an empty string, so the span code needs no null check.
        SpannableString content = new SpannableString(record.getContent() == null ? "" : record.getContent());
        // Only a context that implements KeywordProvider supplies a keyword; with any other
        // context nothing is marked.
        String keyword = context instanceof KeywordProvider ? ((KeywordProvider) context).getKeyword() : "";
        // Marks only the first match, and the match is case-sensitive. Example: keyword "ab" in
        // "xabab" gives start 1 and colours characters 1 to 3, while the later "ab" stays plain.
        int start = TextUtils.isEmpty(keyword) ? -1 : content.toString().indexOf(keyword);
        if (start >= 0) {
            content.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_link)),
                    start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.content.setText(content);
        // The listener is read at click time, so setting it after binding still works.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMsgRecordClick(record);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView time;
        final TextView content;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_record_name);
            time = view.findViewById(R.id.tv_record_time);
            content = view.findViewById(R.id.tv_record_content);
        }
    }
}
