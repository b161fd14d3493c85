/*
 * Inserts the held entry into the favorites adapter at its stored position, then increments
 * favoriteCount and rewrites the counter text from the counter string with the new count.
 */
package app.callbacks;

import android.view.View;

import com.ixlatra.pashtoenglishtranslator.FavoriteActivity;
import com.ixlatra.pashtoenglishtranslator.R;

import data.HistoryEntry;

public final class FavoriteAddClickListener implements View.OnClickListener {
    public final FavoriteActivity activity;
    public final HistoryEntry item;
    public final int position;

    public FavoriteAddClickListener(FavoriteActivity activity, HistoryEntry item, int position) {
        this.activity = activity;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        activity.adapter.insertItem(item, position);
        activity.favoriteCount++;
        activity.counterText.setText(activity.getResources().getString(R.string.counter, activity.favoriteCount));

    }
}
