/*
 * One tick of flash-card auto-play: advances to the next card unless either speech engine is still
 * speaking, then schedules the activity's autoPlayTask again after the configured interval.
 */
package app.callbacks;

import android.speech.tts.TextToSpeech;

import com.ixlatra.pashtoenglishtranslator.FlashCardActivity;

import utils.SpeechManager;

public final class FlashCardAutoPlayTask implements Runnable {
    public final FlashCardActivity activity;

    public FlashCardAutoPlayTask(FlashCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The interval is in seconds: 5 becomes 5000 ms.
        long milis = activity.preferences.getFlashcardInterval() * 1000L;
        boolean isPlaying = false;
        // the lock is only taken and released; the engines are read afterwards
        synchronized (SpeechManager.class) {
        }
        TextToSpeech primary = SpeechManager.firstSpeech;
        // A null engine counts as not speaking.
        if (primary != null) {
            if (primary.isSpeaking()) {
                isPlaying = true;
            }
        }
        TextToSpeech secondary = SpeechManager.secondSpeech;
        if (secondary != null) {
            if (secondary.isSpeaking()) {
                isPlaying = true;
            }
        }
        if (!isPlaying) {
            activity.runOnUiThread(new FlashCardNextTask(activity));
        }
        // Rescheduling happens even when the card was not advanced, so the loop runs until the
        // handler's callbacks are removed.
        activity.handler.postDelayed(activity.autoPlayTask, milis);
    }
}
