/*
 * Robolectric tests of the lesson detail screen, each seeding lessons and words through
 * HistoryDatabase and opening the screen on one lesson id. They check the shown title and word
 * count, the lesson id handed to the memory card screen, the picker's search and paging of 15 rows
 * at a time, and the clearing of a picker row's picture on rebind. They also check that the
 * listening button follows which language the speech engines speak. The helpers open builds the
 * screen, lessonWithWords seeds the data, and startedLessonId taps a button and reads the intent
 * it started.
 */
package com.ixlatra.pashtoenglishtranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ixlatra.pashtoenglishtranslator.TestSupport.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.LinearLayout;

import com.ixlatra.pashtoenglishtranslator.model.Lesson;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.adapter.WordListAdapter;
import data.LessonResult;
import database.HistoryDatabase;
import de.hdodenhof.circleimageview.CircleImageView;
import utils.SpeechManager;

@RunWith(RobolectricTestRunner.class)
public class LessonDetailActivityTest {

    private LessonDetailActivity open(int lessonId) {
        // setup() runs create, start and resume, so the views are filled before any assertion
        // reads them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonDetailActivity.class).putExtra("LESSON_ID", lessonId);
        return Robolectric.buildActivity(LessonDetailActivity.class, intent).setup().get();
    }

    /**
     * Adds a lesson and the given number of ps→en words, with terms built as name plus index:
     * ("Greetings", 3) gives Greetings0, Greetings1 and Greetings2. A count of 0 leaves the lesson
     * empty.
     */
    private static int lessonWithWords(HistoryDatabase db, String name, int words) {
        Lesson lesson = db.insertLesson(name);
        for (int i = 0; i < words; i++) {
            db.addWord(lesson.id, 0, name + i, "definition " + i, "ps", "en", 0, null, null);
        }
        return lesson.id;
    }

    private static int startedLessonId(LessonDetailActivity activity, View button, Class<?> target) {
        // The click must start an activity; if it does not, getNextStartedActivity returns null
        // and the next line fails.
        button.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), started.getComponent().getClassName());
        // Returns 0 when the started intent carries no LESSON_ID.
        return started.getIntExtra("LESSON_ID", 0);
    }

    @Test
    public void showsTheLessonAndItsMemoryCardButtonStartsItsTraining() {
        HistoryDatabase db = new HistoryDatabase(RuntimeEnvironment.getApplication());
        // A lesson is inserted ahead of the one opened, so a screen that showed the first lesson
        // instead of the requested one would fail the title checks.
        lessonWithWords(db, "Numbers", 1);
        int greetings = lessonWithWords(db, "Greetings", 3);

        LessonDetailActivity activity = open(greetings);

        assertEquals("Greetings", activity.lessonTitleView.getText().toString());
        assertEquals("Greetings", activity.lessonNameView.getText().toString());
        // Three seeded words give "3 words".
        assertEquals("3 words", activity.lessonDescView.getText().toString());
        assertEquals(greetings, startedLessonId(activity, activity.memoryCardButton, MemoryCardActivity.class));
    }

    @Test
    public void searchingPagingAndPickingSwitchesTheLesson() {
        HistoryDatabase db = new HistoryDatabase(RuntimeEnvironment.getApplication());
        int first = lessonWithWords(db, "Lesson 1", 1);
        for (int i = 2; i <= 20; i++) {
            // Lessons 2 to 20 are empty except Lesson 18, which gets 2 words, so picking it
            // changes the word count shown.
            lessonWithWords(db, "Lesson " + i, i == 18 ? 2 : 0);
        }
        LessonDetailActivity activity = open(first);

        activity.lessonSpinner.performClick();
        assertEquals(View.VISIBLE, activity.lessonListView.getVisibility());
        activity.searchView.setQuery("Lesson", false);
        // All 20 lessons match "Lesson", but only the first page of 15 is loaded.
        assertEquals(15, activity.lessons.size());
        // every row is on screen, so the list asks for the next page
        activity.lessonListView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        // Laying the list out at 20000 px makes its last row visible, which is what triggers the
        // next-page request.
        activity.lessonListView.layout(0, 0, 480, 20000);
        // Idling the main looper for a second lets the page load deliver its rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 15 + 5 remaining = 20, with Lesson 20 last at index 19.
        assertEquals(20, activity.lessons.size());
        assertEquals("Lesson 20", ((Lesson) activity.lessons.get(19)).name);

        // Index 17 is Lesson 18, the one with 2 words.
        int picked = ((Lesson) activity.lessons.get(17)).id;
        activity.lessonListView.performItemClick(null, 17, 17);

        // Picking a row closes the list and loads that lesson in place of Lesson 1.
        assertEquals(View.GONE, activity.lessonListView.getVisibility());
        assertEquals("Lesson 18", activity.lessonTitleView.getText().toString());
        assertEquals("2 words", activity.lessonDescView.getText().toString());
        assertEquals(picked, startedLessonId(activity, activity.memoryCardButton, MemoryCardActivity.class));
    }

    @Test
    public void furtherScrollingWhileAPageLoadsAsksForNoOtherPage() {
        HistoryDatabase db = new HistoryDatabase(RuntimeEnvironment.getApplication());
        int first = lessonWithWords(db, "Lesson 1", 1);
        for (int i = 2; i <= 40; i++) {
            // With 40 lessons, a second page fills rows 16–30; a third request would load past 30.
            lessonWithWords(db, "Lesson " + i, 0);
        }
        LessonDetailActivity activity = open(first);
        activity.lessonSpinner.performClick();
        activity.searchView.setQuery("Lesson", false);

        // every row is on screen; each new layout of the list is a scroll event at its end
        for (int i = 0; i < 3; i++) {
            // Without requestLayout the repeated layout calls would do nothing, and no further
            // scroll events would fire.
            activity.lessonListView.requestLayout();
            activity.lessonListView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            activity.lessonListView.layout(0, 0, 480, 20000);
        }
        // One loading footer after three end-of-list layouts shows that only one page request was
        // made.
        assertEquals(1, activity.lessonListView.getFooterViewsCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 15 + 15 = 30: only one further page arrived despite the three layouts.
        assertEquals(30, activity.lessons.size());
        assertEquals("Lesson 30", ((Lesson) activity.lessons.get(29)).name);
    }

    @Test
    public void aPickerRowReboundToALessonWithoutPictureShowsNoPicture() throws Exception {
        LessonDetailActivity activity = open(lessonWithWords(new HistoryDatabase(RuntimeEnvironment.getApplication()), "Fruits", 1));
        // The picture is copied into the files directory, where the row is expected to find
        // "apple.png" by name.
        Files.copy(new File("stubs/server/www/pictures/apple.png").toPath(), new File(activity.getFilesDir(), "apple.png").toPath());
        LessonResult pictured = new LessonResult();
        pictured.name = "Fruits";
        pictured.image = "apple.png";
        LessonResult plain = new LessonResult();
        plain.name = "Numbers";
        WordListAdapter<LessonResult> adapter = new WordListAdapter<>(activity, List.of(pictured, plain));
        // A plain LinearLayout stands in for the parent list; view type 0 is used for both rows.
        WordListAdapter.WordViewHolder row = (WordListAdapter.WordViewHolder) adapter.onCreateViewHolder(new LinearLayout(activity), 0);
        CircleImageView picture = row.findView(R.id.image);

        adapter.onBindViewHolder(row, 0);
        // The picture loads asynchronously, so the test waits until it is set before rebinding.
        waitFor(() -> picture.getDrawable() != null);
        // Rebinding the same holder to the row without an image must drop the earlier picture
        // rather than keep it.
        adapter.onBindViewHolder(row, 1);

        assertNull(picture.getDrawable());
    }

    @Test
    public void listeningIsOnAtTheFirstVisitOnceTheLaunchersEnginesSpeak() {
        // Makes the shadow speech engine report the first language's locale as available.
        ShadowTextToSpeech.addLanguageAvailability(new Locale(RuntimeEnvironment.getApplication().getString(R.string.first_language_id)));
        SpeechManager.instance.release(); // a new process: no engines yet
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // Completes engine start-up by telling firstSpeech's listener that initialisation
            // succeeded.
            shadowOf(SpeechManager.firstSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            HistoryDatabase db = new HistoryDatabase(RuntimeEnvironment.getApplication());
            int greetings = lessonWithWords(db, "Greetings", 2);
            // The Greetings words have ps terms, which the started engine can speak, so listening
            // is enabled.
            assertTrue(open(greetings).listeningButton.isEnabled());
            // only the first language speaks, and this lesson's words are all in the second
            Lesson english = db.insertLesson("English");
            db.addWord(english.id, 0, "hello", "salam", "en", "ps", 0, null, null);
            assertFalse(open(english.id).listeningButton.isEnabled());
        } finally {
            // Released again so later tests begin without engines.
            SpeechManager.instance.release();
        }
    }
}
