/*
 * Tests ImageFlashCardActivity, reached from LessonDetailActivity or started directly, with
 * lessons and words written into HistoryDatabase and pictures kept as files in getFilesDir. The
 * tests cover a card's word, meaning and picture, swiping between cards with TestSupport.fling,
 * finding and saving a picture for a word that has none, picking lessons from lessonList, paging
 * that list, keeping the card across recreate, and the speak buttons' state. start switches off
 * auto slide and auto speak so cards change only when a test flings. serveSearchAfter holds
 * picture search answers behind a latch so a test decides whether a search ends before or after
 * the user moves on.
 */
package com.ixlatra.pashtoenglishtranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.AbsListView;

import com.ixlatra.pashtoenglishtranslator.model.Lesson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import database.HistoryDatabase;
import utils.SpeechManager;

@RunWith(RobolectricTestRunner.class)
public class ImageFlashCardActivityTest {
    /**
     * Made for each test instance; each test closes db itself, in a finally block where a server
     * is running.
     */
    Context context = RuntimeEnvironment.getApplication();
    HistoryDatabase db = new HistoryDatabase(context);

    @Test
    public void showsTheLessonPicturesAndTermsAndSearchesAMissingPicture() throws Exception {
        // commit() writes synchronously, so the activity already reads both settings as off when
        // it is created.
        context.getSharedPreferences("preference_translator_key", Context.MODE_PRIVATE).edit()
                .putBoolean("setting_auto_slide", false).putBoolean("setting_auto_speak", false).commit();
        HttpServer server = TestSupport.serve(new File("stubs/server/www"));
        // An 8x8 PNG saved as apple-pic gives apple a picture; banana gets none, so reaching its
        // card must start a search.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "apple-pic"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Lesson lesson = db.insertLesson("Fruits");
        // addWord returns the row id as a long, while updateWordImage and getWord take an int.
        long apple = db.addWord(lesson.id, 0, "apple", "manna", "en", "ps", 0, null, null);
        db.updateWordImage((int) apple, "apple-pic");
        int banana = (int) db.addWord(lesson.id, 0, "banana", "kela", "en", "ps", 0, null, null);
        try {
            Intent intent = new Intent(context, LessonDetailActivity.class).putExtra("LESSON_ID", lesson.id.intValue());
            LessonDetailActivity detail = Robolectric.buildActivity(LessonDetailActivity.class, intent).setup().get();
            // Robolectric records the started intent instead of launching it, so the test builds
            // the flash card activity from that intent itself.
            detail.findViewById(R.id.ll_imageflashcard).performClick();
            Intent started = shadowOf(detail).getNextStartedActivity();
            assertEquals(ImageFlashCardActivity.class.getName(), started.getComponent().getClassName());
            ImageFlashCardActivity activity = Robolectric.buildActivity(ImageFlashCardActivity.class, started).setup().get();
            assertEquals("apple", activity.wordText.getText().toString());
            assertEquals("manna", activity.meaningText.getText().toString());
            assertEquals("Fruits", activity.lessonNameText.getText().toString());
            // Waits until apple's file has been decoded into a BitmapDrawable.
            TestSupport.waitFor(() -> activity.wordImage.getDrawable() instanceof BitmapDrawable);

            // A fling of 300 moves to the next card, banana, which has no picture.
            TestSupport.fling(activity.detailLayout, 300);
            assertEquals("banana", activity.wordText.getText().toString());
            // The found picture is saved as a non-empty file, its name stored on banana's row and
            // on the in-memory word at index 1.
            TestSupport.waitFor(() -> db.getWord(banana).imagePath != null);
            String saved = db.getWord(banana).imagePath;
            assertTrue(new File(context.getFilesDir(), saved).length() > 0);
            assertEquals(saved, activity.words.get(1).imagePath);
        } finally {
            server.stop(0);
            db.close();
        }
    }

    /** The stand-in server, whose picture search answers (with apple.png) only once the latch is open. */
    static HttpServer serveSearchAfter(CountDownLatch latch) throws Exception {
        HttpServer server = TestSupport.serve(new File("stubs/server/www"));
        // Each request under /search waits up to ten seconds for the latch, then answers with a
        // page holding one img tag.
        server.createContext("/search", exchange -> {
            try {
                // A timed-out await returns false and the answer is still sent, so a latch never
                // opened only delays the reply.
                latch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and still answers, so the exchange is not left open.
                Thread.currentThread().interrupt();
            }
            byte[] page = "<img src=\"http://127.0.0.1:8765/pictures/apple.png\">".getBytes(StandardCharsets.UTF_8);
            // The length given is the exact byte count, so the body must be written in full before
            // close().
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        return server;
    }

    @Test
    public void aPictureFoundAfterAnEmptyLessonWasPickedIsSavedForItsWord() throws Exception {
        // The search started for apple on opening is held until after another lesson is picked.
        CountDownLatch picked = new CountDownLatch(1);
        HttpServer server = serveSearchAfter(picked);
        Lesson lesson = db.insertLesson("Fruits");
        int apple = (int) db.addWord(lesson.id, 0, "apple", "manna", "en", "ps", 0, null, null);
        db.insertLesson("Empty");
        try {
            ImageFlashCardActivity activity = open(lesson); // searches a picture for apple
            activity.lessonList.performItemClick(activity.lessonList, 1, 1); // Empty
            picked.countDown();
            // Although the screen now shows the Empty lesson with no cards, the late picture is
            // still saved to apple's row.
            TestSupport.waitFor(() -> db.getWord(apple).imagePath != null);
            assertEquals(0, activity.words.size());
        } finally {
            server.stop(0);
            db.close();
        }
    }

    @Test
    public void aSearchForACardSwipedAwayFromPutsNoPictureOnTheNextCard() throws Exception {
        CountDownLatch swiped = new CountDownLatch(1);
        HttpServer server = serveSearchAfter(swiped);
        // A 5x3 picture for pear; its width of 5 tells it apart from the searched apple.png.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "pear-pic"))) {
            Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Lesson lesson = db.insertLesson("Fruits");
        int apple = (int) db.addWord(lesson.id, 0, "apple", "manna", "en", "ps", 0, null, null);
        db.updateWordImage((int) db.addWord(lesson.id, 0, "pear", "nashpati", "en", "ps", 0, null, null), "pear-pic");
        try {
            ImageFlashCardActivity activity = open(lesson); // searches a picture for apple
            // Swipes to pear while the apple search is still held.
            TestSupport.fling(activity.detailLayout, 300);
            assertEquals("pear", activity.wordText.getText().toString());
            TestSupport.waitFor(() -> activity.wordImage.getDrawable() instanceof BitmapDrawable);
            swiped.countDown();
            // A hundred rounds of idle and 20 ms sleep give the released search about two seconds
            // to answer and post its result.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // Pear keeps its 5-wide picture and apple's row stays without one, so a search for a
            // card swiped away is dropped.
            assertEquals(5, activity.wordImage.getDrawable().getIntrinsicWidth());
            assertEquals(null, db.getWord(apple).imagePath);
        } finally {
            server.stop(0);
            db.close();
        }
    }

    /** No auto slide or speech; every word has a picture name, so no search starts. */
    ActivityController<ImageFlashCardActivity> start(Lesson lesson, String word) {
        context.getSharedPreferences("preference_translator_key", Context.MODE_PRIVATE).edit()
                .putBoolean("setting_auto_slide", false).putBoolean("setting_auto_speak", false).commit();
        // WORD picks the first card shown; LESSON_ID is left out when lesson is null, giving the
        // unknown-lesson case.
        Intent intent = new Intent(context, ImageFlashCardActivity.class).putExtra("WORD", word);
        if (lesson != null) intent.putExtra("LESSON_ID", lesson.id.intValue());
        return Robolectric.buildActivity(ImageFlashCardActivity.class, intent).setup();
    }

    ImageFlashCardActivity open(Lesson lesson) {
        return start(lesson, null).get();
    }

    /**
     * Also checks that the card's text matches words at currentIndex, so text and index agree.
     */
    static String shown(ImageFlashCardActivity activity) {
        String text = activity.wordText.getText().toString();
        assertEquals(activity.words.get(activity.currentIndex).text, text);
        return text;
    }

    @Test
    public void pickingALessonWhenTheGivenOneIsUnknownShowsItsCards() {
        FlashCardActivityTest.lesson(db, "Fruits", "apple", "pear");
        ImageFlashCardActivity activity = open(null);
        // With no lesson given, tapping list item 0 loads Fruits and its first card.
        activity.lessonList.performItemClick(activity.lessonList, 0, 0);
        assertEquals("Fruits", activity.lessonNameText.getText().toString());
        assertEquals("apple", activity.wordText.getText().toString());
        db.close();
    }

    @Test
    public void scrollingOnWhileAPageLoadsLoadsItOnce() {
        // Forty lessons, more than the pages loaded here.
        for (int i = 1; i <= 40; i++) db.insertLesson("Lesson " + i);
        ImageFlashCardActivity activity = open(null);
        AbsListView.OnScrollListener listener = shadowOf(activity.lessonList).getOnScrollListener();
        // Three scroll calls at the bottom while a load is pending must start just one load.
        for (int i = 0; i < 3; i++) listener.onScroll(activity.lessonList, 0, 15, 15); // at the bottom
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // 15 + 15 = 30: one extra page despite three triggers, with the loading footer removed
        // afterwards.
        assertEquals(30, activity.lessons.size());
        assertEquals("Lesson 30", ((Lesson) activity.lessons.get(29)).name);
        assertEquals(0, activity.lessonList.getFooterViewsCount());
        db.close();
    }

    @Test
    public void turningTheScreenKeepsTheCardAndLessonMovedTo() {
        Lesson fruits = FlashCardActivityTest.lesson(db, "Fruits", "apple", "pear");
        FlashCardActivityTest.lesson(db, "Animals", "cat", "dog", "cow");
        // Starts on pear, the second card; the fling then wraps round to apple, the first.
        ActivityController<ImageFlashCardActivity> controller = start(fruits, "pear");
        assertEquals("pear", shown(controller.get()));
        TestSupport.fling(controller.get().detailLayout, 300);
        assertEquals("apple", shown(controller.recreate().get()));

        ImageFlashCardActivity activity = controller.get();
        // Switches to Animals, and two flings move cat to dog to cow; after recreate the screen
        // must still show cow in Animals.
        activity.lessonList.performItemClick(activity.lessonList, 1, 1); // Animals
        TestSupport.fling(activity.detailLayout, 300);
        TestSupport.fling(activity.detailLayout, 300);
        activity = controller.recreate().get();
        assertEquals("cow", shown(activity));
        assertEquals("Animals", activity.lessonNameText.getText().toString());
        db.close();
    }

    @Test
    public void theSpeakButtonsFollowTheSpeechAgainAfterTheScreenWasLeftWhileSpeaking() {
        // Makes the second language available to the TTS shadow and sets a nonzero music volume.
        ShadowTextToSpeech.addLanguageAvailability(new Locale(context.getString(R.string.second_language_id)));
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // Releasing first makes a new engine for this test, whose init listener is then reached
        // through secondSpeech.
        SpeechManager.instance.release();
        try {
            ActivityController<ImageFlashCardActivity> controller = start(FlashCardActivityTest.lesson(db, "Fruits", "apple"), null);
            // Finishes engine initialization by hand with SUCCESS.
            shadowOf(SpeechManager.secondSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            ImageFlashCardActivity activity = controller.get();
            activity.normalSpeakButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("apple", shadowOf(SpeechManager.secondSpeech).getLastSpokenText());
            // The engine reporting an utterance start disables the slow button while speaking.
            shadowOf(SpeechManager.secondSpeech).getUtteranceProgressListener().onStart("6870"); // speaking
            assertFalse(activity.slowSpeakButton.isEnabled());
            // The screen is left and reopened mid-utterance; the button must be enabled again and
            // disabled by the next start, so it keeps following the engine.
            controller.pause().stop().restart().start().resume(); // stopped mid-utterance
            assertTrue(activity.slowSpeakButton.isEnabled());
            shadowOf(SpeechManager.secondSpeech).getUtteranceProgressListener().onStart("6870");
            assertFalse(activity.slowSpeakButton.isEnabled());
        } finally {
            // Releasing again keeps this engine out of later tests.
            SpeechManager.instance.release();
            db.close();
        }
    }
}
