/*
 * Robolectric tests of the translator's main screen. They cover starting it from a history row's
 * extras, clearing, and translating against a local stub server, with the result stored in history
 * and starred into favourites. They also check that nothing is saved without input or a server,
 * and that a swapped language direction is kept for later screens. Persistence is checked by
 * building fresh HistoryActivity, FavoriteActivity, MainActivity or AddLessonActivity instances
 * after acting on the first one.
 */
package com.ixlatra.pashtoenglishtranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import data.HistoryEntry;
import database.HistoryDatabase;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Only the translation test starts a server; it stays null elsewhere.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        // stop(0) shuts the server down without waiting for open exchanges.
        if (server != null) server.stop(0);
    }

    @Test
    public void showsTheHistoryRowItWasStartedWith() {
        // The extras mirror a stored history row: both languages plus input and translated text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("FROM_LANGUAGE", "ps").putExtra("TO_LANGUAGE", "en")
                .putExtra("INPUT_TEXT", "سلام").putExtra("TRANSLATE_TEXT", "hello");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("سلام", activity.inputText.getText().toString());
        assertEquals("hello", activity.outputText.getText().toString());

        activity.findViewById(R.id.btn_clear).performClick();
        // Idling runs any work the clear button posted before the fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", activity.inputText.getText().toString());
        assertEquals("", activity.outputText.getText().toString());
    }

    @Test
    public void translationIsShownAndListedInHistoryThenStarredIntoFavourites() throws Exception {
        // Serves the stub directory as the translation backend for this test.
        server = TestSupport.serve(new File("stubs/server/www"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.inputText.setText("سلام پیشو");
        activity.findViewById(R.id.btn_translate).performClick();
        // Translation returns asynchronously, so the test waits for any output first.
        TestSupport.waitFor(() -> activity.outputText.length() > 0);
        assertEquals("hello cat", activity.outputText.getText().toString());

        // A fresh history screen reads from the database, so one row there proves the translation
        // was stored with its text and both languages.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertEquals(1, history.entries.size());
        HistoryEntry row = history.entries.get(0);
        assertEquals("سلام پیشو", row.inputText);
        assertEquals("hello cat", row.translateText);
        assertEquals("ps", row.languageId);
        assertEquals("en", row.toLanguage);

        activity.findViewById(R.id.btn_favorite).performClick();
        // A fresh favourites screen likewise shows that the star reached the database.
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals(1, favorites.favorites.size());
        assertEquals("hello cat", favorites.favorites.get(0).translateText);
    }

    @Test
    public void withoutInputOutputOrServerNothingIsSaved() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_favorite).performClick();
        activity.findViewById(R.id.btn_translate).performClick();
        // Translating with empty input only shows the input hint toast.
        assertEquals(activity.getString(R.string.input_hint), ShadowToast.getTextOfLatestToast());

        activity.inputText.setText("hello");
        activity.findViewById(R.id.btn_translate).performClick();
        // No server runs in this test, so the request fails with the no-connection toast.
        String noConnection = activity.getString(R.string.no_connection);
        TestSupport.waitFor(() -> noConnection.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", activity.outputText.getText().toString());
        HistoryDatabase db = new HistoryDatabase(activity);
        // The failed translation and the earlier star with empty fields left rows under neither 1
        // nor 2.
        assertTrue(db.getHistories(1).isEmpty());
        assertTrue(db.getHistories(2).isEmpty());
        db.close();
    }

    @Test
    public void swappedDirectionStaysForTheNextStartAndTheNewLesson() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The default direction is ps → en; one tap swaps it.
        assertEquals("ps → en", activity.swapButton.getText().toString());
        activity.swapButton.performClick();
        assertEquals("en", activity.language);

        // A new main screen starting en → ps shows that the swap was stored rather than kept in
        // the old instance.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("en", again.fromLanguage);
        assertEquals("ps", again.toLanguage);
        // New lessons take the same stored direction for their terms and definitions.
        AddLessonActivity lesson = Robolectric.buildActivity(AddLessonActivity.class).setup().get();
        assertEquals("en", lesson.termLanguage);
        assertEquals("ps", lesson.definitionLanguage);
    }
}
