/*
 * When the snackbar closes by timing out, deletes the entry's image file from app storage; other
 * dismissals keep the file.
 */
package app.callbacks;

import android.util.Log;

import com.google.android.material.snackbar.Snackbar;
import com.ixlatra.pashtoenglishtranslator.FavoriteActivity;

import java.io.File;

import data.HistoryEntry;
import util.StringUtils;

public final class FavoriteDismissCallback extends Snackbar.Callback {
    public final FavoriteActivity activity;
    public final HistoryEntry item;

    public FavoriteDismissCallback(FavoriteActivity activity, HistoryEntry item) {
        super();
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onDismissed(Snackbar snackbar, int event) {
        // Only DISMISS_EVENT_TIMEOUT deletes; for example, a dismissal through the snackbar's
        // action (DISMISS_EVENT_ACTION) leaves the file in place.
        switch (event) {
            case DISMISS_EVENT_TIMEOUT:
                String filename = item.imageUri;
                if (!StringUtils.isEmpty(filename)) {
                    // The image path is relative to getFilesDir(); a failed delete is only logged.
                    File file = new File(activity.getFilesDir() + "/" + filename);
                    if (file.exists())
                        if (!file.delete())
                            Log.e("TTMA_FAVORITEACTIVITY", "Delete file " + file.getAbsolutePath() + " error!");
                }
                break;
        }
    }
}
