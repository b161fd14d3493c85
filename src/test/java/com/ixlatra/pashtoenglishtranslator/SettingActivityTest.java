/*
 * Checks that toggling the auto-speak switch and moving the interval seek bar on the settings
 * screen are stored where PreferenceStore reads them.
 */
package com.ixlatra.pashtoenglishtranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.SeekBar;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.callbacks.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Test
    public void autoSpeakOffAndIntervalFiveReachTheFlashCardSettings() {
        // performClick toggles the switch, so the false read below holds only if the switch starts
        // on.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((Switch) activity.findViewById(R.id.sw_auto_speak)).performClick();
        ((SeekBar) activity.findViewById(R.id.sb_flashcard_interval)).setProgress(4);

        // Read as the flash-card screen reads them.
        PreferenceStore preferences = new PreferenceStore(activity);
        assertFalse(preferences.isAutoSpeak());
        // A progress of 4 must read back as 5, so the stored interval is one more than the seek
        // bar position.
        assertEquals(5, preferences.getFlashcardInterval());
    }
}
