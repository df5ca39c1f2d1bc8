/*
 * Turns ItemTouchHelper positions, which count the header rows, into item positions by subtracting
 * headerCount, and refuses any drag or drop that falls outside the items.
 */
package shared.app.mobile.home.page.video.drag;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drags the rows of a DragSortAdapter up and down below the list's header rows (headerCount);
 * a drag starts from a row's handle, not by a long press.
 */
public class DragSortCallback extends ItemTouchHelper.Callback {

    private final DragSortAdapter<?> adapter;
    private final int headerCount;

    public DragSortCallback(DragSortAdapter<?> adapter, int headerCount) {
        this.adapter = adapter;
        this.headerCount = headerCount;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // With headerCount 1, adapter position 0 gives -1, so the header gets no movement flags;
        // NO_POSITION (-1) for a row still being laid out is refused the same way.
        int position = viewHolder.getAdapterPosition() - headerCount;
        if (position < 0 || position >= adapter.getItemCount()) {
            return 0;
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition() - headerCount;
        int to = target.getAdapterPosition() - headerCount;
        // Returning false keeps a row from being dropped onto a header or past the last item.
        if (from < 0 || to < 0 || from >= adapter.getItemCount() || to >= adapter.getItemCount()) {
            return false;
        }
        adapter.onItemMove(from, to);
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press never starts a drag; one must begin with an explicit startDrag call.
        return false;
    }
}
