/*
 * Loads one more page of history for a scrolling list. It removes the last item from the
 * activity's list and queries the database with the current search text, sort column and
 * direction. It appends a new copy of each returned row, redraws the list and clears the
 * activity's loading flag so a further page may be requested. The list must not be empty when this
 * runs, since the removal uses index size - 1.
 */
package app.callbacks;

import com.ixlatra.pashtoenglishtranslator.HistoryActivity;

import data.HistoryEntry;
import database.HistoryDatabase;

import java.util.ArrayList;

public final class HistoryPageLoader implements Runnable {
    public final HistoryActivity historyActivity;
    public final String orderBy;
    public final String order;
    public final int page;

    public HistoryPageLoader(HistoryActivity historyActivity, String orderBy, String order, int page) {
        this.historyActivity = historyActivity;
        this.orderBy = orderBy;
        this.order = order;
        this.page = page;
    }

    @Override
    public final void run() {
        ArrayList<HistoryEntry> moreEntries;
        HistoryEntry entry;
        historyActivity.entries.remove(historyActivity.entries.size() - 1);
        // After the removal, size() equals the index the removed item had, so that is the position
        // reported.
        historyActivity.adapter.notifyItemRemoved(historyActivity.entries.size());
        // The offset counts rows from zero: page 1 reads from 0, page 3 from 2 * PAGE_SIZE.
        moreEntries = historyActivity.dbHelper.getHistoryPage(historyActivity.searchView.getQuery().toString(), orderBy, order, (page - 1) * HistoryDatabase.PAGE_SIZE);
        for (int i = 0; i < moreEntries.size(); ++i) {
            // Each row is copied into a new entry with all its columns.
            entry = new HistoryEntry();
            entry.inputText = moreEntries.get(i).inputText;
            entry.translateText = moreEntries.get(i).translateText;
            entry.id = moreEntries.get(i).id;
            entry.languageId = moreEntries.get(i).languageId;
            entry.toLanguage = moreEntries.get(i).toLanguage;
            entry.imageUri = moreEntries.get(i).imageUri;
            entry.createdDate = moreEntries.get(i).createdDate;
            entry.historyType = moreEntries.get(i).historyType;
            historyActivity.entries.add(entry);
        }

        historyActivity.adapter.notifyDataSetChanged();
        historyActivity.loading = false;
    }
}
