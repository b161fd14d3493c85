/*
 * Undoes a removal from the history list: on click it inserts the kept entry back at its saved
 * position through the adapter and raises the activity's counter and its text by one.
 */
package app.callbacks;

import android.view.View;

import com.ixlatra.pashtoenglishtranslator.HistoryActivity;
import com.ixlatra.pashtoenglishtranslator.R;

import data.HistoryEntry;

public final class HistoryUndoClickListener implements View.OnClickListener {
    public final HistoryActivity historyActivity;
    public final HistoryEntry entry;
    public final int position;

    public HistoryUndoClickListener(HistoryActivity historyActivity, HistoryEntry entry, int position) {
        this.historyActivity = historyActivity;
        this.entry = entry;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // position was fixed when the listener was made, so it must still fit the list at click
        // time.
        historyActivity.adapter.insertItem(entry, position);
        ++historyActivity.count;
        historyActivity.countText.setText(historyActivity.getResources().getString(R.string.counter, historyActivity.count));
    }
}
