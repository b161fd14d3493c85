/*
 * Tests HistoryActivity and FavoriteActivity, both TTMABaseActivity screens, against a
 * HistoryDatabase opened on the Robolectric application. Each test writes rows straight into the
 * history table with addRow, opens a screen, acts on rows through the rv_history RecyclerView, and
 * checks the screen's list, the tv_counter text and the database counts. A deletion is checked
 * both when it is undone from the snackbar and when its undo bar is left to time out, and in that
 * case the row's file under getFilesDir must be gone too. Moving a row into a lesson and reopening
 * a row in MainActivity are also covered.
 */
package com.ixlatra.pashtoenglishtranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import data.HistoryEntry;
import database.HistoryDatabase;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own handle, closed in
     * closeDatabase.
     */
    private final HistoryDatabase db = new HistoryDatabase(RuntimeEnvironment.getApplication());

    @After
    public void closeDatabase() {
        // Lets an undo bar finish hiding: the bar manager is static and outlives the test.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        db.close();
    }

    /** A row as a translation (type 1) or a starred translation (type 2) leaves it. */
    private void addRow(String input, String translation, int type, String image) {
        // The image value is a file name relative to getFilesDir, or null for a row without a
        // picture; every row is stored as ps to en.
        ContentValues values = new ContentValues();
        values.put("input_text", input);
        values.put("translate_text", translation);
        values.put("from_language", "ps");
        values.put("to_language", "en");
        values.put("created_date", System.currentTimeMillis());
        values.put("history_type", type);
        values.put("image_uri", image);
        // Writes through SQLite directly rather than through the app, so the screens must find the
        // rows by reading the table.
        db.getWritableDatabase().insert("history", null, values);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position not laid out, so callers scroll
     * to a row before using it, as with position 15.
     */
    private static View row(TTMABaseActivity activity, int position, int id) {
        RecyclerView list = activity.findViewById(R.id.rv_history);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * The counter shows the table total such as "20 items", which can differ from how many rows
     * are loaded.
     */
    private static String counter(TTMABaseActivity activity) {
        return ((android.widget.TextView) activity.findViewById(R.id.tv_counter)).getText().toString();
    }

    @Test
    public void eachScreenPagesOnlyItsOwnRows() {
        // Twenty history rows (type 1) and three starred rows (type 2).
        for (int i = 0; i < 20; i++) addRow("word" + i, "meaning" + i, 1, null);
        for (int i = 0; i < 3; i++) addRow("star" + i, "starred" + i, 2, null);

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // The first page loads 15 rows while the counter already reports all 20.
        assertEquals(15, history.entries.size());
        assertEquals("20 items", counter(history));
        RecyclerView list = history.findViewById(R.id.rv_history);
        // Scrolling to the last loaded position 14 and idling loads the rest: 15 + 5 = 20, all of
        // type 1, so the history screen never shows starred rows.
        list.scrollToPosition(14);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(20, history.entries.size());
        for (HistoryEntry entry : history.entries) assertEquals(1, entry.historyType);

        // The favorites screen loads only the 3 starred rows.
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals(3, favorites.favorites.size());
        assertEquals("3 items", counter(favorites));
        for (HistoryEntry entry : favorites.favorites) assertTrue(entry.inputText.startsWith("star"));
    }

    @Test
    public void deleteThenUndoRestoresTheRowAndCounter() {
        addRow("star0", "starred0", 2, null);
        addRow("star1", "starred1", 2, null);
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();

        // Deleting position 0 updates list, table and counter at once, before the undo bar times
        // out.
        row(activity, 0, R.id.delete_icon).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.favorites.size());
        assertEquals(1, db.countFavorites("", "created_date", "DESC"));
        assertEquals("1 items", counter(activity));

        // The snackbar action undoes the delete: list, table count and counter return to 2, and
        // star1 first checks the order the rows come back in.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(2, activity.favorites.size());
        assertEquals("star1", activity.favorites.get(0).inputText);
        assertEquals(2, db.countFavorites("", "created_date", "DESC"));
        assertEquals("2 items", counter(activity));
    }

    @Test
    public void deleteLeftToTimeOutRemovesTheRowAndItsPicture() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picture.jpg");
        assertTrue(picture.createNewFile());
        addRow("kitab", "book", 1, "picture.jpg");
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();

        row(activity, 0, R.id.delete_icon).performClick();
        // Ten seconds lets the undo bar time out, after which the row is gone for good and
        // picture.jpg is removed from getFilesDir.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(0, db.countHistory("", "created_date", "DESC"));
        assertFalse(picture.exists());
    }

    @Test
    public void aRowOfTheNextPageIsDeletedWithItsPicture() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // Sixteen rows of each type, each with its own existing file: one row beyond the 15-row
        // first page on each screen, 32 files in all.
        for (int type = 1; type <= 2; type++) {
            for (int i = 0; i < 16; i++) {
                assertTrue(new File(files, "picture" + type + "_" + i + ".jpg").createNewFile());
                addRow("word" + i, "meaning" + i, type, "picture" + type + "_" + i + ".jpg");
            }
        }
        for (Class<? extends TTMABaseActivity> screen : new Class[] {HistoryActivity.class, FavoriteActivity.class}) {
            TTMABaseActivity activity = Robolectric.buildActivity(screen).setup().get();
            RecyclerView list = activity.findViewById(R.id.rv_history);
            // Scrolling to 14 and idling loads the second page; scrolling to 15 then lays out its
            // holder so the delete icon can be tapped.
            list.scrollToPosition(14);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            list.scrollToPosition(15);
            ShadowLooper.idleMainLooper();
            row(activity, 15, R.id.delete_icon).performClick();
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        }
        // Each type keeps 16 - 1 = 15 rows and 32 - 2 = 30 files remain, so only the two deleted
        // rows lost their pictures.
        assertEquals(15, db.countHistory("", "created_date", "DESC"));
        assertEquals(15, db.countFavorites("", "created_date", "DESC"));
        assertEquals(30, files.list((dir, name) -> name.startsWith("picture")).length);
    }

    @Test
    public void moveToLessonFilesTheWordInTheLesson() {
        int lessonId = db.insertLesson("Animals").id;
        addRow("spi", "dog", 1, null);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();

        // The move icon opens a dialog of lessons; findRecycler finds its list and position 0 is
        // Animals, the only lesson.
        row(activity, 0, R.id.listview_move_to_folder).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView lessons = findRecycler(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        lessons.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The history translation becomes the word's definition in the lesson, the row leaves the
        // history list and counter, and the dialog closes.
        assertEquals("dog", db.findWord(lessonId, "spi").definition);
        assertEquals(0, activity.entries.size());
        assertEquals("0 items", counter(activity));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tappingARowReopensItInTheTranslator() {
        addRow("kitab", "book", 1, null);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();

        // The started intent carries the row's languages and both texts back to MainActivity.
        row(activity, 0, R.id.history_item).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ps", intent.getStringExtra("FROM_LANGUAGE"));
        assertEquals("en", intent.getStringExtra("TO_LANGUAGE"));
        assertEquals("kitab", intent.getStringExtra("INPUT_TEXT"));
        assertEquals("book", intent.getStringExtra("TRANSLATE_TEXT"));
    }

    /**
     * Depth-first search of the view tree for the first RecyclerView, returning null if there is
     * none.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
