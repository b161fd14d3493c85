package com.ixlatra.pashtoenglishtranslator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlatra.pashtoenglishtranslator.R;
import com.ixlatra.pashtoenglishtranslator.model.TestItem;
import com.ixlatra.pashtoenglishtranslator.model.Word;

/**
 * TestView that test definition for a specific word
 */
public class WritingTestView
        extends LinearLayout {
    public Word currentWord;

    public TextView wordView;

    public EditText definitionInput;

    /**
     * super(null) passes a null context, so this constructor throws as soon as it is called.
     */
    public WritingTestView() {
        super(null);
    }


    /**
     * initialization
     *
     * @param context to show the view
     * @param attrs   attributes of the view
     */
    public WritingTestView(final Context context,
                           final AttributeSet attrs) {
        super(context,
                attrs);

        // get the layout inflator
        final LayoutInflater inflator =
                (LayoutInflater) context.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /*
         * the view in xml is in the layout/writing_test_view.xml
         */
        final View writingTestView = inflator.inflate(
                R.layout.writing_test_view,
                this,
                true);
        wordView = writingTestView.findViewById(R.id.tv_word);
        definitionInput = writingTestView.findViewById(R.id.edt_definition);

    }


    /**
     * Compares the typed definition with currentWord's definition. currentWord must be set before
     * this is called, or the method throws.
     */
    public TestItem getAnswer() {
        TestItem answer = new TestItem();

        answer.question = this.currentWord;

        Word word = new Word();

        word.definition = definitionInput.getText().toString();
        answer.answer = word;
        // When the word has no definition, isCorrect keeps its default value from TestItem.
        if (answer.question.definition != null) {
            // Both the expected definition and the typed text are trimmed, so spaces around a
            // right answer do not make it count as wrong.
            answer.isCorrect = answer
                    .question
                    .definition
                    .trim()
                    .contentEquals(definitionInput.getText().toString().trim());
        }

        // Marks this as test type 2, while the image tests use 3.
        answer.testType = 2;
        return answer;
    }

}
