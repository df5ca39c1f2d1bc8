/*
 * Shows a reorderable list of classes in a RecyclerView, with a fixed tip row at adapter position
 * 0, so adapter position p maps to list index p - 1. Touching a row's handle asks the DragListener
 * to start a drag. The touch helper then calls onItemMove for each step, and calls onItemSelected
 * and onItemClear at pick-up and drop. Moves edit the caller's list in place and report each
 * change through onSortChanged.
 */
package app.course.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;

import java.util.List;

/**
 * The classes to sort, below a tip row at position 0 (DragTouchCallback lets nothing be dropped
 * there). A row is dragged by its handle; a move reorders the list given here and tells the
 * DragListener that the order changed.
 */
public class DraggableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: 0 is the tip row and 1 is a class row.
     */
    private static final int TYPE_TIP = 0;
    private static final int TYPE_CLAZZ = 1;

    public interface DragListener {
        void onStartDrag(DraggableViewHolder holder);

        void onSortChanged();
    }

    private final Context context;
    private final List<Clazz> clazzList;
    /**
     * Optional. Without it, handles start no drag and order changes go unreported.
     */
    private DragListener dragListener;

    public DraggableAdapter(Context context, List<Clazz> clazzList, int from) {
        this.context = context;
        // Kept by reference, so the caller sees each new order directly in its own list.
        this.clazzList = clazzList;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public int getItemCount() {
        // One more than the number of classes, for the tip row, so an empty list still shows the
        // tip.
        return clazzList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_TIP : TYPE_CLAZZ;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TIP) {
            // The tip has nothing to bind, so an empty anonymous holder is enough.
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_clazz_sort_tip, parent, false)) {
            };
        }
        return new DraggableViewHolder(LayoutInflater.from(context).inflate(R.layout.item_clazz_sort, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Tip holders are skipped. A class row at position p shows class p - 1, for example
        // position 1 shows the first class.
        if (holder instanceof DraggableViewHolder) {
            ((DraggableViewHolder) holder).nameView.setText(clazzList.get(position - 1).name);
        }
    }

    /**
     * Moves the row at adapter position fromPosition to toPosition.
     */
    public void onItemMove(int fromPosition, int toPosition) {
        // Both positions are adapter positions, shifted down by one to list indices. Removing and
        // then adding moves a single item. For example, a move from 3 to 1 takes index 2 and
        // inserts it at index 0, which shifts the old indices 0 and 1 down by one. Position 0
        // would give index -1.
        clazzList.add(toPosition - 1, clazzList.remove(fromPosition - 1));
        // Tells the RecyclerView about the same move, so rows animate into place instead of all
        // being rebound.
        notifyItemMoved(fromPosition, toPosition);
        if (dragListener != null) {
            dragListener.onSortChanged();
        }
    }

    public class DraggableViewHolder extends RecyclerView.ViewHolder {

        final TextView nameView;

        @SuppressLint("ClickableViewAccessibility")
        DraggableViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            // Only the handle starts a drag, and it does so on finger down.
            itemView.findViewById(R.id.tv_drag).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN && dragListener != null) {
                        dragListener.onStartDrag(DraggableViewHolder.this);
                    }
                    // Returns false, so the touch is not consumed here and can still reach other
                    // handlers.
                    return false;
                }
            });
        }

        /** The row is picked up. */
        public void onItemSelected() {
            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.course_row_dragging));
        }

        /** The row is put down. */
        public void onItemClear() {
            itemView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        }
    }
}
