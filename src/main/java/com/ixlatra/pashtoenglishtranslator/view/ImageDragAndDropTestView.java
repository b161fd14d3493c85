/*
 * Shows a term with two images and scores the image the user drags onto a target, then hands the
 * result to a DragnDropGameActivity. Pressing an image starts a drag whose clip text is that
 * image's index in choices and whose local state is the pressed view, which is hidden while
 * answerEnabled is true. The target's DropListener reads the index back, shows the chosen word's
 * image file, records selectedWord, marks it correct or wrong after 200 ms and passes getAnswer()
 * to onAnswer after 500 ms. choices, correctWord, answerEnabled and gameActivity are only read
 * here and must be set from outside, and speaking works as in ImageChoiceTestView.
 */
package com.ixlatra.pashtoenglishtranslator.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlatra.pashtoenglishtranslator.DragnDropGameActivity;
import com.ixlatra.pashtoenglishtranslator.R;
import com.ixlatra.pashtoenglishtranslator.model.TestItem;
import com.ixlatra.pashtoenglishtranslator.model.Word;

import utils.AudioUtils;
import utils.SpeechManager;
import util.StringUtils;
import com.bumptech.glide.Glide;
import callback.ClickableCallback;
import database.HistoryDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * TestView in which the user drags the image that matches a word onto a target
 */
public class ImageDragAndDropTestView
        extends LinearLayout {
    public HistoryDatabase wordDatabase;

    public DragnDropGameActivity gameActivity;
    public boolean answerEnabled = false;
    public Word selectedWord = new Word();
    public ArrayList<Word> choices = new ArrayList<>();

    public Drawable targetDrawable;

    public Word correctWord = null;
    public TextView termView;

    public ImageView image1View;
    public ImageView image2View;

    public ImageView targetView;

    public ImageView resultView;

    public ImageView speakButton;

    /**
     * Sent as the utterance id on API 21 and later, one per language engine.
     */
    public String firstUtteranceId = "6877";
    public String secondUtteranceId = "6878";
    public ArrayList<Word> wordList = new ArrayList<>();


    /**
     * Callbacks can come off the UI thread, so button changes go through runOnUiThread, which
     * needs an Activity context; the button is disabled while speaking and enabled again on done
     * or on error.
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
     * Registered as SpeechManager's second listener; it toggles the speak button in the same way.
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
     * Passed to SpeechManager.init; when invoked it makes the speak button clickable again.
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

    public ImageDragAndDropTestView() {
        this(null,
                null);
    }


    /**
     * initialization
     *
     * @param context to show the view
     * @param attrs   attributes of the view
     */
    public ImageDragAndDropTestView(final Context context,
                                    final AttributeSet attrs) {
        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // lookups below find them.
        super(context,
                attrs);

        // get the layout inflator
        final LayoutInflater inflator =
                (LayoutInflater) context.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /*
         * the view in xml is in the layout/image_dnd_view.xml
         */
        final View imageDndView = inflator.inflate(
                R.layout.image_dnd_view,
                this,
                true);
        termView = imageDndView.findViewById(R.id.txt_term);
        targetView = imageDndView.findViewById(R.id.iv_target);
        image1View = imageDndView.findViewById(R.id.iv_image_1);
        image2View = imageDndView.findViewById(R.id.iv_image_2);
        speakButton = imageDndView.findViewById(R.id.iv_speak);
        resultView = imageDndView.findViewById(R.id.iv_result);
        speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speakCurrentWord(ImageDragAndDropTestView.this);
                AudioUtils.playClickSound((
                        (Activity) (context)
                ).getApplicationContext(), speakButton);
            }
        });
        // Each touch listener carries its image's position in choices; that index travels as the
        // drag's clip text and picks the dropped word.
        image1View.setOnTouchListener(new DragTouchListener(0));
        image2View.setOnTouchListener(new DragTouchListener(1));
        // Only the target has a drag listener, so drops are handled only there.
        targetView.setOnDragListener(new DropListener());

        targetDrawable = context.getResources().getDrawable(R.drawable.target);
        synchronized (SpeechManager.class) {
            // synchronizes with the shared speech manager before it is used
        }
        // Registers this view's speech listeners and callbacks with the shared SpeechManager using
        // the Activity's application context.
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
     * Builds the answer for the current question from the word the user dropped
     *
     * @return TestItem object that is filed with  correct data
     */
    public TestItem getAnswer() {
        // Needs correctWord and both texts non-null; for example a selected " cat" and a correct
        // "cat " both trim to "cat" and count as correct.
        TestItem answer = new TestItem();

        answer.question = correctWord;
        answer.answer = this.selectedWord;
        // Both terms are trimmed, so a correct term with surrounding spaces still matches.
        answer.isCorrect = answer
                .answer
                .text
                .trim()
                .contentEquals(answer
                        .question
                        .text
                        .trim());
        answer.testType = 3;
        return answer;
    }

    /**
     * Drag listener of the target view: it accepts only this view's own drags, shows the dropped
     * image and scores it.
     */
    public final class DropListener implements View.OnDragListener {
        @Override
        public boolean onDrag(View layoutview, DragEvent dragevent) {
            switch (dragevent.getAction()) {
                // Only the images' own drags carry the dragged view as local state; a drag from
                // another app has none and is refused, so it is never dropped here.
                case DragEvent.ACTION_DRAG_STARTED:
                    return dragevent.getLocalState() != null;
                case DragEvent.ACTION_DROP:
                    // The clip text is the index that DragTouchListener stored, "0" or "1", so
                    // dropping the second image parses to 1 and selects choices.get(1).
                    String index = dragevent.getClipData().getItemAt(0).getText().toString();
                    int chosenItemIndex = Integer.parseInt(index);


                    // Image paths are relative to the app's files directory, so an imagePath of
                    // "a.png" resolves to filesDir + "/a.png"; the image is loaded only when the
                    // path is non-empty and the file exists, otherwise the target keeps its
                    // current picture.
                    File file = new File(getContext().getFilesDir()
                            + "/" + choices.get(chosenItemIndex).imagePath);
                    // selectedWord changes on every drop even while answers are disabled; scoring
                    // below happens only when answerEnabled is true and gameActivity is set.
                    selectedWord = choices.get(chosenItemIndex);
                    if (!StringUtils.isEmpty(selectedWord.imagePath)) {
                        if (file.exists()) {
                            // FIT_XY stretches the loaded image to fill the target's bounds.
                            targetView.setScaleType(ImageView.ScaleType.FIT_XY);
                            Glide.with(getContext())
                                    .load(Uri.fromFile(file))
                                    .into(targetView);
                        }
                    }
                    if (answerEnabled) {
                        if (gameActivity != null) {
                            // Disabled views do not pass touches to their touch listener, so no
                            // further drag can start for this question.
                            image1View.setEnabled(false);
                            image2View.setEnabled(false);
                            // show whether the dropped image is right
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    // The single resultView shows the mark whichever image was
                                    // dropped.
                                    if (selectedWord != null && selectedWord.text.contentEquals(correctWord.text)) {
                                        resultView.setImageResource(R.drawable.correct);

                                    } else {
                                        resultView.setImageResource(R.drawable.error);
                                    }
                                    resultView.setVisibility(VISIBLE);

                                }
                            }, 200);
                            //delay call to onAnswer so that user see result of their guess first
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    // gameActivity is read again when the delay ends, because the
                                    // public field can change during it.
                                    if (gameActivity != null) {
                                        gameActivity.onAnswer(getAnswer());
                                    }
                                }
                            }, 500);

                        }
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENDED:

                    if (answerEnabled) {

                        // The local state is the view handed to startDrag, made visible again here
                        // to undo the hiding done when the drag began.
                        View view = (View) dragevent.getLocalState();
                        view.setVisibility(View.VISIBLE);
                    }
                default:
                    break;
            }
            // Returning true for every other event, and for ACTION_DRAG_STARTED of an own drag, is
            // what makes the target keep receiving drag events, including the drop.
            return true;
        }
    }

    /**
     * Chooses the engine by matching correctWord's languageId with the two language id resource
     * strings; with no match nothing is spoken, and an engine that is not ready yet makes it
     * return silently.
     */
    public static void speakCurrentWord(ImageDragAndDropTestView instance) {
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
            // A locale with missing data or no support gives a long toast instead of speech.
            if (ttsSpeech.isLanguageAvailable(myLocale) == TextToSpeech.LANG_MISSING_DATA ||
                    ttsSpeech.isLanguageAvailable(myLocale) == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(instance.getContext(), instance.getResources().getString(R.string.language_not_supported), Toast.LENGTH_LONG).show();
            } else {
                ttsSpeech.setSpeechRate(1f);


                if (AudioUtils.isVolumeOff(instance.getContext())) {
                    //device's sound is turned off
                    Toast.makeText(instance.getContext(), instance.getContext().getString(R.string.volume_is_off), Toast.LENGTH_SHORT).show();
                } else {
                    // QUEUE_FLUSH drops anything the engine is speaking or has queued; API 21 and
                    // later pass the utterance id, while older versions use the form without one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ttsSpeech.speak(word.text, TextToSpeech.QUEUE_FLUSH, null, ttsUtteranceId);
                    } else {
                        ttsSpeech.speak(word.text, TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
            }
        }
    }

    /**
     * Starts dragging one image as soon as it is pressed, carrying the image's index.
     */
    public final class DragTouchListener implements OnTouchListener {
        public int index;

        public DragTouchListener(int index) {
            this.index = index;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN starts a drag and is consumed; every other event returns false and
            // is left to the view.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ClipData.Item item = new ClipData.Item(String.valueOf(index));

                // The clip holds one plain-text item with the index, which the target's drop
                // branch parses back; "IMAGE_DRAG_TAG" is only the clip's label.
                ClipData dragData = new ClipData("IMAGE_DRAG_TAG",
                        new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN},
                        item);

                View.DragShadowBuilder myShadow = new DragShadowBuilder(v);
                // Passing the view as local state is what lets ACTION_DRAG_STARTED accept this
                // drag.
                v.startDrag(dragData,  // the data to be dragged
                        myShadow,  // the drag shadow builder
                        v,      // the dragged view, restored when the drag ends
                        0          // flags (not currently used, set to 0)
                );

                // The pressed image is hidden during the drag so that only its shadow shows; while
                // answers are disabled it stays visible.
                if (answerEnabled) {
                    v.setVisibility(INVISIBLE);
                }

                return true;
            }

            return false;
        }

    }
}
