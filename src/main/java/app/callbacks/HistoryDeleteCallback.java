/*
 * Deletes the image file stored for a history entry once its snackbar closes by timing out;
 * closing it any other way, such as by its action or a swipe, leaves the file on disk. The file is
 * found by the entry's image name inside the app's private files directory.
 */
package app.callbacks;

import android.util.Log;

import com.google.android.material.snackbar.Snackbar;
import com.ixlatra.pashtoenglishtranslator.HistoryActivity;

import data.HistoryEntry;
import util.StringUtils;

import java.io.File;

public final class HistoryDeleteCallback extends Snackbar.Callback {
    public final HistoryActivity historyActivity;
    public final HistoryEntry entry;

    public HistoryDeleteCallback(HistoryActivity historyActivity, HistoryEntry entry) {
        this.historyActivity = historyActivity;
        this.entry = entry;
    }

    @Override
    public final void onDismissed(Snackbar snackbar, int event) {
        // event 2: the bar was dismissed by its timeout
        if (event == DISMISS_EVENT_TIMEOUT) {
            String fileName = entry.imageUri;
            if (!StringUtils.isEmpty(fileName)) {
                File file = new File(historyActivity.getFilesDir() + "/" + fileName);
                // A missing file is skipped, and a failed delete is only logged.
                if (file.exists() && !file.delete()) {
                    Log.d("TTMA_LOG", "Can't delete file " + file.getAbsolutePath());
                }
            }
        }
    }
}
