/*
 * Drives the training screens against one lesson of three words that setUp writes to the database:
 * the test, its settings, writing practice, learning and listening. Each screen starts from an
 * intent with LESSON_ID and QUESTION_COUNT extras. The tests then fill in dialogs or inputs, press
 * buttons and compare the shown score, result or panel with formatted resource strings. Two words
 * use the first language id and one uses "zz". The listening test depends on that split.
 */
package com.ixlatra.pashtoenglishtranslator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ixlatra.pashtoenglishtranslator.model.Word;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

import database.HistoryDatabase;
import utils.SpeechManager;

@RunWith(RobolectricTestRunner.class)
public class TrainingsTest {
    /**
     * Used both to open the database and to build every intent.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private int lessonId;

    @Before
    public void setUp() {
        // Words are added in the order one, two, three, and the learning screens are expected to
        // show them in that order.
        HistoryDatabase db = new HistoryDatabase(context);
        lessonId = db.insertLesson("Trainings").id;
        String first = context.getString(R.string.first_language_id);
        db.addWord(lessonId, 0, "one", "yek", first, "x", 1, null, null);
        db.addWord(lessonId, 0, "two", "dwa", first, "x", 2, null, null);
        // The language "zz" differs from first_language_id, so no speech engine in the listening
        // test is set up for this word.
        db.addWord(lessonId, 0, "three", "dre", "zz", "x", 3, null, null);
        db.close();
    }

    private <T extends Activity> T start(Class<T> type, int questionCount) {
        // Screens that don't read QUESTION_COUNT are started with 0.
        Intent intent = new Intent(context, type).putExtra("LESSON_ID", lessonId).putExtra("QUESTION_COUNT", questionCount);
        // setup() runs create, start and resume, so views and the first question exist before the
        // test touches them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Answers the open choice question with the right definition or a wrong one. */
    private static void answerChoice(TestActivity activity, boolean right) {
        // This is the choice dialog that TestActivity opened for its current question.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The expected definition is read from the activity's own words and currentIndex, so the
        // helper needn't know the question order.
        String definition = activity.words.get(activity.currentIndex).definition;
        RadioGroup group = dialog.findViewById(R.id.rg_choices);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            // Comparing with right picks the matching button when right is true, and the first
            // non-matching one when false. If no button qualifies, none is checked and the answer
            // is still sent.
            if (button.getText().toString().equals(definition) == right) {
                button.setChecked(true);
                break;
            }
        }
        dialog.findViewById(R.id.btn_answer).performClick();
    }

    private static void answerWriting(TestActivity activity, String typed) {
        // The writing question is answered by filling the definition field and pressing check, as
        // a user would.
        activity.writingView.definitionInput.setText(typed);
        activity.findViewById(R.id.btn_check).performClick();
    }

    @Test
    public void testOfThreeWithTwoRightScoresTwoOfThree() {
        // With three questions the screen is expected to ask choice, writing, choice. Answers
        // right, right, wrong give 2 of 3.
        TestActivity activity = start(TestActivity.class, 3);
        answerChoice(activity, true);
        answerWriting(activity, activity.writingView.currentWord.definition);
        answerChoice(activity, false);
        // test_score takes the right count first and then the total.
        assertEquals(activity.getString(R.string.test_score, 2, 3), text(activity, R.id.tv_score));
    }

    @Test
    public void wrongWritingAnswerIsCountedWrong() {
        TestActivity activity = start(TestActivity.class, 2);
        answerChoice(activity, true);
        // The "not " prefix makes the text differ, so only the first answer counts and the score
        // is 1 of 2.
        answerWriting(activity, "not " + activity.writingView.currentWord.definition);
        assertEquals(activity.getString(R.string.test_score, 1, 2), text(activity, R.id.tv_score));
    }

    @Test
    public void writtenAnswersWithSurroundingSpacesCountRight() {
        TestActivity activity = start(TestActivity.class, 2);
        answerChoice(activity, true);
        // Both spaces must be trimmed before comparing, so 2 of 2 is expected.
        answerWriting(activity, " " + activity.writingView.currentWord.definition + " ");
        assertEquals(activity.getString(R.string.test_score, 2, 2), text(activity, R.id.tv_score));

        LearnWritingActivity learning = start(LearnWritingActivity.class, 0);
        // The first word is "one" with the answer "yek", so "yek " must count as good once the
        // trailing space is ignored.
        learning.writingView.answerInput.setText("yek ");
        learning.findViewById(R.id.btn_check).performClick();
        assertEquals(learning.getString(R.string.learning_write_result_good), text(learning, R.id.tv_result));
    }

    @Test
    public void testSettingStartsTheTestWithTheChosenCount() {
        Intent intent = new Intent(context, TestSettingActivity.class).putExtra("LESSON_ID", lessonId).putExtra("LESSON_WORD_COUNT", 3);
        TestSettingActivity activity = Robolectric.buildActivity(TestSettingActivity.class, intent).setup().get();
        // The picker's maximum comes from LESSON_WORD_COUNT, here 3.
        assertEquals(3, activity.questionCountPicker.getMaxValue());
        activity.questionCountPicker.setValue(2);
        activity.findViewById(R.id.btn_start_test).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), started.getComponent().getClassName());
        // The chosen picker value 2 must be passed on as QUESTION_COUNT.
        assertEquals(2, started.getIntExtra("QUESTION_COUNT", 0));
        assertEquals(lessonId, started.getIntExtra("LESSON_ID", 0));
    }

    @Test
    public void learnWritingShowsTheGoodAndTheBadResult() {
        LearnWritingActivity activity = start(LearnWritingActivity.class, 0);
        assertEquals("one", activity.wordView.getText().toString());
        // "yek" is right for "one". After next, the second word "two" expects "dwa", so the same
        // text must give the bad result.
        activity.writingView.answerInput.setText("yek");
        activity.findViewById(R.id.btn_check).performClick();
        assertEquals(activity.getString(R.string.learning_write_result_good), text(activity, R.id.tv_result));
        activity.findViewById(R.id.btn_next_question).performClick();
        activity.writingView.answerInput.setText("yek");
        activity.findViewById(R.id.btn_check).performClick();
        assertEquals(activity.getString(R.string.learning_write_result_bad), text(activity, R.id.tv_result));
    }

    @Test
    public void learningWalksThroughAllWordsToTheFinishPanel() {
        LearningActivity activity = start(LearningActivity.class, 0);
        // Each press of next shows the following word, and after the third press only the finish
        // panel remains.
        for (String term : new String[]{"one", "two", "three"}) {
            assertEquals(term, text(activity, R.id.tv_word));
            activity.findViewById(R.id.btn_next).performClick();
        }
        assertEquals(View.VISIBLE, activity.finishLayout.getVisibility());
        assertEquals(View.GONE, activity.wordLayout.getVisibility());
    }

    @Test
    public void listeningSpeaksEachSpeakableWordThenShowsItAndFinishes() {
        // Only the first language is registered as available to the text-to-speech engine, so "zz"
        // cannot be spoken.
        ShadowTextToSpeech.addLanguageAvailability(new Locale(context.getString(R.string.first_language_id)));
        // Release and init give SpeechManager a fresh engine that sees the availability set above.
        SpeechManager.instance.release();
        SpeechManager.instance.init(context, null, null, null, null);
        // The init listener is called by hand with SUCCESS, so the engine counts as ready before
        // the screen starts.
        shadowOf(SpeechManager.firstSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ListeningActivity activity = start(ListeningActivity.class, 0);
        // "three" is in a language no engine speaks, so it is left out.
        for (String term : new String[]{"one", "two"}) {
            // Each word is spoken first while its layout stays GONE, and appears only after Show.
            assertEquals(term, shadowOf(SpeechManager.firstSpeech).getLastSpokenText());
            assertEquals(View.GONE, activity.wordLayout.getVisibility());
            activity.findViewById(R.id.btn_show).performClick();
            assertEquals(term, text(activity, R.id.tv_word));
            activity.findViewById(R.id.btn_next).performClick();
        }
        assertEquals(View.VISIBLE, activity.finishLayout.getVisibility());
        // The finish text counts the 2 spoken words, not the lesson's 3.
        assertEquals(activity.getString(R.string.learning_finished, 2), text(activity, R.id.tv_finish));
        // Released so the shared engines don't carry over into other tests.
        SpeechManager.instance.release();
    }
}
