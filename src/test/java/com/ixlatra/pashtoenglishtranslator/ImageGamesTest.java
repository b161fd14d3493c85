/*
 * Tests DragnDropGameActivity and ImageChoiceGameActivity, using the lesson and launch helpers
 * from GamesTest. Each round reads which of the two choices is correctWord, answers right or wrong
 * on purpose and idles 600 ms for the answer to be handled. The tests then check the right and
 * wrong counts, the percentage and result text, the sound players' states, and the screen asking
 * for more words with its edit button. sounds gives every media source a 100 ms duration with no
 * preparation delay so the players can prepare and play.
 */
package com.ixlatra.pashtoenglishtranslator;

import static com.ixlatra.pashtoenglishtranslator.GamesTest.idle;
import static com.ixlatra.pashtoenglishtranslator.GamesTest.launch;
import static com.ixlatra.pashtoenglishtranslator.GamesTest.lessonWith;
import static com.ixlatra.pashtoenglishtranslator.GamesTest.lessonWithPicture;
import static com.ixlatra.pashtoenglishtranslator.GamesTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.view.DragEvent;
import android.view.View;

import com.ixlatra.pashtoenglishtranslator.view.ImageChoiceTestView;
import com.ixlatra.pashtoenglishtranslator.view.ImageDragAndDropTestView;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The two games whose edit button starts UpdateLessonActivity. */
@RunWith(RobolectricTestRunner.class)
public class ImageGamesTest {
    @Before
    public void sounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /**
     * Idles 600 ms so the answer that follows a drop is applied before the caller checks.
     */
    private static void drop(ImageDragAndDropTestView view, int index) {
        dropOnly(view, index);
        idle(600);
    }

    /** Drops without waiting for the answer that follows. */
    private static void dropOnly(ImageDragAndDropTestView view, int index) {
        // The clip carries the choice index as text; the source view of that index is passed as
        // the drag's local state and ACTION_DROP goes straight to targetView.
        ClipData clip = ClipData.newPlainText("IMAGE_DRAG_TAG", String.valueOf(index));
        View source = index == 0 ? view.image1View : view.image2View;
        view.targetView.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DROP, 0, 0, 0, 0, 0, source, null, clip,
                null, null, false));
    }

    @Test
    public void dragAndDropCountsRightAndWrongDropsIntoThePercentage() {
        DragnDropGameActivity a = start(DragnDropGameActivity.class, lessonWith("one", "two", "three"));
        ImageDragAndDropTestView view = a.dragDropView;
        for (int i = 0; i < 3; i++) {
            // Every round offers exactly two choices.
            assertEquals(2, view.choices.size());
            // Index of the correct choice, found by identity against correctWord.
            int right = view.choices.get(0) == view.correctWord ? 0 : 1;
            // The first round drops the wrong picture and the other two the right one: 2 right, 1
            // wrong.
            drop(view, i == 0 ? 1 - right : right);
        }
        assertEquals(2, a.correctCount);
        assertEquals(1, a.wrongCount);
        assertEquals(View.VISIBLE, a.finishLayout.getVisibility());
        // 2 of 3 shows as 66, so the percentage is cut down, not rounded to 67.
        assertEquals(66, a.progressBar.getProgress());
        assertEquals("66 %", a.progressText.getText().toString());
        assertEquals(a.getString(R.string.learning_write_result_good), a.resultText.getText().toString());

        // Restart clears the counts and shows the game again.
        a.restartButton.performClick();
        assertEquals(0, a.correctCount);
        assertEquals(View.VISIBLE, a.learningScrollView.getVisibility());
    }

    @Test
    public void dragAndDropSoundsPlayAfterLeavingAndReturningAndClosingTakesNoLateAnswer() throws IOException {
        // An empty p.png is created so the lesson's picture file exists.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "p.png").createNewFile();
        ActivityController<DragnDropGameActivity> controller =
                launch(DragnDropGameActivity.class, lessonWithPicture("p.png", "one", "two", "three"));
        DragnDropGameActivity a = controller.get();
        // as on a device, a call that a player's state does not allow puts it in the error state
        shadowOf(a.correctPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Leaves and returns before playing, so the correct sound must still play afterwards.
        controller.pause().stop().restart().start().resume();
        ImageDragAndDropTestView view = a.dragDropView;
        drop(view, view.choices.get(0) == view.correctWord ? 0 : 1);
        // the 100 ms sound has played to its end within the drop's wait
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(a.correctPlayer).getState());

        // the screen closes right after a drop, before its answer is due
        dropOnly(view, 0);
        // Closed right after the second drop; after the 600 ms only the first answer is counted,
        // giving a total of 1.
        controller.pause().stop().destroy();
        idle(600);
        assertEquals(1, a.correctCount + a.wrongCount);
    }

    @Test
    public void imageChoiceCountsRightAndWrongTaps() {
        ImageChoiceGameActivity a = start(ImageChoiceGameActivity.class, lessonWith("one", "two", "three"));
        ImageChoiceTestView view = a.choiceView;
        // Switches the game sound off before any answer.
        a.soundToggleView.performClick();
        for (int i = 0; i < 3; i++) {
            int right = view.choices.get(0) == view.correctWord ? 0 : 1;
            // The first two taps are wrong and the last right: 1 right, 2 wrong, 1 of 3 is 33
            // percent, a bad result.
            int tap = i < 2 ? 1 - right : right;
            (tap == 0 ? view.image1View : view.image2View).performClick();
            idle(600);
        }
        assertEquals(1, a.correctCount);
        assertEquals(2, a.wrongCount);
        assertEquals("33 %", a.progressText.getText().toString());
        assertEquals(a.getString(R.string.learning_write_result_bad), a.resultText.getText().toString());
        // sound was switched off
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(a.wrongPlayer).getState());
    }

    @Test
    public void dragAndDropWithoutPicturesOrSecondOptionLeavesNoStaleImageToDrop() {
        // two words of the same text: no other option for either
        DragnDropGameActivity a = start(DragnDropGameActivity.class, lessonWith("one", "one"));
        ImageDragAndDropTestView view = a.dragDropView;
        // Puts images in both views so showCurrentWord must clear them and disable the second
        // view, which has no option to show.
        view.image1View.setImageResource(R.drawable.target);
        view.image2View.setImageResource(R.drawable.target);
        a.showCurrentWord();
        assertNull(view.image1View.getDrawable());
        assertNull(view.image2View.getDrawable());
        assertFalse(view.image2View.isEnabled());
        // Both drops of index 0 count as right, giving 2.
        drop(view, 0);
        drop(view, 0);
        assertEquals(2, a.correctCount);
    }

    @Test
    public void tooFewWordsAskForMoreAndOfferTheEditor() {
        // A lesson of one word, fewer than the two both games need, as the formatted message
        // shows.
        int oneWord = lessonWith("one");
        DragnDropGameActivity dnd = start(DragnDropGameActivity.class, oneWord);
        assertEquals(String.format(dnd.getString(R.string.need_more_word), 2), dnd.needMoreWordText.getText().toString());
        // Drag and drop hides its game area; image choice shows the message and its edit button.
        assertEquals(View.GONE, dnd.learningScrollView.getVisibility());
        ImageChoiceGameActivity choice = start(ImageChoiceGameActivity.class, oneWord);
        assertEquals(View.VISIBLE, choice.needMoreWordText.getVisibility());
        assertEquals(View.VISIBLE, choice.editButton.getVisibility());
    }
}
