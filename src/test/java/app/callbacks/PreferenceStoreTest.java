package app.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aFreshInstallStartsWithTheDefaultsTheScreensExpect() {
        PreferenceStore store = new PreferenceStore(context);
        assertTrue(store.isAutoSlide());
        assertTrue(store.isAutoSpeak());
        assertEquals(3, store.getFlashcardInterval());
        assertEquals(1.0f, store.getSpeechRate(), 0f);
        assertEquals(-1, store.getLastFlashcardType());
        assertTrue(store.shouldShowNewFeature());
        assertEquals("", store.getFromLanguage());
        assertFalse(store.preferences.getBoolean("INSTALL_SAMPLE_DATA", false));
    }

    @Test
    public void whatOneScreenStoresAnotherReadsFromTheSameFile() {
        PreferenceStore writer = new PreferenceStore(context);
        writer.setAutoSlide(false);
        writer.setLastFlashcardType(-2);
        writer.markSampleDataInstalled();
        writer.markNewFeatureSeen();

        PreferenceStore reader = new PreferenceStore(context);
        assertFalse(reader.isAutoSlide());
        assertEquals(-2, reader.getLastFlashcardType());
        assertFalse(reader.shouldShowNewFeature());
        // FlashCardActivity and YourLessonsActivity read the flag directly; UpdateLessonActivity
        // opens the file by its name.
        assertTrue(reader.preferences.getBoolean("INSTALL_SAMPLE_DATA", false));
        SharedPreferences file = context.getSharedPreferences("preference_translator_key", Context.MODE_PRIVATE);
        assertTrue(file.getBoolean("INSTALL_SAMPLE_DATA", false));
        file.edit().putString("FROM_LANGUAGE", "ps").commit();
        assertEquals("ps", reader.getFromLanguage());
    }
}
