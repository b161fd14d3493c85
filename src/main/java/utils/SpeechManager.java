package utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.ixlatra.pashtoenglishtranslator.R;

import java.util.Locale;

import callback.ClickableCallback;

/**
 * The two TextToSpeech engines of the app, one for R.string.first_language_id and one for
 * R.string.second_language_id. They are static, shared by every screen; each screen calls init,
 * which makes the engines once and then only swaps the listeners. The class object is the lock.
 */
public class SpeechManager {
    /**
     * The engines and availability flags are static, but the callbacks belong to this instance and
     * are read by its EngineInit.
     */
    public static SpeechManager instance = new SpeechManager();
    public static TextToSpeech firstSpeech;
    public static TextToSpeech secondSpeech;
    private static boolean firstLanguageAvailable;
    private static boolean secondLanguageAvailable;
    private ClickableCallback firstCallback;
    private ClickableCallback secondCallback;

    /**
     * Makes the engines that do not exist yet and sets the screen's utterance listeners on them.
     * A callback's onComplete runs once its engine is ready for its language (at once when it
     * already is). Any argument but the context may be null.
     */
    public void init(Context context, UtteranceProgressListener firstListener, UtteranceProgressListener secondListener,
                     ClickableCallback firstCallback, ClickableCallback secondCallback) {
        // The lock is the class object because the engines and flags it guards are static.
        synchronized (SpeechManager.class) {
            // The callbacks are stored before any engine is made, so a later onInit reports to the
            // screen that called last.
            this.firstCallback = firstCallback;
            this.secondCallback = secondCallback;
            // If the engine exists but has not started, onInit calls the stored callback later. If
            // its language failed, the callback never runs.
            if (firstSpeech == null) {
                firstSpeech = new TextToSpeech(context, new EngineInit(true, new Locale(context.getString(R.string.first_language_id))));
            } else if (firstLanguageAvailable && firstCallback != null) {
                firstCallback.onComplete();
            }
            if (secondSpeech == null) {
                secondSpeech = new TextToSpeech(context, new EngineInit(false, new Locale(context.getString(R.string.second_language_id))));
            } else if (secondLanguageAvailable && secondCallback != null) {
                secondCallback.onComplete();
            }
            // Each init replaces the listeners set by the screen that called before it.
            firstSpeech.setOnUtteranceProgressListener(firstListener);
            secondSpeech.setOnUtteranceProgressListener(secondListener);
        }
    }

    public static TextToSpeech getFirstLanguageSpeech() {
        return firstSpeech;
    }

    public static TextToSpeech getSecondLanguageSpeech() {
        return secondSpeech;
    }

    /**
     * True once the first engine started and accepted the first language.
     */
    public static boolean isFirstLanguageAvailable() {
        return firstLanguageAvailable;
    }

    public static boolean isSecondLanguageAvailable() {
        return secondLanguageAvailable;
    }

    /**
     * True when either language can be spoken.
     */
    public static boolean isSpeechAvailable() {
        return firstLanguageAvailable || secondLanguageAvailable;
    }

    public void stopSpeaking() {
        // Stops what is being spoken and keeps both engines.
        synchronized (SpeechManager.class) {
            if (firstSpeech != null) {
                firstSpeech.stop();
            }
            if (secondSpeech != null) {
                secondSpeech.stop();
            }
        }
    }

    /**
     * Shuts both engines down; the next init makes new ones.
     */
    public void release() {
        synchronized (SpeechManager.class) {
            if (firstSpeech != null) {
                firstSpeech.shutdown();
                firstSpeech = null;
            }
            if (secondSpeech != null) {
                secondSpeech.shutdown();
                secondSpeech = null;
            }
            // The flags are cleared so the next init waits for the new engines' onInit before
            // calling back.
            firstLanguageAvailable = false;
            secondLanguageAvailable = false;
        }
    }

    /**
     * Sets an engine's language once it has started and records whether the language is there.
     */
    private final class EngineInit implements TextToSpeech.OnInitListener {
        private final boolean first;
        private final Locale locale;

        EngineInit(boolean first, Locale locale) {
            this.first = first;
            this.locale = locale;
        }

        @Override
        public void onInit(int status) {
            ClickableCallback callback;
            // onInit can run on a thread other than the one that called init, so the engine and
            // flags are read under the lock.
            synchronized (SpeechManager.class) {
                TextToSpeech engine = first ? firstSpeech : secondSpeech;
                // An engine released before it started is not the current one any more.
                boolean available = status == TextToSpeech.SUCCESS && engine != null
                        && engine.setLanguage(locale) >= TextToSpeech.LANG_AVAILABLE;
                if (first) {
                    firstLanguageAvailable = available;
                } else {
                    secondLanguageAvailable = available;
                }
                callback = available ? (first ? firstCallback : secondCallback) : null;
            }
            // The callback runs after the lock is released, so screen code never holds the class
            // lock.
            if (callback != null) {
                callback.onComplete();
            }
        }
    }
}
