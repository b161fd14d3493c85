package app.callbacks;

import com.ixlatra.pashtoenglishtranslator.AddLessonActivity;

/**
 * Posts a progress value to the add lesson activity's progress bar.
 */
public final class ProgressUpdater implements Runnable {
    public final AddLessonActivity.AddLessonDownloadClickListener listener;
    public final int progress;

    @Override
    public final void run() {
        // Progress is captured at construction, so each runnable applies the value it was created
        // with.
        // Updates the progress bar of the activity that owns the listener
        this.listener.activity.downloadProgressDialog.setProgress(this.progress);
    }

    /**
     * Listener must not be null; run dereferences it without a check.
     */
    public ProgressUpdater(AddLessonActivity.AddLessonDownloadClickListener listener, int progress) {
        this.listener = listener;
        this.progress = progress;
    }
}
