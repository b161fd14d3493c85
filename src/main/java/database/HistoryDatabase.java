/*
 * Every read builds SQL with bound arguments and passes it to readLessons, readWords, readHistory
 * or count. The three readers map cursor columns by position, so each *_COLUMNS list must keep the
 * order its reader expects. Word rows are written from wordValues, history rows from addHistory,
 * and every cursor is closed in a finally block. Callers own the helper and call close when done,
 * as TestActivity does in onDestroy.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlatra.pashtoenglishtranslator.model.Lesson;
import com.ixlatra.pashtoenglishtranslator.model.Word;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import data.HistoryEntry;

/**
 * The app's one database: the translation history and favourites (table history, history_type
 * 1 = history, 2 = favorite), the user's lessons (table lesson) and their words (table word).
 * Image and icon columns hold file names under the app's files directory. Lists are paged 15 rows
 * at a time; a limit of -1 reads every row. The History (-1) and Favorites (-2) pseudo lessons are
 * not stored: callers read them through getHistories(1) and getHistories(2).
 */
public class HistoryDatabase extends SQLiteOpenHelper {
    /**
     * Bound as the LIMIT of pageOfType, so offset 30 reads the third page, rows 31 to 45.
     */
    public static final int PAGE_SIZE = 15;

    private static final String LESSON_COLUMNS = "id, name, icon_uri";
    /**
     * Order matches readWords' indexes 0 to 7; created_date and memorized are left out, so a read
     * Word never carries them.
     */
    private static final String WORD_COLUMNS = "id, lesson_id, term, definition, from_language, to_language, pronunciation, image_uri";
    /**
     * Order matches readHistory's indexes 0 to 7; moving a column here without changing
     * readHistory puts values in the wrong fields.
     */
    private static final String HISTORY_COLUMNS = "id, input_text, translate_text, from_language, to_language, created_date, history_type, image_uri";
    /**
     * Allowed ORDER BY columns for pageOfType; image_uri is not among them, so asking for it sorts
     * by created_date.
     */
    private static final List<String> HISTORY_SORT_COLUMNS = Arrays.asList(
            "id", "input_text", "translate_text", "from_language", "to_language", "created_date", "history_type");

    public HistoryDatabase(Context context) {
        // Schema version 1 in the file history.db; onCreate runs only when that file does not
        // exist yet.
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // created_date holds milliseconds from Date.getTime, as written by addHistory.
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, input_text TEXT, translate_text TEXT, "
                + "from_language TEXT, to_language TEXT, created_date INTEGER, history_type INTEGER, image_uri TEXT)");
        db.execSQL("CREATE TABLE lesson (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, icon_uri TEXT)");
        // memorized starts at 0, and getLessonWords only returns rows where it is still 0.
        db.execSQL("CREATE TABLE word (id INTEGER PRIMARY KEY AUTOINCREMENT, lesson_id INTEGER, term TEXT, definition TEXT, "
                + "from_language TEXT, to_language TEXT, created_date INTEGER, pronunciation TEXT, image_uri TEXT, "
                + "memorized INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Lessons

    public Lesson getLesson(int id) {
        ArrayList<Lesson> lessons = readLessons("SELECT " + LESSON_COLUMNS + " FROM lesson WHERE id = ?", String.valueOf(id));
        // null when no lesson has this id.
        return lessons.isEmpty() ? null : lessons.get(0);
    }

    public Lesson findLessonByName(String name) {
        // The schema does not make names unique; LIMIT 1 takes a single row, and with no ORDER BY
        // which duplicate is returned is not fixed.
        ArrayList<Lesson> lessons = readLessons("SELECT " + LESSON_COLUMNS + " FROM lesson WHERE name = ? LIMIT 1", name);
        return lessons.isEmpty() ? null : lessons.get(0);
    }

    public Lesson insertLesson(String name) {
        return insertLessonWithIcon(name, null);
    }

    public Lesson insertLessonWithIcon(String name, String iconFile) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("icon_uri", iconFile);
        Lesson lesson = new Lesson();
        // insert returns the new row id, or -1 when the insert fails, and that value goes into id
        // unchanged.
        lesson.id = (int) getWritableDatabase().insert("lesson", null, values);
        lesson.name = name;
        lesson.image = iconFile;
        return lesson;
    }

    /** Lessons whose name contains the query, from offset on; limit -1 reads all. */
    public ArrayList<Lesson> getLessons(String query, int offset, int limit) {
        // The query is bound, so quotes in it are harmless, but % and _ inside it still act as
        // LIKE wildcards, and an empty query matches every non-null name. getLessons("", 15, 15)
        // returns lessons 16 to 30 by id.
        return readLessons("SELECT " + LESSON_COLUMNS + " FROM lesson WHERE name LIKE '%' || ? || '%' ORDER BY id LIMIT ? OFFSET ?",
                query, String.valueOf(limit), String.valueOf(offset));
    }

    public int countLessons(String query) {
        // Same filter as getLessons, so the count and the pages agree.
        return count("SELECT COUNT(*) FROM lesson WHERE name LIKE '%' || ? || '%'", query);
    }

    public void updateLessonIcon(int lessonId, String fileName) {
        getWritableDatabase().execSQL("UPDATE lesson SET icon_uri = ? WHERE id = ?", new Object[]{fileName, lessonId});
    }

    /** Deletes the lesson with all its words. */
    public void deleteLesson(int lessonId) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {String.valueOf(lessonId)};
        // Words go before the lesson row; both deletes use the same bound id.
        db.delete("word", "lesson_id = ?", args);
        db.delete("lesson", "id = ?", args);
    }

    private ArrayList<Lesson> readLessons(String sql, String... args) {
        ArrayList<Lesson> lessons = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                Lesson lesson = new Lesson();
                // Indexes 0 to 2 follow LESSON_COLUMNS.
                lesson.id = cursor.getInt(0);
                lesson.name = cursor.getString(1);
                lesson.image = cursor.getString(2);
                lessons.add(lesson);
            }
        } finally {
            cursor.close();
        }
        return lessons;
    }

    // Words

    public ArrayList<Word> getWords(int lessonId) {
        // Ordered by id, which is insertion order; TestActivity shuffles the result itself.
        return readWords("SELECT " + WORD_COLUMNS + " FROM word WHERE lesson_id = ? ORDER BY id", String.valueOf(lessonId));
    }

    /** The words of the lesson not yet marked memorized (the memory cards still to learn). */
    public ArrayList<Word> getLessonWords(int lessonId) {
        // Words passed to markMemorized drop out of this list; addWord stores new words with
        // memorized 0.
        return readWords("SELECT " + WORD_COLUMNS + " FROM word WHERE lesson_id = ? AND memorized = 0 ORDER BY id", String.valueOf(lessonId));
    }

    public int countWords(int lessonId) {
        return count("SELECT COUNT(*) FROM word WHERE lesson_id = ?", String.valueOf(lessonId));
    }

    /** Words of the lesson whose term is in one of the given languages; 0 for no languages. */
    public int countWordsInLanguages(int lessonId, ArrayList<String> languageIds) {
        // With no languages, no query is made.
        if (languageIds.isEmpty()) {
            return 0;
        }
        // One placeholder per language: two languages give "?, ?", and args become the lesson id
        // followed by both codes in list order.
        StringBuilder marks = new StringBuilder("?");
        for (int i = 1; i < languageIds.size(); i++) {
            marks.append(", ?");
        }
        ArrayList<String> args = new ArrayList<>();
        args.add(String.valueOf(lessonId));
        args.addAll(languageIds);
        return count("SELECT COUNT(*) FROM word WHERE lesson_id = ? AND from_language IN (" + marks + ")",
                args.toArray(new String[0]));
    }

    public Word getWord(int wordId) {
        ArrayList<Word> words = readWords("SELECT " + WORD_COLUMNS + " FROM word WHERE id = ?", String.valueOf(wordId));
        return words.isEmpty() ? null : words.get(0);
    }

    /** The lesson's word with this term, or a new Word with id 0 when there is none. */
    public Word findWord(int lessonId, String term) {
        ArrayList<Word> words = readWords("SELECT " + WORD_COLUMNS + " FROM word WHERE lesson_id = ? AND term = ? LIMIT 1",
                String.valueOf(lessonId), term);
        // A Word with id 0 marks "not found", and passing it to updateWord with that id inserts
        // it.
        return words.isEmpty() ? new Word() : words.get(0);
    }

    /** Inserts a word (wordId is ignored) and returns its new id. */
    public long addWord(int lessonId, int wordId, String term, String definition, String fromLanguage, String toLanguage,
                        long createdDate, String pronunciation, String imageFile) {
        ContentValues values = wordValues(lessonId, term, definition, fromLanguage, toLanguage, createdDate, pronunciation, imageFile);
        // memorized is set here, because wordValues leaves it out.
        values.put("memorized", 0);
        return getWritableDatabase().insert("word", null, values);
    }

    /** Saves a word: inserts it when wordId is 0, else rewrites the row (also moving it to lessonId). */
    public void updateWord(int lessonId, int wordId, String term, String definition, String fromLanguage, String toLanguage,
                           long createdDate, String pronunciation, String imageFile) {
        // Id 0 marks an unsaved word, which is inserted instead of updated.
        if (wordId == 0) {
            addWord(lessonId, wordId, term, definition, fromLanguage, toLanguage, createdDate, pronunciation, imageFile);
            return;
        }
        ContentValues values = wordValues(lessonId, term, definition, fromLanguage, toLanguage, createdDate, pronunciation, imageFile);
        // wordValues has no memorized column, so an update keeps the word's memorized state while
        // rewriting every other column, created_date included.
        getWritableDatabase().update("word", values, "id = ?", new String[]{String.valueOf(wordId)});
    }

    public void updateWordImage(int wordId, String fileName) {
        getWritableDatabase().execSQL("UPDATE word SET image_uri = ? WHERE id = ?", new Object[]{fileName, wordId});
    }

    public void markMemorized(Word word) {
        // Ids from AUTOINCREMENT start at 1, so a word with id 0 updates no row.
        getWritableDatabase().execSQL("UPDATE word SET memorized = 1 WHERE id = ?", new Object[]{word.id});
    }

    /**
     * Shared by insert and update; memorized is left to the caller.
     */
    private static ContentValues wordValues(int lessonId, String term, String definition, String fromLanguage, String toLanguage,
                                            long createdDate, String pronunciation, String imageFile) {
        ContentValues values = new ContentValues();
        values.put("lesson_id", lessonId);
        values.put("term", term);
        values.put("definition", definition);
        values.put("from_language", fromLanguage);
        values.put("to_language", toLanguage);
        values.put("created_date", createdDate);
        values.put("pronunciation", pronunciation);
        values.put("image_uri", imageFile);
        return values;
    }

    private ArrayList<Word> readWords(String sql, String... args) {
        ArrayList<Word> words = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                Word word = new Word();
                // Indexes 0 to 7 follow WORD_COLUMNS.
                word.id = cursor.getInt(0);
                word.lessonId = cursor.getInt(1);
                word.text = cursor.getString(2);
                word.definition = cursor.getString(3);
                word.languageId = cursor.getString(4);
                word.toLanguage = cursor.getString(5);
                word.pronunciation = cursor.getString(6);
                word.imagePath = cursor.getString(7);
                words.add(word);
            }
        } finally {
            cursor.close();
        }
        return words;
    }

    // History and favourites

    /** All rows of one type (1 = history, 2 = favorite), newest first. */
    public ArrayList<HistoryEntry> getHistories(int historyType) {
        // Reads every row of the type at once, with no paging or filter.
        return readHistory("SELECT " + HISTORY_COLUMNS + " FROM history WHERE history_type = ? ORDER BY created_date DESC",
                String.valueOf(historyType));
    }

    public HistoryEntry getHistoryById(int id) {
        ArrayList<HistoryEntry> entries = readHistory("SELECT " + HISTORY_COLUMNS + " FROM history WHERE id = ?", String.valueOf(id));
        return entries.isEmpty() ? null : entries.get(0);
    }

    /** History rows whose text or translation contains the query; the order does not change a count. */
    public int countHistory(String query, String orderBy, String order) {
        // orderBy and order do not reach the SQL; the result depends only on the type and the
        // query.
        return countOfType(1, query);
    }

    public int countFavorites(String query, String orderBy, String order) {
        return countOfType(2, query);
    }

    /** One page of 15 history rows matching the query, sorted by orderBy/order, from offset on. */
    public ArrayList<HistoryEntry> getHistoryPage(String query, String orderBy, String order, int offset) {
        return pageOfType(1, query, orderBy, order, offset);
    }

    public ArrayList<HistoryEntry> searchFavorites(String query, String orderBy, String order, int offset) {
        return pageOfType(2, query, orderBy, order, offset);
    }

    /** Saves a translation as a row of the type (1 = history, 2 = favorite), dated now; returns its id. */
    public long addHistory(String inputText, String translateText, String fromLanguage, String toLanguage, int historyType) {
        // image_uri is not set, so new rows hold NULL there, and pronunciation has no column at
        // all.
        ContentValues values = new ContentValues();
        values.put("input_text", inputText);
        values.put("translate_text", translateText);
        values.put("from_language", fromLanguage);
        values.put("to_language", toLanguage);
        values.put("created_date", new Date().getTime());
        values.put("history_type", historyType);
        return getWritableDatabase().insert("history", null, values);
    }

    /** Moves a history or favourite entry into the lesson as a new word. */
    public void addToLesson(HistoryEntry entry, Lesson lesson) {
        // The word keeps the entry's created_date and image file, has no pronunciation, and is
        // inserted with id 0.
        addWord(lesson.id, 0, entry.inputText, entry.translateText, entry.languageId, entry.toLanguage,
                entry.createdDate, null, entry.imageUri);
        // The history or favourite row is then deleted, so the entry leaves its list once it is in
        // the lesson.
        getWritableDatabase().delete("history", "id = ?", new String[]{String.valueOf(entry.id)});
    }

    private int countOfType(int historyType, String query) {
        // The query is bound twice, once for each LIKE, so a match in either text counts.
        return count("SELECT COUNT(*) FROM history WHERE history_type = ? AND (input_text LIKE '%' || ? || '%' OR translate_text LIKE '%' || ? || '%')",
                String.valueOf(historyType), query, query);
    }

    private ArrayList<HistoryEntry> pageOfType(int historyType, String query, String orderBy, String order, int offset) {
        // Column and direction cannot be bound as parameters, so only known ones are used.
        String column = HISTORY_SORT_COLUMNS.contains(orderBy) ? orderBy : "created_date";
        // Anything but "ASC", in any letter case and including null, sorts descending.
        String direction = "ASC".equalsIgnoreCase(order) ? "ASC" : "DESC";
        // id is added as a tie-breaker in the same direction, so rows with equal sort values keep
        // one order and no row is repeated or skipped between pages; offset 15 reads rows 16 to
        // 30.
        return readHistory("SELECT " + HISTORY_COLUMNS + " FROM history WHERE history_type = ? AND (input_text LIKE '%' || ? || '%' OR translate_text LIKE '%' || ? || '%')"
                        + " ORDER BY " + column + " " + direction + ", id " + direction + " LIMIT ? OFFSET ?",
                String.valueOf(historyType), query, query, String.valueOf(PAGE_SIZE), String.valueOf(offset));
    }

    private ArrayList<HistoryEntry> readHistory(String sql, String... args) {
        ArrayList<HistoryEntry> entries = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                HistoryEntry entry = new HistoryEntry();
                entry.id = cursor.getInt(0);
                entry.inputText = cursor.getString(1);
                entry.translateText = cursor.getString(2);
                entry.languageId = cursor.getString(3);
                entry.toLanguage = cursor.getString(4);
                // created_date is read as a long, because millisecond times do not fit an int.
                entry.createdDate = cursor.getLong(5);
                entry.historyType = cursor.getInt(6);
                // pronunciation is not read and stays null.
                entry.imageUri = cursor.getString(7);
                entries.add(entry);
            }
        } finally {
            cursor.close();
        }
        return entries;
    }

    private int count(String sql, String... args) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            // COUNT(*) returns one row; the 0 fallback only applies if the cursor is empty.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
