/*
 * Appends the next page of favorites matching the search view's query to the activity's list,
 * sorted by the given column and direction, copying each result field by field into a new
 * HistoryEntry.
 */
package app.callbacks;

import com.ixlatra.pashtoenglishtranslator.FavoriteActivity;

import java.util.ArrayList;

import data.HistoryEntry;
import database.HistoryDatabase;

public final class FavoriteLoadTask implements Runnable {
    public final FavoriteActivity activity;
    public final String orderBy;
    public final String order;
    public final int page;

    public FavoriteLoadTask(FavoriteActivity activity, String orderBy, String order, int page) {
        this.activity = activity;
        this.orderBy = orderBy;
        this.order = order;
        this.page = page;
    }

    @Override
    public final void run() {
        // Drops the list's last entry before appending, so the list must not be empty;
        // notifyItemRemoved gets the post-removal size, which is that entry's old index.
        activity.favorites.remove(activity.favorites.size() - 1);
        activity.adapter.notifyItemRemoved(activity.favorites.size());
        // page counts from 1: page 3 skips 2 * PAGE_SIZE rows.
        ArrayList<HistoryEntry> list = activity.dbHelper.searchFavorites(activity.searchView.getQuery().toString(), orderBy, order, (page - 1) * HistoryDatabase.PAGE_SIZE);
        for (int i = 0; i < list.size(); i++) {
            HistoryEntry historyEntry = new HistoryEntry();
            historyEntry.id = list.get(i).id;
            historyEntry.languageId = list.get(i).languageId;
            historyEntry.toLanguage = list.get(i).toLanguage;
            historyEntry.inputText = list.get(i).inputText;
            historyEntry.translateText = list.get(i).translateText;
            historyEntry.imageUri = list.get(i).imageUri;
            historyEntry.createdDate = list.get(i).createdDate;
            historyEntry.historyType = list.get(i).historyType;
            activity.favorites.add(historyEntry);
        }
        activity.adapter.notifyDataSetChanged();
        // Clearing loadingMore marks this page load as finished.
        activity.loadingMore = false;
    }
}
