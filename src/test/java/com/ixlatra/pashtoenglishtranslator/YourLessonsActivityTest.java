/*
 * Tests the lessons list screen: the first-start install of three sample lessons with pictures, a
 * restart during that install, search, and deleting by multi-select or swipe. start waits for the
 * worker pool to finish the install and runs what it posted to the main looper. It then measures
 * and lays out the list at 480x2000 so its rows exist as children. Rows are reached through view
 * holders by adapter position, and results are checked in the database and in the files directory.
 */
package com.ixlatra.pashtoenglishtranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.ixlatra.pashtoenglishtranslator.model.Lesson;
import com.ixlatra.pashtoenglishtranslator.model.Word;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import database.HistoryDatabase;

@RunWith(RobolectricTestRunner.class)
public class YourLessonsActivityTest {

    /** First start: waits for the sample install on the worker pool and runs what it posted. */
    private YourLessonsActivity start() throws InterruptedException {
        YourLessonsActivity activity = Robolectric.buildActivity(YourLessonsActivity.class).setup().get();
        // shutdown lets queued tasks finish, and awaitTermination fails the test if they still run
        // after 20 seconds. The pool takes no new work afterwards.
        activity.workerExecutor.shutdown();
        assertTrue(activity.workerExecutor.awaitTermination(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        // Without this exact measure and layout the list would have no child rows to read or
        // click.
        activity.lessonList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        activity.lessonList.layout(0, 0, 480, 2000);
        return activity;
    }

    private List<String> shownTitles(YourLessonsActivity activity) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < activity.lessonList.getChildCount(); i++) {
            // Titles are read in on-screen child order, which matches adapter order here.
            titles.add(((TextView) activity.lessonList.getChildAt(i).findViewById(R.id.lesson_title)).getText().toString());
        }
        return titles;
    }

    private View row(YourLessonsActivity activity, int position) {
        // findViewHolderForAdapterPosition gives null for a position that isn't laid out, so only
        // rows within the 2000-pixel height can be used.
        return activity.lessonList.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void firstStartInstallsTheSampleLessonsListsThemAndATapOpensOne() throws Exception {
        YourLessonsActivity activity = start();

        assertEquals(List.of("Greetings", "Numbers", "Family"), shownTitles(activity));
        // The description comes from the word count, which is "3 words" for the first sample.
        assertEquals("3 words", ((TextView) row(activity, 0).findViewById(R.id.lesson_description)).getText().toString());
        HistoryDatabase db = new HistoryDatabase(activity);
        for (Lesson lesson : db.getLessons("", 0, -1)) {
            // Every lesson and every word must have a non-empty picture file in the files
            // directory.
            assertTrue(new File(activity.getFilesDir(), lesson.image).length() > 0);
            for (Word word : db.getWords(lesson.id)) {
                assertTrue(new File(activity.getFilesDir(), word.imagePath).length() > 0);
            }
        }
        assertEquals("hello", db.getWords(activity.lessons.get(0).id).get(0).definition);

        // Tapping the second row must open its detail screen with that lesson's id.
        row(activity, 1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LessonDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals((int) activity.lessons.get(1).id, started.getIntExtra("LESSON_ID", 0));
    }

    @Test
    public void aRestartWhileTheSamplesInstallInstallsThemOnce() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        ActivityController<YourLessonsActivity> controller = Robolectric.buildActivity(YourLessonsActivity.class);
        // The activity is taken before create, so its worker pool can be swapped before the first
        // start queues any work.
        YourLessonsActivity activity = controller.get();
        // the pool holds its work until both starts have queued the install
        activity.workerExecutor = new ThreadPoolExecutor(4, 4, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>()) {
            @Override
            protected void beforeExecute(Thread thread, Runnable task) {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that await cleared.
                    thread.interrupt();
                }
            }
        };
        // Stop and restart give a second start while the first install is still held back.
        controller.create().start().stop().restart();
        // Opening the latch lets both queued installs run at once.
        gate.countDown();
        activity.workerExecutor.shutdown();
        assertTrue(activity.workerExecutor.awaitTermination(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        HistoryDatabase db = new HistoryDatabase(activity);
        // The samples must exist once, so there are 3 lessons and not 6.
        assertEquals(3, db.countLessons(""));
        int pictures = 0;
        for (Lesson lesson : db.getLessons("", 0, -1)) {
            pictures += 1 + db.getWords(lesson.id).size();
        }
        // One picture per lesson plus one per word must match the file count, so no picture was
        // copied twice.
        assertEquals(pictures, activity.getFilesDir().listFiles(File::isFile).length);
    }

    @Test
    public void searchNarrowsTheList() throws Exception {
        YourLessonsActivity activity = start();

        // Without a submit, filtering must follow the text. "Greetings" and "Numbers" contain "s"
        // and "Family" does not, which leaves 2.
        activity.searchView.setQuery("s", false);

        assertEquals(2, activity.lessons.size());
        assertEquals("Numbers", activity.lessons.get(1).name);
        assertEquals(2, activity.totalLessons);
    }

    @Test
    public void deletingTwoSelectedLessonsRemovesThemTheirWordsAndFiles() throws Exception {
        YourLessonsActivity activity = start();
        HistoryDatabase db = new HistoryDatabase(activity);
        Lesson greetings = activity.lessons.get(0);
        String wordPicture = db.getWords(greetings.id).get(0).imagePath;

        // Long clicks select Greetings and Family and show the bottom bar.
        row(activity, 0).performLongClick();
        row(activity, 2).performLongClick();
        assertEquals(View.VISIBLE, activity.bottomBar.getVisibility());
        // The delete action asks for confirmation, which is accepted on the next line.
        activity.deleteLayout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the deletion and list refresh posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, db.countLessons(""));
        assertEquals("Numbers", activity.lessons.get(0).name);
        // Deleting a lesson must also remove its words, its icon and its word pictures, and leave
        // selection mode.
        assertTrue(db.getWords(greetings.id).isEmpty());
        assertFalse(new File(activity.getFilesDir(), greetings.image).exists());
        assertFalse(new File(activity.getFilesDir(), wordPicture).exists());
        assertEquals(View.GONE, activity.bottomBar.getVisibility());
        assertFalse(activity.lessonAdapter.selectionMode);
    }

    @Test
    public void aRowSwipedLeftIsDeletedAfterTheConfirm() throws Exception {
        YourLessonsActivity activity = start();
        HistoryDatabase db = new HistoryDatabase(activity);
        Lesson numbers = activity.lessons.get(1);

        // The swipe callback is called directly for row 1 with LEFT, which skips the touch gesture
        // but still brings up the confirm dialog.
        new app.callbacks.LessonSwipeCallback(activity, activity, activity.lessonList)
                .onSwiped(activity.lessonList.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.lessons.contains(numbers));
        assertEquals(null, db.getLesson(numbers.id));
        assertTrue(db.getWords(numbers.id).isEmpty());
        // The lesson, its words and its icon file must all be gone after the confirm.
        assertFalse(new File(activity.getFilesDir(), numbers.image).exists());
    }
}
