package com.ixlatra.pashtoenglishtranslator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixlatra.pashtoenglishtranslator.R;
import com.ixlatra.pashtoenglishtranslator.TTMABaseActivity;
import com.ixlatra.pashtoenglishtranslator.model.TestItem;
import com.ixlatra.pashtoenglishtranslator.model.Word;

import java.util.List;

/**
 * TestView that asks the definition of a word among several choices; it is shown in a dialog
 * whose answer button reports getAnswer() to answerCallback (see ChoiceTestClickListener).
 */
public class ChoiceTestView extends LinearLayout {
    /** The host; it implements TestAnswerCallback. */
    public TTMABaseActivity answerCallback;

    public Word correctWord;

    public List<Word> choices;

    public TextView wordView;

    public RadioGroup choiceGroup;

    public Button answerButton;

    /**
     * the view in xml is in layout/choice_test_view.xml
     */
    public ChoiceTestView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final View view = LayoutInflater.from(context).inflate(R.layout.choice_test_view, this, true);
        wordView = view.findViewById(R.id.tv_word);
        choiceGroup = view.findViewById(R.id.rg_choices);
        answerButton = view.findViewById(R.id.btn_answer);
    }

    /**
     * Shows the word's term and one radio button per choice (the definitions).
     */
    public void setQuestion(Word word, List<Word> choices) {
        this.correctWord = word;
        this.choices = choices;
        wordView.setText(word.text);
        // Buttons from an earlier question are removed first.
        choiceGroup.removeAllViews();
        for (int i = 0; i < choices.size(); i++) {
            RadioButton button = new RadioButton(getContext());
            // Each button needs its own id so the RadioGroup keeps exactly one checked.
            button.setId(View.generateViewId());
            // The tag holds the choice's index. getAnswer maps the checked button back to choices
            // through it, because generated ids don't follow the list order.
            button.setTag(i);
            button.setText(choices.get(i).definition);
            choiceGroup.addView(button);
        }
    }

    /**
     * The checked choice against the asked word; no choice checked counts as wrong.
     */
    public TestItem getAnswer() {
        TestItem answer = new TestItem();
        answer.question = correctWord;
        // With nothing checked the id is -1 (View.NO_ID), and findViewById gives null.
        View checked = choiceGroup.findViewById(choiceGroup.getCheckedRadioButtonId());
        answer.answer = checked == null ? new Word() : choices.get((Integer) checked.getTag());
        // Compared with matches, not identity: ids decide for saved words, terms for unsaved ones.
        answer.isCorrect = checked != null && answer.answer.matches(correctWord);
        answer.testType = 1;
        return answer;
    }
}
