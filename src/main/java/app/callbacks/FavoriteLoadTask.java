package app.callbacks;

import com.ixlatra.pashtoenglishtranslator.FavoriteActivity;

import java.util.ArrayList;

import data.HistoryEntry;

/**
 * Loads the next page of favorites, 15 per page, into the list.
 */
public final class FavoriteLoadTask implements Runnable {
    public final FavoriteActivity activity;
    public final String fromLang;
    public final String toLang;
    public final int page;

    public FavoriteLoadTask(FavoriteActivity activity, String fromLang, String toLang, int page) {
        this.activity = activity;
        this.fromLang = fromLang;
        this.toLang = toLang;
        this.page = page;
    }

    @Override
    public final void run() {
        // The last list item is taken as the loading placeholder and removed before the results
        // are added. With an empty list this index is -1.
        activity.favorites.remove(activity.favorites.size() - 1);
        activity.adapter.f(activity.favorites.size());
        // The offset skips earlier pages: page 3 starts at (3-1)*15 = 30.
        ArrayList<HistoryEntry> list = activity.dbHelper.searchFavorites(activity.searchView.getQuery().toString(), fromLang, toLang, (page - 1) * 15);
        for (int i = 0; i < list.size(); i++) {
            HistoryEntry historyEntry = new HistoryEntry();
            historyEntry.id = list.get(i).id;
            historyEntry.sourceLang = list.get(i).sourceLang;
            historyEntry.targetLang = list.get(i).targetLang;
            historyEntry.sourceText = list.get(i).sourceText;
            historyEntry.translatedText = list.get(i).translatedText;
            activity.favorites.add(historyEntry);
        }
        activity.adapter.d();
        // Clearing this flag allows the next page to load.
        activity.loadingMore = false;
    }
}
