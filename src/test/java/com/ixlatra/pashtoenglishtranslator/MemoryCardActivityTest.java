/*
 * Robolectric tests of the memory card screen over lessons seeded through HistoryDatabase. A left
 * fling (-300) marks the card known and a right fling (+300) keeps it for learning. The memorized
 * helper reads the stored marks back in word order. The tests cover saving marks and resetting
 * them from the finish dialog, keeping the position across recreation when started at a given
 * word, and reopening a lesson whose words are all known.
 */
package com.ixlatra.pashtoenglishtranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.ixlatra.pashtoenglishtranslator.model.Lesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import database.HistoryDatabase;

@RunWith(RobolectricTestRunner.class)
public class MemoryCardActivityTest {
    /**
     * JUnit builds a new test instance per test, so each test gets its own database helper on the
     * current application.
     */
    Context context = RuntimeEnvironment.getApplication();
    HistoryDatabase db = new HistoryDatabase(context);

    /**
     * Concatenates the lesson's memorized flags in word id order: "10" means the first word is
     * marked 1 and the second 0.
     */
    String memorized(Lesson lesson) {
        StringBuilder values = new StringBuilder();
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT memorized FROM word WHERE lesson_id = ? ORDER BY id",
                new String[]{String.valueOf(lesson.id)})) {
            while (c.moveToNext()) values.append(c.getInt(0));
        }
        return values.toString();
    }

    @Test
    public void knownAndKeepLearningMarksReachTheDatabaseAndResetClearsThem() {
        Lesson lesson = db.insertLesson("Fruits");
        for (String term : new String[]{"apple", "pear"}) db.addWord(lesson.id, 0, term, term + "-def", "en", "ps", 0, null, null);
        Intent intent = new Intent(context, MemoryCardActivity.class).putExtra("LESSON_ID", lesson.id.intValue());
        MemoryCardActivity activity = Robolectric.buildActivity(MemoryCardActivity.class, intent).setup().get();
        assertEquals("apple", activity.wordText.getText().toString());
        assertEquals("apple-def", activity.definitionText.getText().toString());
        // Progress reads current card over cards to go: 1/2 for the first of two.
        assertEquals("1/2", activity.progressText.getText().toString());

        TestSupport.fling(activity.cardContainer, -300); // known
        assertEquals("pear", activity.wordText.getText().toString());
        assertEquals("2/2", activity.progressText.getText().toString());
        TestSupport.fling(activity.cardContainer, 300); // keep learning, last card
        // apple was marked known and pear kept for learning, giving "10".
        assertEquals("10", memorized(lesson));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The finish dialog reports 1 known out of 2.
        assertEquals(context.getString(R.string.finish_learning_memory_card, 1, 2),
                ((TextView) dialog.findViewById(R.id.tv_congratulation)).getText().toString());
        // Reset clears every mark to 0 and returns to the first card at 1/2.
        dialog.findViewById(R.id.btn_reset).performClick();
        assertEquals("00", memorized(lesson));
        assertEquals("apple", activity.wordText.getText().toString());
        assertEquals("1/2", activity.progressText.getText().toString());
        db.close();
    }

    @Test
    public void turningTheScreenKeepsTheCardMovedToFromTheGivenWord() {
        Lesson lesson = db.insertLesson("Fruits");
        for (String term : new String[]{"apple", "pear", "plum"}) db.addWord(lesson.id, 0, term, term + "-def", "en", "ps", 0, null, null);
        // The WORD extra starts the cards at pear rather than at apple.
        Intent intent = new Intent(context, MemoryCardActivity.class).putExtra("LESSON_ID", lesson.id.intValue()).putExtra("WORD", "pear");
        ActivityController<MemoryCardActivity> controller = Robolectric.buildActivity(MemoryCardActivity.class, intent).setup();
        assertEquals("pear", controller.get().wordText.getText().toString());
        TestSupport.fling(controller.get().cardContainer, 300); // keep learning
        // Recreating the activity, as a screen turn does, must keep the move from pear to plum and
        // its 3/3 position.
        MemoryCardActivity activity = controller.recreate().get();
        assertEquals("plum", activity.wordText.getText().toString());
        assertEquals("3/3", activity.progressText.getText().toString());
        TestSupport.fling(activity.cardContainer, -300); // known
        // Only plum was marked known; pear's keep-learning mark left 0, giving "001".
        assertEquals("001", memorized(lesson));
        db.close();
    }

    @Test
    public void reopeningAFullyKnownLessonOpensOnTheFinishDialog() {
        Lesson lesson = db.insertLesson("Fruits");
        db.addWord(lesson.id, 0, "apple", "apple-def", "en", "ps", 0, null, null);
        Intent intent = new Intent(context, MemoryCardActivity.class).putExtra("LESSON_ID", lesson.id.intValue());
        // A first screen instance marks the lesson's only word as known.
        TestSupport.fling(Robolectric.buildActivity(MemoryCardActivity.class, intent).setup().get().cardContainer, -300); // known

        MemoryCardActivity activity = Robolectric.buildActivity(MemoryCardActivity.class, intent).setup().get();
        // With no unknown word left, the reopened screen shows 0/0 with both counts at 0 and opens
        // on the finish dialog.
        assertEquals("0/0", activity.progressText.getText().toString());
        assertEquals(context.getString(R.string.learning_memory_card_mark_known, 0), activity.knownCountText.getText().toString());
        assertEquals(context.getString(R.string.learning_memory_card_mark_keep_learning, 0), activity.notKnownCountText.getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.finish_learning_memory_card, 0, 0),
                ((TextView) dialog.findViewById(R.id.tv_congratulation)).getText().toString());

        dialog.cancel(); // back
        // After the dialog is cancelled, speaking and flinging on the empty deck leave progress at
        // 0/0.
        activity.speakNormalButton.performClick();
        TestSupport.fling(activity.cardContainer, -300); // known
        assertEquals("0/0", activity.progressText.getText().toString());
        db.close();
    }
}
