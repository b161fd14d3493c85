package com.ixlatra.pashtoenglishtranslator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlatra.pashtoenglishtranslator.R;
import com.ixlatra.pashtoenglishtranslator.model.TestItem;
import com.ixlatra.pashtoenglishtranslator.model.Word;

/**
 * TestView that test definition for a specific word
 */
public class LearnWritingView
        extends LinearLayout {

    public EditText answerInput;

    /** The word asked; the host sets it and the tv_word text for each question. */
    public Word currentWord;

    /**
     * super(null) passes a null context, and LinearLayout throws with a null context, so this
     * constructor cannot be used.
     */
    public LearnWritingView() {
        super(null);
    }

    /**
     * initialization
     *
     * @param context to show the view
     * @param attrs   attributes of the view
     */
    public LearnWritingView(final Context context,
                            final AttributeSet attrs) {
        super(context,
                attrs);

        // get the layout inflator
        final LayoutInflater inflator =
                (LayoutInflater) context.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inflate the layout
        /*
         * the view is in layout/learn_writing_view.xml
         */
        final View learnWritingView = inflator.inflate(
                R.layout.learn_writing_view,
                this,
                true);
        // These two are looked up but never kept or given listeners.
        TextView keyTextview = learnWritingView.findViewById(R.id.tv_word);

        Button nextQuestionButton = learnWritingView.findViewById(R.id.btn_next_question);

        answerInput = learnWritingView.findViewById(R.id.edt_definition);

    }


    /**
     * Builds the answer for the current question from the typed definition
     */
    public TestItem getAnswer() {
        TestItem test = new TestItem();


            Word word = new Word();

            word.definition = answerInput.getText().toString();
			test.question = currentWord;
            test.answer = word;
            // As in WritingTestView: the trimmed definition must equal the trimmed typed text.
            if (currentWord.definition != null) {
                test.isCorrect = currentWord.definition.trim().contentEquals(word.definition.trim());
            }
            test.testType = 2;
            return test;
    }
}
