package dialogs;

/**
 * Receives the item picked in a search dialog.
 */
public interface DialogCallback<T> {
    /**
     * Called when a row is tapped; the callback dismisses the dialog when it is done.
     */
    void onResult(SearchDialog dialog, T item);
}
