/*
 * Runnable that moves the flash-card activity to its next card; FlashCardAutoPlayTask runs it on
 * the UI thread.
 */
package app.callbacks;

import com.ixlatra.pashtoenglishtranslator.FlashCardActivity;

public final class FlashCardNextTask implements Runnable {
    public final FlashCardActivity activity;

    public FlashCardNextTask(FlashCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showNextFlashcard();
    }
}
