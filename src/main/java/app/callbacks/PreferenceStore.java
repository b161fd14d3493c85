/*
 * Wraps one private SharedPreferences file holding the translator's settings and flags behind
 * typed getters and setters. Each setter opens its own editor and commits it before returning.
 * Each getter supplies a default for a key that was never written. A flag such as the new-feature
 * notice therefore reads true until markNewFeatureSeen stores false, and the auto-slide and
 * auto-speak settings start as on.
 */
package app.callbacks;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore {
    public SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("preference_translator_key", Context.MODE_PRIVATE);
    }

    public final void setAutoSlide(boolean autoSlide) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("setting_auto_slide", autoSlide);
        // commit writes synchronously, so a read made right after this call already sees the new
        // value; the success result is dropped.
        editor.commit();
    }

    public final void markSampleDataInstalled() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("INSTALL_SAMPLE_DATA", true);
        editor.commit();
    }

    public final void setLastFlashcardType(int type) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("LAST_VIEW_FLASHCARD_TYPE", type);
        editor.commit();
    }

    /**
     * Both languages go into one commit, so a reader never sees one updated without the other.
     */
    public final void setLanguages(String fromLanguage, String toLanguage) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("FROM_LANGUAGE", fromLanguage);
        editor.putString("TO_LANGUAGE", toLanguage);
        editor.commit();
    }

    public final void markNewFeatureSeen() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("SHOW_NEW_FEATURE", false);
        editor.commit();
    }

    public final int getFlashcardInterval() {
        // With nothing stored, the flashcard interval is 3.
        return preferences.getInt("setting_flashcard_interval", 3);
    }

    public final String getFromLanguage() {
        return preferences.getString("FROM_LANGUAGE", "");
    }

    public final float getSpeechRate() {
        return preferences.getFloat("preference_speech_rate", 1.0f);
    }

    public final int getLastFlashcardType() {
        // -1 is returned until setLastFlashcardType has stored a type.
        return preferences.getInt("LAST_VIEW_FLASHCARD_TYPE", -1);
    }

    public final boolean isAutoSpeak() {
        return preferences.getBoolean("setting_auto_speak", true);
    }

    public final boolean isAutoSlide() {
        return preferences.getBoolean("setting_auto_slide", true);
    }

    public final boolean shouldShowNewFeature() {
        return preferences.getBoolean("SHOW_NEW_FEATURE", true);
    }

}
