package adapters;

/**
 * An action on the row at a position of a SwipeActionCallback's list.
 */
public interface ItemClickListener {
    /**
     * From SwipeActionCallback, position is the swiped row's adapter position and is never
     * NO_POSITION.
     */
    void onItemClick(int position);
}
