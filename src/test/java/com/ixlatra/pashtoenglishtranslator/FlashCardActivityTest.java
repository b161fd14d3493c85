/*
 * Robolectric tests of the flash-card screen: each test stores a lesson in HistoryDatabase, opens
 * FlashCardActivity with that lesson's id as the LESSON_ID extra, and checks card order, fling
 * navigation, the remember and reset panel, switching lessons, auto-play timing, speak-button
 * state and picture download. setUp writes preferences before any activity starts, marking the
 * sample install as done and auto speaking as off, so each screen shows only the test's lessons.
 * The static server field lets the one test that needs HTTP start a server, which tearDown stops
 * before closing the database.
 */
package com.ixlatra.pashtoenglishtranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ixlatra.pashtoenglishtranslator.TestSupport.fling;
import static com.ixlatra.pashtoenglishtranslator.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixlatra.pashtoenglishtranslator.model.Lesson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

import com.sun.net.httpserver.HttpServer;

import database.HistoryDatabase;
import utils.SpeechManager;

@RunWith(RobolectricTestRunner.class)
public class FlashCardActivityTest {
    /**
     * The application context; preferences and database rows written through it are what the
     * activity reads on start.
     */
    Context context = RuntimeEnvironment.getApplication();
    HistoryDatabase db;
    static HttpServer server;

    @Before
    public void setUp() {
        // the sample install has run: the screen shows the stored lessons only
        context.getSharedPreferences("preference_translator_key", Context.MODE_PRIVATE).edit()
                .putBoolean("INSTALL_SAMPLE_DATA", true).putBoolean("setting_auto_speak", false).commit();
        db = new HistoryDatabase(context);
    }

    @After
    public void tearDown() {
        // Only the image-search test sets server; clearing it after stopping keeps a later test
        // from stopping it a second time.
        if (server != null) server.stop(0);
        server = null;
        db.close();
    }

    /** A lesson whose words all have a picture file, so no image search starts. */
    static Lesson lesson(HistoryDatabase db, String name, String... terms) {
        // Every word gets position 0, languages "en" then "ps", and a definition of its term plus
        // "-def", so tests can predict the meaning text, e.g. "apple-def".
        Lesson lesson = db.insertLesson(name);
        for (String term : terms) {
            long id = db.addWord(lesson.id, 0, term, term + "-def", "en", "ps", 0, null, null);
            // updateWordImage takes an int, so addWord's long row id is narrowed; any non-null
            // name marks the word as already having a picture.
            db.updateWordImage((int) id, "pic-" + term);
        }
        return lesson;
    }

    FlashCardActivity open(Lesson lesson) {
        // lesson.id is boxed, so intValue passes it as an int extra.
        Intent intent = new Intent(context, FlashCardActivity.class).putExtra("LESSON_ID", lesson.id.intValue());
        // setup() runs the activity through create, start and resume until visible, so the first
        // card already shows.
        return Robolectric.buildActivity(FlashCardActivity.class, intent).setup().get();
    }

    static String term(FlashCardActivity activity) {
        return activity.wordTextView.getText().toString();
    }

    @Test
    public void showsTheLessonCardsInOrderAndFlingsMoveBetweenThem() {
        FlashCardActivity activity = open(lesson(db, "Fruits", "apple", "pear", "plum"));
        assertEquals("apple", term(activity));
        assertEquals("apple-def", activity.wordMeaningView.getText().toString());
        assertEquals("Fruits", activity.lessonNameView.getText().toString());
        fling(activity.flashcardDetailLayout, 300);
        assertEquals("pear", term(activity));
        fling(activity.flashcardDetailLayout, 300);
        assertEquals("plum", term(activity));
        fling(activity.flashcardDetailLayout, -300);
        assertEquals("pear", term(activity));
        fling(activity.flashcardDetailLayout, -300);
        fling(activity.flashcardDetailLayout, -300);
        assertEquals("plum", term(activity));
    }

    @Test
    public void rememberingEveryCardShowsTheResetPanelAndResetStartsAgain() {
        FlashCardActivity activity = open(lesson(db, "Fruits", "apple", "pear"));
        // Remembering a card moves on to the next; after the last of the two cards the item layout
        // and the button hide and the reset panel shows.
        activity.rememberButton.performClick();
        assertEquals("pear", term(activity));
        activity.rememberButton.performClick();
        assertEquals(View.VISIBLE, activity.flashcardResetLayout.getVisibility());
        assertEquals(View.GONE, activity.flashcardItemLayout.getVisibility());
        assertEquals(View.GONE, activity.rememberButton.getVisibility());
        // Reset brings back every card, starting again from the first.
        activity.resetButton.performClick();
        assertEquals(View.VISIBLE, activity.flashcardItemLayout.getVisibility());
        assertEquals("apple", term(activity));
        fling(activity.flashcardDetailLayout, 300);
        assertEquals("pear", term(activity));
    }

    @Test
    public void pickingAnotherLessonShowsItsCards() {
        lesson(db, "Animals", "cat", "dog");
        FlashCardActivity activity = open(lesson(db, "Fruits", "apple"));
        // Clicking the lesson spinner opens the full-width list instead of a dropdown.
        activity.historyTypeSpinner.performClick();
        assertEquals(View.VISIBLE, activity.historyListView.getVisibility());
        // rows: History, Favorites, Animals, Fruits
        assertEquals(4, activity.historyListView.getAdapter().getCount());
        // Row 2 is Animals; performItemClick with a null view hands position 2 and id 2 to the
        // list's item click listener, which closes the list and loads that lesson.
        activity.historyListView.performItemClick(null, 2, 2);
        assertEquals(View.GONE, activity.historyListView.getVisibility());
        assertEquals("Animals", activity.lessonNameView.getText().toString());
        assertEquals("cat", term(activity));
        fling(activity.flashcardDetailLayout, 300);
        assertEquals("dog", term(activity));
    }

    @Test
    public void autoPlayMovesOnAfterTheInterval() {
        FlashCardActivity activity = open(lesson(db, "Fruits", "apple", "pear"));
        // Auto-play is on by default: setUp never writes setting_auto_slide.
        assertTrue(activity.autoPlaySwitch.isChecked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("apple", term(activity));
        // Traced on the looper's clock: apple still shows at 2 s and pear at 3 s, so the card
        // moves after more than 2 and at most 3 seconds; 3 s later it has wrapped back to apple.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("pear", term(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("apple", term(activity));
        activity.autoPlaySwitch.setChecked(false);
        // Switched off, 6 more seconds bring no change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("apple", term(activity));
    }

    @Test
    public void aStoppedUtteranceEnablesTheSpeakButtonsAndTheyFollowTheSpeechAfterLeaving() {
        Intent intent = new Intent(context, FlashCardActivity.class).putExtra("LESSON_ID", lesson(db, "Fruits", "apple").id.intValue());
        ActivityController<FlashCardActivity> controller = Robolectric.buildActivity(FlashCardActivity.class, intent).setup();
        FlashCardActivity activity = controller.get();
        // SpeechManager.secondSpeech is the shared engine that carries the activity's progress
        // listener; calling onStart on it by hand marks an utterance as running, which disables
        // slow speaking.
        shadowOf(SpeechManager.secondSpeech).getUtteranceProgressListener().onStart("6868");
        assertFalse(activity.slowSpeakView.isEnabled());
        activity.historyTypeSpinner.performClick(); // the list stops the speech, which the engine reports so
        // The same utterance id ends with interrupted true, as the engine reports speech cut off
        // by stop; that report alone must re-enable the button.
        shadowOf(SpeechManager.secondSpeech).getUtteranceProgressListener().onStop("6868", true);
        assertTrue(activity.slowSpeakView.isEnabled());

        // After leaving and returning, the listener on the shared engine must still update this
        // activity's button.
        controller.pause().stop().restart().start().resume();
        shadowOf(SpeechManager.secondSpeech).getUtteranceProgressListener().onStart("6868");
        assertFalse(activity.slowSpeakView.isEnabled());
    }

    @Test
    public void aCardWithoutPictureGetsOneFromTheImageSearch() throws Exception {
        // The served directory answers the image search; setting_auto_slide is turned off for this
        // test.
        server = TestSupport.serve(new File("stubs/server/www"));
        context.getSharedPreferences("preference_translator_key", Context.MODE_PRIVATE).edit()
                .putBoolean("setting_auto_slide", false).commit();
        Lesson lesson = db.insertLesson("Fruits");
        // No updateWordImage call, unlike lesson(), so the word has no picture path and opening
        // the screen starts a search for "banana".
        int id = (int) db.addWord(lesson.id, 0, "banana", "kela", "en", "ps", 0, null, null);
        FlashCardActivity activity = open(lesson);
        // The path is stored asynchronously; waitFor blocks until the database row has it.
        waitFor(() -> db.getWord(id).imagePath != null);
        String saved = db.getWord(id).imagePath;
        // The stored path is relative to the app's files directory, and the downloaded file must
        // not be empty.
        assertTrue(new File(context.getFilesDir(), saved).length() > 0);
        // The activity's in-memory word gets the same path, and the image view then shows a
        // drawable.
        assertEquals(saved, activity.words.get(0).imagePath);
        assertNotNull(activity.wordImageView.getDrawable());
    }
}
