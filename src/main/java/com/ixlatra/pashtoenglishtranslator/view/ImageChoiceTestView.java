/*
 * Shows a term with two images and scores which image the user taps, then hands the result to an
 * ImageChoiceGameActivity. The fields choices, correctWord, answerEnabled and gameActivity are
 * only read in this class, so they must be set from outside before a tap counts. A tap records
 * choices.get(index), shows a correct or error mark under that image after 200 ms, then passes
 * getAnswer() to onAnswer after 500 ms. The speak button reads correctWord aloud through
 * SpeechManager's engines, and the listeners registered in the constructor enable and disable it
 * while speech plays.
 */
package com.ixlatra.pashtoenglishtranslator.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlatra.pashtoenglishtranslator.ImageChoiceGameActivity;
import com.ixlatra.pashtoenglishtranslator.R;
import com.ixlatra.pashtoenglishtranslator.model.TestItem;
import com.ixlatra.pashtoenglishtranslator.model.Word;

import utils.AudioUtils;
import utils.SpeechManager;
import callback.ClickableCallback;
import database.HistoryDatabase;

import java.util.ArrayList;
import java.util.Locale;

/**
 * TestView in which the user picks the image that matches a word
 */
public class ImageChoiceTestView
        extends LinearLayout {
    public HistoryDatabase wordDatabase;

    public ImageChoiceGameActivity gameActivity;
    public boolean answerEnabled = false;
    public Word selectedWord = new Word();
    public final static int DEFAULT_INDEX = 0;
    public ArrayList<Word> choices = new ArrayList<>();

    public Word correctWord = null;
    public TextView termView;

    public ImageView image1View;
    public ImageView image2View;

    public ImageView result1View;
    public ImageView result2View;

    public ImageView speakButton;

    /**
     * Sent as the utterance id on API 21 and later, the first with the first-language engine and
     * the second with the second-language engine.
     */
    public String firstUtteranceId = "6879";
    public String secondUtteranceId = "6880";
    public ArrayList<Word> wordList = new ArrayList<>();


    /**
     * Progress callbacks can arrive off the UI thread, so each button change is posted with
     * runOnUiThread, which needs getContext() to be an Activity; the button is disabled while an
     * utterance plays and enabled again on done or on error, so a failed utterance does not leave
     * it disabled.
     */
    public UtteranceProgressListener firstSpeechListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    speakButton.setEnabled(false);
                }
            });
        }

        @Override
        public void onDone(String utteranceId) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    speakButton.setEnabled(true);
                }
            });
        }

        @Override
        public void onError(String utteranceId) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    speakButton.setEnabled(true);
                }
            });
        }
    };

    /**
     * Passed to SpeechManager.init as the second listener; it toggles the speak button the same
     * way as the first.
     */
    public UtteranceProgressListener secondSpeechListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    speakButton.setEnabled(false);
                }
            });
        }

        @Override
        public void onDone(String utteranceId) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    speakButton.setEnabled(true);
                }
            });
        }

        @Override
        public void onError(String utteranceId) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    speakButton.setEnabled(true);
                }
            });
        }
    };


    /**
     * Handed to SpeechManager.init with the listeners; when invoked it makes the speak button
     * clickable again.
     */
    public ClickableCallback firstClickableCallback = new ClickableCallback() {
        @Override
        public void onComplete() {
            speakButton.setClickable(true);
        }
    };

    public ClickableCallback secondClickableCallback = new ClickableCallback() {
        @Override
        public void onComplete() {
            speakButton.setClickable(true);
        }
    };

    public ImageChoiceTestView() {
        this(null,
                null);
    }


    /**
     * initialization
     *
     * @param context to show the view
     * @param attrs   attributes of the view
     */
    public ImageChoiceTestView(final Context context,
                               final AttributeSet attrs) {
        // Inflating with attachToRoot true adds the layout's views as children of this view, so
        // the lookups below find them under the returned root.
        super(context,
                attrs);

        // get the layout inflator
        final LayoutInflater inflator =
                (LayoutInflater) context.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /*
         * the view in xml is in the layout/image_choice_view.xml
         */
        final View imageChoiceView = inflator.inflate(
                R.layout.image_choice_view,
                this,
                true);
        termView = imageChoiceView.findViewById(R.id.txt_term);
        image1View = imageChoiceView.findViewById(R.id.iv_image_1);
        image2View = imageChoiceView.findViewById(R.id.iv_image_2);
        speakButton = imageChoiceView.findViewById(R.id.iv_speak);
        result1View = imageChoiceView.findViewById(R.id.iv_result_1);
        result2View = imageChoiceView.findViewById(R.id.iv_result_2);
        // Each listener's index is the position in choices that its image stands for, so choices
        // must be ordered to match what image1View and image2View display.
        image1View.setOnClickListener(new ImageClickListener(0));
        image2View.setOnClickListener(new ImageClickListener(1));
        speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speakCurrentWord(ImageChoiceTestView.this);
                AudioUtils.playClickSound((
                        (Activity) (context)
                ).getApplicationContext(), speakButton);
            }
        });
        synchronized (SpeechManager.class) {
            // synchronizes with the shared speech manager before it is used
        }
        // Registers this view's speech listeners and clickable callbacks with the shared
        // SpeechManager, using the application context of the hosting Activity.
        SpeechManager
                .instance
                .init(
                        ((Activity) getContext()).getApplicationContext(),
                        firstSpeechListener,
                        secondSpeechListener,
                        firstClickableCallback,
                        secondClickableCallback);
    }

    /**
     * Builds the answer for the current question from the word the user selected
     *
     * @return TestItem object that is filed with  correct data
     */
    public TestItem getAnswer() {
        // Needs correctWord and both texts non-null; only the selected text is trimmed, so a
        // selected "tree " against "tree" counts as correct, while a selected "tree" against "tree
        // " does not.
        TestItem answer = new TestItem();

        answer.question = correctWord;
        answer.answer = this.selectedWord;
        answer.isCorrect = answer
                .answer
                .text
                .trim()
                .contentEquals(answer
                        .question
                        .text);
        answer.testType = 3;
        return answer;
    }

    /**
     * Handles a tap on one image; it does nothing unless answerEnabled is true and gameActivity is
     * set.
     */
    public final class ImageClickListener implements OnClickListener {
        public int index;

        public ImageClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(final View view) {

            if (answerEnabled) {
                if (gameActivity != null) {
                    // Both images are disabled at once so a second tap cannot submit another
                    // answer for the same question.
                    image1View.setEnabled(false);
                    image2View.setEnabled(false);
                    // show whether the chosen image is right
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // getAnswer in the 500 ms runnable reads selectedWord, so this 200 ms
                            // runnable must run first for the tapped word to be scored.
                            selectedWord = choices.get(index);

                            // Example: tapping the second image (index 1) when choices.get(1).text
                            // equals correctWord.text shows the correct mark in result2View; any
                            // other text shows the error mark there.
                            if (index == 0) {
                                if (selectedWord != null && selectedWord.text.contentEquals(correctWord.text)) {
                                    result1View.setImageResource(R.drawable.correct);

                                } else {
                                    result1View.setImageResource(R.drawable.error);
                                }
                                result1View.setVisibility(VISIBLE);
                            } else {
                                if (selectedWord != null && selectedWord.text.contentEquals(correctWord.text)) {
                                    result2View.setImageResource(R.drawable.correct);

                                } else {
                                    result2View.setImageResource(R.drawable.error);
                                }
                                result2View.setVisibility(VISIBLE);
                            }

                        }
                    }, 200);
                    //delay call to onAnswer so that user see result of their guess first
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // gameActivity is read again when the delay ends, because the public
                            // field can change during it.
                            if (gameActivity != null) {
                                gameActivity.onAnswer(getAnswer());
                            }
                        }
                    }, 500);

                }
            }
        }
    }

    /**
     * Picks the engine by matching correctWord's languageId with the first_language_id and
     * second_language_id resource strings; if neither matches nothing is spoken, and if the
     * matching engine is not yet available it returns without a message.
     */
    public static void speakCurrentWord(ImageChoiceTestView instance) {
        final Word word = instance.correctWord;
        final Locale myLocale = new Locale(word.languageId);
        TextToSpeech ttsSpeech = null;
        String ttsUtteranceId = "";

        if (word.languageId.contentEquals(instance.getResources().getString(R.string.first_language_id))) {
            ttsSpeech = SpeechManager.getFirstLanguageSpeech();

            if (!SpeechManager.isFirstLanguageAvailable()) {
                //speech not initialized yet
                return;
            }

            ttsUtteranceId = instance.firstUtteranceId;
        } else if (word.languageId.contentEquals(instance.getResources().getString(R.string.second_language_id))) {
            ttsSpeech = SpeechManager.getSecondLanguageSpeech();

            if (!SpeechManager.isSecondLanguageAvailable()) {
                //speech not initialized yet
                return;
            }

            ttsUtteranceId = instance.secondUtteranceId;
        }

        if (ttsSpeech != null) {
            // Missing voice data or an unsupported locale gives a long toast instead of speech.
            if (ttsSpeech.isLanguageAvailable(myLocale) == TextToSpeech.LANG_MISSING_DATA ||
                    ttsSpeech.isLanguageAvailable(myLocale) == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(instance.getContext(), instance.getResources().getString(R.string.language_not_supported), Toast.LENGTH_LONG).show();
            } else {
                ttsSpeech.setSpeechRate(1f);


                if (AudioUtils.isVolumeOff(instance.getContext())) {
                    //device's sound is turned off
                    Toast.makeText(instance.getContext(), instance.getContext().getString(R.string.volume_is_off), Toast.LENGTH_SHORT).show();
                } else {
                    // QUEUE_FLUSH drops whatever the engine is speaking or has queued; from API 21
                    // the overload that carries the utterance id is used, and below that the older
                    // form without one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ttsSpeech.speak(word.text, TextToSpeech.QUEUE_FLUSH, null, ttsUtteranceId);
                    } else {
                        ttsSpeech.speak(word.text, TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
            }
        }
    }
}
