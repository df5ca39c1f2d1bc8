/*
 * Keeps its own copy of the items in a list that subclasses read through the protected field. The
 * adapter moves nothing by itself: a press on a row's handle goes to OnDragListener.onStartDrag,
 * the touch helper's callback calls onItemMove for each step, and onItemMove reorders the list and
 * notifies both the view and the listener.
 */
package shared.app.mobile.home.page.video.drag;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of named items that the user puts in order: pressing a row's handle starts a drag
 * (OnDragListener.onStartDrag), and each move tells onOrderChanged.
 */
public abstract class DragSortAdapter<T> extends RecyclerView.Adapter<DragSortAdapter.Holder> {

    public interface OnDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);

        void onOrderChanged();
    }

    protected final List<T> items = new ArrayList<>();
    private OnDragListener onDragListener;

    public void setOnDragListener(OnDragListener listener) {
        onDragListener = listener;
    }

    protected void setItems(List<T> list) {
        // The items are copied into this adapter's list, so later changes to the passed list don't
        // show here; null leaves the list empty.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    protected abstract String getName(T item);

    /**
     * Moves the item at from to to (positions among the items, headers left out).
     */
    public void onItemMove(int from, int to) {
        // Remove, then insert: from [A, B, C, D], onItemMove(0, 2) gives [B, C, A, D], so the item
        // ends at index to.
        items.add(to, items.remove(from));
        notifyItemMoved(from, to);
        if (onDragListener != null) {
            onDragListener.onOrderChanged();
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drag_sort, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        holder.nameText.setText(getName(items.get(position)));
        // Set again on every bind, replacing the listener from the holder's previous row.
        holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && onDragListener != null) {
                    onDragListener.onStartDrag(holder);
                }
                // Returning false leaves the touch unconsumed, so the handle's own touch handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final View dragHandle;

        Holder(View itemView) {
            super(itemView);
            // The row layout must contain tv_name and iv_drag, since findViewById returns null for
            // an id it lacks.
            nameText = itemView.findViewById(R.id.tv_name);
            dragHandle = itemView.findViewById(R.id.iv_drag);
        }
    }
}
