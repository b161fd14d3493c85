package adapters;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe actions on the rows of a list: a row swiped right runs swipeRightListener and one swiped
 * left runs swipeLeftListener with the row's position; the row then springs back. A direction
 * without a listener does not swipe.
 */
public class SwipeActionCallback extends ItemTouchHelper.SimpleCallback {
    public final RecyclerView recyclerView;
    public ItemClickListener swipeRightListener;
    public ItemClickListener swipeLeftListener;

    /**
     * Attaches itself to recyclerView at once. Listeners may be set afterwards because
     * getSwipeDirs reads them on each swipe. The context is not used.
     */
    public SwipeActionCallback(Context context, RecyclerView recyclerView) {
        // Both masks are zero: getSwipeDirs supplies the swipe directions, and no row can be
        // dragged.
        super(0, 0);
        this.recyclerView = recyclerView;
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // With neither listener set this returns 0, so rows do not swipe.
        return (swipeRightListener != null ? ItemTouchHelper.RIGHT : 0) | (swipeLeftListener != null ? ItemTouchHelper.LEFT : 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // NO_POSITION means the holder has no adapter position, so no action is run.
        int position = viewHolder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The row stays in the list; the action decides what happens to it.
        recyclerView.getAdapter().notifyItemChanged(position);
        (direction == ItemTouchHelper.RIGHT ? swipeRightListener : swipeLeftListener).onItemClick(position);
    }
}
