/*
 * Configures an ItemTouchHelper for vertical drag reordering only. Swiping is off, and because
 * long-press drag is disabled, a drag starts only when code calls startDrag on the helper. Each
 * move step is passed to DraggableAdapter.onItemMove. Holders that implement
 * DraggableAdapter.DraggableViewHolder are told when a drag begins and when it ends.
 */
package app.course.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class DragTouchCallback extends ItemTouchHelper.Callback {

    private DraggableAdapter adapter;

    public DragTouchCallback(DraggableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * 设置滑动类型标记
     * @return 返回一个整数类型的标识，用于判断Item哪种移动行为是允许的
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        // Up and down only, with no swipe directions, consistent with isItemViewSwipeEnabled
        // returning false.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = 0x0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * 当Item拖拽的时候回调
     * @return 如果Item切换了位置，返回true；反之，返回false
     */
    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {

        // Refuses any move onto position 0, so the first row stays first: dragging the row at
        // position 3 upward stops at position 1. Otherwise the adapter receives the old and new
        // positions, and true tells the helper the move happened.
        if (target.getAdapterPosition() == 0)
            return false;
        adapter.onItemMove(viewHolder.getAdapterPosition(),target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
    }

    /**
     * 当长按选中Item的时候（拖拽开始的时候）调用
     *  ItemTouchHelper.ACTION_STATE_SWIPE(1)：滑动
     *  ItemTouchHelper.ACTION_STATE_DRAG(2)：拖拽
     *  ItemTouchHelper.ACTION_STATE_IDLE(0)：闲置
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // On idle the helper passes no holder, so the selection hook runs only while a drag is
        // active; the instanceof check also rules out null.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof DraggableAdapter.DraggableViewHolder) {
                DraggableAdapter.DraggableViewHolder draggableViewHolder = (DraggableAdapter.DraggableViewHolder) viewHolder;
                draggableViewHolder.onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * 当手指松开或者滑动结束，clear Item状态（拖拽结束的时候）
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs when the drag has ended; super resets the view's drag translation first, then the
        // holder restores its own look.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof DraggableAdapter.DraggableViewHolder) {
            DraggableAdapter.DraggableViewHolder draggableViewHolder = (DraggableAdapter.DraggableViewHolder)viewHolder;
            draggableViewHolder.onItemClear();
        }
    }
}
