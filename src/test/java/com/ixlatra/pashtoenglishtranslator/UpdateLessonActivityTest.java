package com.ixlatra.pashtoenglishtranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.ixlatra.pashtoenglishtranslator.model.Lesson;
import com.ixlatra.pashtoenglishtranslator.model.Word;
import com.ixlatra.pashtoenglishtranslator.view.DefinitionItemView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import database.HistoryDatabase;

@RunWith(RobolectricTestRunner.class)
public class UpdateLessonActivityTest {
    /**
     * The test's own connection, opened before and closed after each test, and used for setup and
     * for checking what the screens saved.
     */
    private HistoryDatabase db;
    /**
     * Stays null unless a test starts the server, which is why close checks for null before
     * stopping it.
     */
    private HttpServer server;

    @Before
    public void openDatabase() {
        db = new HistoryDatabase(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        db.close();
        // stop(0) doesn't wait for exchanges that are still running.
        if (server != null) server.stop(0);
    }

    private Lesson lessonWith(String name, String... termsAndDefinitions) {
        Lesson lesson = db.insertLesson(name);
        // Arguments must come in term, definition pairs. Every word gets the language pair "en" to
        // "ps".
        for (int i = 0; i < termsAndDefinitions.length; i += 2) {
            db.addWord(lesson.id, 0, termsAndDefinitions[i], termsAndDefinitions[i + 1], "en", "ps", 1L, null, null);
        }
        return lesson;
    }

    private UpdateLessonActivity edit(Lesson lesson) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateLessonActivity.class).putExtra("LESSON_ID", lesson.id);
        // setup() runs create, start and resume, so the rows are built from the lesson's stored
        // words.
        return Robolectric.buildActivity(UpdateLessonActivity.class, intent).setup().get();
    }

    private static void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm click posted to the main looper, such as the delete and the
        // row refresh.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands back what the speech recognizer would for the row's speech button. */
    private static void speak(UpdateLessonActivity activity, int buttonId, String text) {
        // Speech always fills the last row, which is the one the test has just added.
        DefinitionItemView row = activity.definitionViews.get(activity.definitionViews.size() - 1);
        row.findViewById(buttonId).performClick();
        // The speech button must have asked for a result with a speech-recognition intent.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(text)));
        // Delivers the result for the same intent, so the activity handles it as the recognizer's
        // answer.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void addsALessonWithTwoWords() {
        // speak takes an UpdateLessonActivity, so AddLessonActivity extends it and shares its rows
        // and save action.
        AddLessonActivity activity = Robolectric.buildActivity(AddLessonActivity.class).setup().get();
        activity.lessonNameInput.setText("Animals");
        activity.addDefinitionButton.performClick();
        DefinitionItemView first = activity.definitionViews.get(0);
        first.termInput.setText("cat");
        first.definitionText.setText("پیشو");
        activity.addDefinitionButton.performClick();
        // The second row is filled only through speech, for both term and definition.
        speak(activity, R.id.btn_speak_term, "dog");
        speak(activity, R.id.btn_speak_definition, "سپی");
        shadowOf(activity).clickMenuItem(R.id.action_save);

        Lesson lesson = db.findLessonByName("Animals");
        assertNotNull(lesson);
        ArrayList<Word> words = db.getWords(lesson.id);
        // Words are stored in row order. The spoken word carries the screen's term and definition
        // languages.
        assertEquals(2, words.size());
        assertEquals("cat", words.get(0).text);
        assertEquals("پیشو", words.get(0).definition);
        assertEquals("dog", words.get(1).text);
        assertEquals("سپی", words.get(1).definition);
        assertEquals(activity.termLanguage, words.get(1).languageId);
        assertEquals(activity.definitionLanguage, words.get(1).toLanguage);
        // After saving, the screen opens the lesson's detail screen with the new id.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(LessonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals((int) lesson.id, detail.getIntExtra("LESSON_ID", 0));
    }

    @Test
    public void aNewLessonSavedAgainKeepsEachWordOnce() {
        AddLessonActivity activity = Robolectric.buildActivity(AddLessonActivity.class).setup().get();
        activity.lessonNameInput.setText("Tools");
        activity.addDefinitionButton.performClick();
        activity.definitionViews.get(0).termInput.setText("saw");
        activity.definitionViews.get(0).definitionText.setText("اره");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // A second save of the same new lesson must update it rather than add the word again.
        shadowOf(activity).clickMenuItem(R.id.action_save); // back from the lesson screen and saved again
        assertEquals(1, db.getWords(db.findLessonByName("Tools").id).size());
    }

    @Test
    public void aBlankNameDoesNotSaveAndFocusesTheName() {
        AddLessonActivity activity = Robolectric.buildActivity(AddLessonActivity.class).setup().get();
        activity.addDefinitionButton.performClick();
        // Focus is first put on a word row, so the move of focus to the name after a failed save
        // can be seen.
        activity.definitionViews.get(0).termInput.requestFocus();
        activity.lessonNameInput.setText("  ");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertTrue(activity.lessonNameInput.hasFocus());
        // getLessons("", 0, -1) lists every lesson, and none may have been saved.
        assertEquals(0, db.getLessons("", 0, -1).size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theIconFoundForANewLessonsNameIsSavedAndClosed() throws Exception {
        server = TestSupport.serve(new File("stubs/server/www"));
        AddLessonActivity activity = Robolectric.buildActivity(AddLessonActivity.class).setup().get();
        // Typing the name starts the icon lookup in the background, and waitFor runs the main
        // looper until iconFileName is set.
        activity.lessonNameInput.setText("cat");
        TestSupport.waitFor(() -> activity.iconFileName != null);
        // Made canonical so it compares equal to the resolved targets of the descriptors below.
        File icon = new File(activity.getFilesDir(), activity.iconFileName).getCanonicalFile();
        assertTrue(icon.length() > 0);
        // On Linux each entry in /proc/self/fd links to a file this process has open. Resolving
        // every link checks that the icon file is not among them.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                assertNotEquals(icon, fd.getCanonicalFile()); // no descriptor is left open on it
            } catch (IOException closedMeanwhile) {
            }
        }
    }

    @Test
    public void editsADefinitionAndSaves() {
        Lesson lesson = lessonWith("Colours", "red", "سور", "green", "شین");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateLessonActivity.class).putExtra("LESSON_ID", lesson.id);
        // recreate() destroys and rebuilds the activity, so the rows and the language pair must
        // come back after it.
        UpdateLessonActivity activity = Robolectric.buildActivity(UpdateLessonActivity.class, intent).setup().recreate().get();
        assertEquals(2, activity.definitionViews.size());
        activity.definitionViews.get(1).definitionText.setText("زرغون");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        ArrayList<Word> words = db.getWords(lesson.id);
        assertEquals(2, words.size());
        assertEquals("سور", words.get(0).definition);
        assertEquals("زرغون", words.get(1).definition);
        // Only the second definition changed, yet both words must keep their values.
        assertEquals("en", words.get(1).languageId); // the language pair outlives the recreation
        assertEquals("ps", words.get(1).toLanguage);
    }

    @Test
    public void aLessonDeletedWhileEditedIsSavedAgainWithItsWords() {
        Lesson lesson = lessonWith("Birds", "owl", "بوم", "crow", "کارغه");
        UpdateLessonActivity activity = edit(lesson);
        // The lesson is removed while its editor is open.
        db.deleteLesson(lesson.id);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // Looked up by name, because the lesson saved again may have a new id.
        Lesson saved = db.findLessonByName("Birds");
        assertEquals(2, db.getWords(saved.id).size());
        assertEquals((int) saved.id, shadowOf(activity).getNextStartedActivity().getIntExtra("LESSON_ID", 0));
    }

    @Test
    public void deletesAWordAndThenTheLesson() throws Exception {
        Lesson lesson = lessonWith("Fruits", "apple", "مڼه", "pear", "ناک");
        Word apple = db.getWords(lesson.id).get(0);
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apple.jpg");
        assertTrue(picture.createNewFile());
        // Links a real file to the first word, so removing the word can be checked to delete the
        // picture too.
        db.updateWordImage(apple.id, picture.getName());
        UpdateLessonActivity activity = edit(lesson);

        // Removing a word asks for confirmation, and clickPositive accepts it.
        activity.definitionViews.get(0).findViewById(R.id.btn_remove_word).performClick();
        clickPositive();
        assertEquals(1, activity.definitionViews.size());
        assertNull(db.getWord(apple.id));
        assertFalse(picture.exists());

        // Deleting the lesson also asks for confirmation, and afterwards the screen goes back to
        // the lesson list.
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        clickPositive();
        assertNull(db.getLesson(lesson.id));
        assertEquals(0, db.getWords(lesson.id).size());
        assertEquals(YourLessonsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void movesAWordToAnotherLesson() {
        Lesson lesson = lessonWith("Home", "door", "دروازه", "window", "کړکۍ");
        // The target lesson starts with no words.
        Lesson other = lessonWith("House");
        UpdateLessonActivity activity = edit(lesson);
        // The move button of the second row opens the lesson picker dialog.
        activity.definitionViews.get(1).findViewById(R.id.btn_move_word).performClick();
        ListView lessons = activity.lessonListView;
        assertTrue(activity.lessonPickerDialog.isShowing());
        // Item 1 must be "House" for the checks below, which expect "window" there and one word
        // left in "Home".
        shadowOf(lessons).performItemClick(1);
        assertEquals(1, activity.definitionViews.size());
        assertEquals(1, activity.words.size());
        assertEquals("window", db.getWords(other.id).get(0).text);
        assertEquals(1, db.getWords(lesson.id).size());
    }

    @Test
    public void theChosenPictureIsSavedAsTheWordsPicture() throws Exception {
        server = TestSupport.serve(new File("stubs/server/www"));
        Lesson lesson = lessonWith("Pets", "dog", "سپی");
        UpdateLessonActivity activity = edit(lesson);
        DefinitionItemView row = activity.definitionViews.get(0);
        row.findViewById(R.id.btn_image_search).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // The image search opens its chooser with request code 11, the code the result is later
        // delivered for.
        assertEquals(11, asked.requestCode);

        // the chooser as the user sees it, started with the request's extras
        GoogleImageChooserActivity chooser = GoogleImageChooserActivityTest.choose(asked.intent, 0);
        Intent result = shadowOf(chooser).getResultIntent();
        // The first picture offered for "dog" comes from the local server's pictures folder.
        assertTrue(result.getStringExtra("IMAGE_URL").endsWith("/pictures/dog.png"));

        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, result);
        // The chosen picture is stored in the background, so the test waits until the row's item
        // has a local imagePath.
        TestSupport.waitFor(() -> row.getSelectedItem().imagePath != null);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        String saved = db.getWords(lesson.id).get(0).imagePath;
        // Saving must store the same file name the row holds, and the file must not be empty.
        assertEquals(row.getSelectedItem().imagePath, saved);
        assertTrue(new File(activity.getFilesDir(), saved).length() > 0);
    }
}
