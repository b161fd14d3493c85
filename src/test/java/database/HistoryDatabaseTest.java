/*
 * Tests HistoryDatabase on the Robolectric application context: lessons with their words, lessons
 * paged and counted by search text, history and favourites split by history_type, and deleting a
 * lesson together with its words. The database is opened before each test and closed after it.
 * History rows are inserted straight into the history table through the history helper, and read
 * back only through HistoryDatabase's own queries.
 */
package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import com.ixlatra.pashtoenglishtranslator.model.Lesson;
import com.ixlatra.pashtoenglishtranslator.model.Word;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import data.HistoryEntry;

@RunWith(RobolectricTestRunner.class)
public class HistoryDatabaseTest {
    private HistoryDatabase db;

    @Before
    public void open() {
        db = new HistoryDatabase(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert; type 1 rows count as history and type 2
     * as favourites in the tests below.
     */
    private long history(String input, String translation, int type, long date) {
        ContentValues values = new ContentValues();
        values.put("input_text", input);
        values.put("translate_text", translation);
        values.put("from_language", "ps");
        values.put("to_language", "en");
        values.put("created_date", date);
        values.put("history_type", type);
        return db.getWritableDatabase().insert("history", null, values);
    }

    @Test
    public void lessonWithWordsIsStoredAndReadBack() {
        Lesson lesson = db.insertLesson("Animals");
        long catId = db.addWord(lesson.id, 0, "پیشو", "cat", "ps", "en", 5L, "pisho", "cat.jpg");
        // Word id 0 means a new word, so updateWord adds a second word here rather than changing
        // the cat.
        db.updateWord(lesson.id, 0, "سپی", "dog", "ps", "en", 6L, null, null);

        assertEquals("Animals", db.getLesson(lesson.id).name);
        assertEquals(lesson.id, db.findLessonByName("Animals").id);
        ArrayList<Word> words = db.getWords(lesson.id);
        assertEquals(2, words.size());
        Word cat = words.get(0);
        assertEquals((int) catId, cat.id);
        assertEquals("پیشو", cat.text);
        assertEquals("cat", cat.definition);
        assertEquals("ps", cat.languageId);
        assertEquals("pisho", cat.pronunciation);
        assertEquals("cat.jpg", cat.imagePath);
        assertEquals(cat.id, db.findWord(lesson.id, "پیشو").id);
        // A word that is not found comes back as a Word with id 0, not null.
        assertEquals(0, db.findWord(lesson.id, "fox").id);
        assertEquals(2, db.countWordsInLanguages(lesson.id, new ArrayList<>(Arrays.asList("ps"))));
        // An empty language list counts nothing, even though the lesson has words.
        assertEquals(0, db.countWordsInLanguages(lesson.id, new ArrayList<String>()));

        // Saving an existing word rewrites it, here moving it to another lesson.
        Lesson other = db.insertLessonWithIcon("Pets", "pets.jpg");
        // Passing the cat's existing id rewrites that row, including its lesson, which leaves one
        // word in the first lesson.
        db.updateWord(other.id, cat.id, "پیشو", "kitten", "ps", "en", 7L, null, "cat.jpg");
        assertEquals(1, db.countWords(lesson.id));
        assertEquals("kitten", db.getWord(cat.id).definition);
        assertEquals(other.id.intValue(), db.getWord(cat.id).lessonId);

        // Memory cards skip memorized words.
        db.markMemorized(db.getWords(lesson.id).get(0));
        // getLessonWords leaves out memorized words, while getWords still returns them.
        assertEquals(0, db.getLessonWords(lesson.id).size());
        assertEquals(1, db.getWords(lesson.id).size());
    }

    @Test
    public void lessonsArePagedAndCountedBySearchText() {
        for (int i = 1; i <= 20; i++) {
            db.insertLesson("Lesson " + i);
        }
        db.insertLesson("Colours");
        // The lowercase search still finds "Lesson 1" to "Lesson 20", so matching ignores case;
        // "Colours" is left out.
        assertEquals(20, db.countLessons("lesson"));
        assertEquals(21, db.countLessons(""));
        assertEquals(15, db.getLessons("Lesson", 0, 15).size());
        ArrayList<Lesson> second = db.getLessons("Lesson", 15, 15);
        assertEquals(5, second.size());
        // Offset 15 starts at "Lesson 16", which fits insertion order; sorting by text would put
        // "Lesson 5" there.
        assertEquals("Lesson 16", second.get(0).name);
        assertEquals(21, db.getLessons("", 0, -1).size());
        // "Lesson 2" matches both "Lesson 2" and "Lesson 20", so the search matches a substring.
        assertEquals(2, db.countLessons("Lesson 2"));
    }

    @Test
    public void historyAndFavouritesAreSplitByType() {
        // Seventeen history rows with dates 100 to 116; two favourites follow with dates 50 and
        // 60.
        for (int i = 0; i < 17; i++) {
            history("word " + i, "t" + i, 1, 100 + i);
        }
        long fav = history("kor", "house", 2, 50);
        history("کور", "home", 2, 60);

        assertEquals(17, db.countHistory("", "created_date", "DESC"));
        assertEquals(2, db.countFavorites("", "created_date", "DESC"));
        // "hous" matches only the translation "house", so favourites are searched by translation
        // text too.
        assertEquals(1, db.countFavorites("hous", "created_date", "DESC"));
        assertEquals(17, db.getHistories(1).size());
        assertEquals(2, db.getHistories(2).size());

        ArrayList<HistoryEntry> page1 = db.getHistoryPage("", "created_date", "DESC", 0);
        assertEquals(15, page1.size());
        // Pages hold 15 rows; newest first puts "word 16" (date 116) on top, and offset 15 leaves
        // the other 2.
        assertEquals("word 16", page1.get(0).inputText);
        assertEquals(2, db.getHistoryPage("", "created_date", "DESC", 15).size());
        // Oldest first puts "kor" (date 50) ahead of the favourite dated 60.
        assertEquals("kor", db.searchFavorites("", "created_date", "ASC", 0).get(0).inputText);

        // Moving a favourite into a lesson turns it into a word and drops the history row.
        Lesson lesson = db.insertLesson("Saved");
        // The row id from insert is cast to int to fetch the entry.
        db.addToLesson(db.getHistoryById((int) fav), lesson);
        assertNull(db.getHistoryById((int) fav));
        assertEquals(1, db.countFavorites("", "created_date", "DESC"));
        assertEquals("house", db.getWords(lesson.id).get(0).definition);
    }

    @Test
    public void deletingALessonDeletesItsWords() {
        Lesson keep = db.insertLesson("Keep");
        Lesson drop = db.insertLesson("Drop");
        db.addWord(keep.id, 0, "a", "a", "ps", "en", 1L, null, null);
        db.addWord(drop.id, 0, "b", "b", "ps", "en", 1L, null, null);
        db.addWord(drop.id, 0, "c", "c", "ps", "en", 1L, null, null);

        // Deleting a lesson must also delete its words, leaving only "Keep" and its one word.
        db.deleteLesson(drop.id);

        assertNull(db.getLesson(drop.id));
        assertEquals(0, db.countWords(drop.id));
        assertEquals(1, db.countWords(keep.id));
        assertEquals(1, db.countLessons(""));
    }
}
