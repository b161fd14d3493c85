/*
 * Forwards a tap on a word-list row to the owning adapter's clickHandler.onResult, passing the
 * adapter's selectionHandler and the item captured when the row was bound; both handlers are read
 * from the adapter at tap time.
 */
package app.adapter;

import android.view.View;

import core.TitledItem;

public final class ItemClickListener implements View.OnClickListener {

    public final WordListAdapter adapter;
    public final TitledItem item;
    public final int position;

    public ItemClickListener(WordListAdapter adapter, TitledItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        adapter.clickHandler.onResult(adapter.selectionHandler, item);
    }
}
