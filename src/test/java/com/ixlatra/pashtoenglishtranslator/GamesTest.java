/*
 * Robolectric tests of two word games: ImageMatchingGameActivity, which pairs three terms with
 * three pictures per round, and MatchGameActivity, which deals term and translation tiles into
 * twelve slots. Helpers store a lesson in HistoryDatabase and launch a game with its id as the
 * LESSON_ID extra; tests then click views, read the games' package-visible state (pair counts,
 * tile texts, round words, media players) and move the main looper's clock forward so delayed
 * steps run. The @Before hook gives every MediaPlayer data source a short duration, so the games'
 * sound players can prepare and start.
 */
package com.ixlatra.pashtoenglishtranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlatra.pashtoenglishtranslator.model.Word;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.callbacks.MatchGameShuffleListener;
import database.HistoryDatabase;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    @Before
    public void sounds() {
        // Robolectric's MediaPlayer needs to be told what a data source holds; the raw sounds are short.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    static int lessonWith(String... terms) {
        // A null picture reaches addWord, so the words have no picture file.
        return lessonWithPicture(null, terms);
    }

    /** A lesson whose words all name the given picture file. */
    static int lessonWithPicture(String picture, String... terms) {
        // Each call opens a new HistoryDatabase on the application and inserts a lesson named
        // "Lesson"; its id is what LESSON_ID carries.
        HistoryDatabase db = new HistoryDatabase(RuntimeEnvironment.getApplication());
        int lessonId = db.insertLesson("Lesson").id;
        for (String term : terms) {
            // Definitions are the term plus "-def", which the match game tests use to find a
            // tile's partner.
            db.addWord(lessonId, 0, term, term + "-def", "en", "ps", 0, null, picture);
        }
        return lessonId;
    }

    static <T extends Activity> ActivityController<T> launch(Class<T> type, int lessonId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("LESSON_ID", lessonId);
        // setup() runs the activity up to resumed and visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    static <T extends Activity> T start(Class<T> type, int lessonId) {
        return launch(type, lessonId).get();
    }

    static void idle(long millis) {
        // Moves the main looper's clock forward and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Finds a word's position in a shuffled list by its text, failing with the missing text as
     * message instead of returning -1.
     */
    private static int indexOfText(List<Word> words, String text) {
        for (int i = 0; i < words.size(); i++) {
            if (words.get(i).text.equals(text)) {
                return i;
            }
        }
        throw new AssertionError(text);
    }

    @Test
    public void imageMatchingRoundHidesMatchedPairsAndOffersRestart() {
        // With three words one round shows them all; term views and images list the same words in
        // two orders, read back through getTermWords and getImageWords.
        ImageMatchingGameActivity a = start(ImageMatchingGameActivity.class, lessonWith("one", "two", "three"));
        TextView[] terms = {a.term1, a.term2, a.term3};
        ImageView[] images = {a.image1, a.image2, a.image3};
        List<Word> termWords = a.getTermWords();
        List<Word> imageWords = a.getImageWords();

        terms[0].performClick();
        // Adding 1 mod 3 picks the image beside the right one, so this pair is always wrong; e.g.
        // the right image at index 2 gives index 0.
        images[(indexOfText(imageWords, termWords.get(0).text) + 1) % 3].performClick();
        // A wrong pair hides nothing, keeps all 3 pairs and starts the wrong-sound player.
        assertEquals(3, a.getPairsRemaining());
        assertEquals(View.VISIBLE, terms[0].getVisibility());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(a.getWrongPlayer()).getState());

        for (int i = 0; i < 3; i++) {
            // term then image for the first pairs, image then term for the last one
            int image = indexOfText(imageWords, termWords.get(i).text);
            (i < 2 ? terms[i] : images[image]).performClick();
            (i < 2 ? images[image] : terms[i]).performClick();
            // A match hides the term and the image's parent container as INVISIBLE, which keeps
            // their layout space.
            assertEquals(View.INVISIBLE, terms[i].getVisibility());
            assertEquals(View.INVISIBLE, ((View) images[image].getParent()).getVisibility());
        }
        // After three matches no pair remains and the correct-sound player has started.
        assertEquals(0, a.getPairsRemaining());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(a.getCorrectPlayer()).getState());

        // 1300 ms covers the delay before the restart button appears.
        idle(1300);
        assertEquals(View.VISIBLE, a.restartButton.getVisibility());
        a.image1.setImageResource(R.drawable.target); // a picture left from an earlier round
        // Restart deals a new round: 3 pairs again and the terms visible.
        a.restartButton.performClick();
        assertNull(a.image1.getDrawable()); // the words have no picture file
        assertEquals(3, a.getPairsRemaining());
        assertEquals(View.VISIBLE, terms[0].getVisibility());
    }

    @Test
    public void imageMatchingSoundsPlayAfterLeavingAndReturningAndClosingEndsPlayersAndRounds() throws IOException {
        // An empty p.png in the files directory makes the named picture file exist for every word.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "p.png").createNewFile();
        ActivityController<ImageMatchingGameActivity> controller =
                launch(ImageMatchingGameActivity.class, lessonWithPicture("p.png", "one", "two", "three", "four"));
        ImageMatchingGameActivity a = controller.get();
        // The players are taken before leaving and returning, so the checks below prove these same
        // objects still play after resume and end on destroy.
        MediaPlayer correct = a.getCorrectPlayer();
        MediaPlayer wrong = a.getWrongPlayer();
        // as on a device, a call that a player's state does not allow puts it in the error state
        shadowOf(correct).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        shadowOf(wrong).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Leave and return before any click.
        controller.pause().stop().restart().start().resume();

        TextView[] terms = {a.term1, a.term2, a.term3};
        ImageView[] images = {a.image1, a.image2, a.image3};
        terms[0].performClick();
        images[(indexOfText(a.getImageWords(), a.getTermWords().get(0).text) + 1) % 3].performClick();
        // After resume a wrong pair must still start the wrong-sound player, not put it into the
        // error state.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(wrong).getState());

        // the screen closes right after the round's last pair, before the next round is due
        for (int i = 0; i < 3; i++) {
            terms[i].performClick();
            images[indexOfText(a.getImageWords(), a.getTermWords().get(i).text)].performClick();
        }
        // Destroyed right after the last pair, before the 1300 ms delay runs out.
        controller.pause().stop().destroy();
        idle(1300);
        // The count stays 0, so no new round was dealt once the screen was gone, and destroy
        // released both players (END).
        assertEquals(0, a.getPairsRemaining());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(correct).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(wrong).getState());
    }

    @Test
    public void tooFewWordsAskForMoreAndOfferTheEditor() {
        int lessonId = lessonWith("one", "two");
        ImageMatchingGameActivity matching = start(ImageMatchingGameActivity.class, lessonId);
        // need_more_word is a format string filled with 3, the fewest words a round needs; two
        // words are too few.
        assertEquals(String.format(matching.getString(R.string.need_more_word), 3), matching.needMoreWordsText.getText().toString());
        assertEquals(View.VISIBLE, matching.gotoEditButton.getVisibility());
        // The term views stay hidden instead of being dealt.
        assertEquals(View.INVISIBLE, matching.term1.getVisibility());
    }

    private static int tile(MatchGameActivity a, String text) {
        // Slot of the tile with this text, or -1 when no tile has it.
        return a.tileTexts.indexOf(text);
    }

    @Test
    public void matchGameCountsPairsAndPlayAgainResetsCountersAndTiles() {
        MatchGameActivity a = start(MatchGameActivity.class, lessonWith("one", "two", "three"));
        // pairCount is the number of words dealt, 3 here.
        assertEquals(3, a.pairCount);
        a.buttons[tile(a, "one")].performClick();
        a.buttons[tile(a, "two-def")].performClick();
        // The term "one" with "two-def" is no pair: the wrong count rises and nothing matches.
        assertEquals(1, a.wrongCount);
        assertEquals(0, a.matchedCount);
        // Each turn clicks a tile and its partner: "two-def" loses its 4-character suffix to give
        // "two", the others gain "-def", giving one/one-def, two-def/two, three/three-def.
        for (String term : new String[]{"one", "two-def", "three"}) {
            String other = term.endsWith("-def") ? term.substring(0, term.length() - 4) : term + "-def";
            a.buttons[tile(a, term)].performClick();
            a.buttons[tile(a, other)].performClick();
        }
        assertEquals(3, a.matchedCount);
        // Matched tiles are disabled, and the last match shows the round dialog.
        assertFalse(a.buttons[tile(a, "one")].isEnabled());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        Button playAgain = dialog.findViewById(R.id.btn_play_again);
        playAgain.performClick();
        // Play again closes the dialog and zeroes the matched and wrong counts and the timer.
        assertFalse(dialog.isShowing());
        assertEquals(0, a.matchedCount);
        assertEquals(0, a.wrongCount);
        assertEquals(0, a.elapsedSeconds);
        int dealt = 0;
        // slotAvailable is true for all 12 slots, and exactly 6 buttons, 3 pairs times 2, are
        // enabled, each showing its slot's text.
        for (int i = 0; i < 12; i++) {
            assertTrue(a.slotAvailable[i]);
            if (a.buttons[i].isEnabled()) {
                assertEquals(a.tileTexts.get(i), a.buttons[i].getText().toString());
                dealt++;
            }
        }
        assertEquals(6, dealt);
        idle(2100);
        // The timer restarted from 0 and reads 3 after 2100 ms of looper time.
        assertEquals(3, a.elapsedSeconds);

        dialog.cancel();
        idle(0);
        // Cancelling the dialog, then running due tasks, finishes the activity.
        assertTrue(a.isFinishing());
    }

    private static boolean dealt(MatchGameActivity a, String term) {
        // Whether a word with this term is among the current round's words.
        for (Word word : a.roundWords) {
            if (term.equals(word.text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void playAgainForgetsThePairsOfEarlierRounds() {
        HistoryDatabase db = new HistoryDatabase(RuntimeEnvironment.getApplication());
        int lessonId = db.insertLesson("Lesson").id;
        // Read in pairs as term then translation: cat/pisho, big/cat, pisho/loy and four
        // single-letter pairs, 7 words in all, so "cat" and "pisho" each appear both as a term and
        // as a translation.
        String[] texts = {"cat", "pisho", "big", "cat", "pisho", "loy", "a", "1", "b", "2", "c", "3", "d", "4"};
        for (int i = 0; i < texts.length; i += 2) {
            db.addWord(lessonId, 0, texts[i], texts[i + 1], "en", "ps", 0, null, null);
        }
        MatchGameActivity a = start(MatchGameActivity.class, lessonId);
        // 6 of the 7 words are dealt; play again until "cat" was dealt in one round and not the next
        boolean before = false;
        // Stops once a round that dealt the cat word is followed by one that did not, at most 200
        // play-agains.
        for (int i = 0; i < 200 && !(before && !dealt(a, "cat")); i++) {
            before = dealt(a, "cat");
            // Calls the play-again listener directly with a null view, as the dialog's button
            // would, with roundDialog as its dialog.
            new MatchGameShuffleListener(a, a.roundDialog).onClick(null);
        }
        // With cat left out, the other six words are all dealt, big and pisho among them; this
        // fails if 200 rounds never gave that sequence.
        assertFalse(dealt(a, "cat"));
        // "cat" is now only big's translation and "pisho" only a term: not a pair
        a.buttons[tile(a, "cat")].performClick();
        a.buttons[tile(a, "pisho")].performClick();
        // A pairing remembered from the earlier round would count a match here; judged by the
        // current round only, it counts as wrong.
        assertEquals(0, a.matchedCount);
        assertEquals(1, a.wrongCount);
    }
}
