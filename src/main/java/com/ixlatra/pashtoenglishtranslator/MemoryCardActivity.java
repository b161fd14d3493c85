/*
 * Runs a flash-card review of one lesson's words. It loads the deck from HistoryDatabase or from
 * saved instance state, and shows one card at a time. A 3D flip swaps between the word and its
 * definition, and two text-to-speech engines held by SpeechManager read words aloud. A swipe that
 * calls showNext marks the word memorized in the database and counts it known. The opposite swipe
 * counts it as keep learning. Both advance, and at the last card a finish dialog offers to
 * continue or reset the lesson. The fields cards, currentIndex and the two counters are state
 * shared with the static helpers nextCard, restartLesson and speakCurrentWord. Any code that
 * replaces or reorders cards must reset currentIndex and the progress views before calling
 * showCurrentWord. Speech listeners toggle the speak buttons from engine callbacks, and the
 * lifecycle methods pause, stop and release the engines and ad views in step with the activity.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixlatra.pashtoenglishtranslator.model.Word;
import com.startapp.sdk.ads.banner.Banner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import app.callbacks.MemoryCardAdListener;
import app.callbacks.MemoryCardBannerListener;
import app.callbacks.PreferenceStore;
import app.callbacks.SwipeTouchListener;
import callback.ClickableCallback;
import database.HistoryDatabase;
import utils.AdHelper;
import utils.AudioUtils;
import utils.SpeechManager;

public class MemoryCardActivity extends TTMABaseActivity {
    public TextView wordText, definitionText,
                        progressText, knownCountText, notKnownCountText;
    public SeekBar progressBar;
    public ImageView speakNormalButton, speakSlowButton, helpButton,
                        shuffleButton, closeButton;
    /**
     * These are the two faces swapped by the out and in animators; isFlipped records which one is
     * showing.
     */
    public View cardFront, cardBack;
    public FrameLayout cardContainer;
    /**
     * Loaded once in onCreate from animator resources and retargeted before every flip, so the
     * same two AnimatorSet instances serve both directions.
     */
    public AnimatorSet outAnimator;
    public AnimatorSet inAnimator;
    public HistoryDatabase wordDatabase;
    /**
     * Holds the deck for lessonId in display order; shuffle reorders it in place and restartLesson
     * replaces it with a fresh database read.
     */
    public ArrayList<Word> cards;
    /**
     * Index into cards of the card on screen; nextCard only advances while a following card
     * exists, and shuffle and restartLesson put it back to 0.
     */
    public int currentIndex = 0;
    /**
     * True while cardBack is showing; it is not written to the instance state, so a recreated
     * activity starts with cardFront in view.
     */
    public boolean isFlipped = false;
    public PreferenceStore speechPreferences;
    /**
     * lessonId comes from the LESSON_ID extra; the two counters count swipes in the current pass
     * and are zeroed by shuffle and restartLesson, not by moving between cards.
     */
    public int lessonId, knownCount = 0, notKnownCount = 0;
    public BottomSheetDialog helpDialog;
    public Button okButton;
    /**
     * Passed with each speak call so engine callbacks report which utterance they concern; the
     * listeners in this class ignore the id they receive.
     */
    public String firstUtteranceId = "6871";
    public String secondUtteranceId = "6872";

    public LinearLayout mainContent;
    /**
     * Created in onCreate, where it decides which of the two banner views stays in the layout;
     * destroyed in onDestroy.
     */
    public AdHelper adManager = null;
    public AdView adView;
    public Banner startAppBanner;
    public RelativeLayout rootLayout;

    /**
     * Created with the activity and handed to SpeechManager.init in onCreate and again in
     * onRestart.
     */
    public MemoryCardActivity.FirstSpeechListener firstSpeechListener = new MemoryCardActivity.FirstSpeechListener();
    public MemoryCardActivity.SecondSpeechListener secondSpeechListener = new MemoryCardActivity.SecondSpeechListener();
    public MemoryCardActivity.FirstClickableCallback firstClickableCallback = new MemoryCardActivity.FirstClickableCallback();
    public MemoryCardActivity.SecondClickableCallback secondClickableCallback = new MemoryCardActivity.SecondClickableCallback();

    /**
     * Both click callbacks re-enable the two speak buttons.
     */
    private class FirstClickableCallback extends ClickableCallback {

        @Override
        public void onComplete() {
            speakNormalButton.setClickable(true);
            speakSlowButton.setClickable(true);
        }
    }

    /**
     * Identical to FirstClickableCallback; passed as the second callback to SpeechManager.init.
     */
    private class SecondClickableCallback extends ClickableCallback {
        @Override
        public void onComplete() {
            speakNormalButton.setClickable(true);
            speakSlowButton.setClickable(true);
        }
    }

    /**
     * Keeps both speak buttons disabled while an utterance is playing and re-enables them on
     * completion, error or stop. Engine callbacks arrive off the main thread, so every view change is
     * posted through runOnUiThread.
     */
    private class FirstSpeechListener extends UtteranceProgressListener {

        @Override
        public void onDone(String utteranceId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    speakNormalButton.setEnabled(true);
                    speakSlowButton.setEnabled(true);
                }
            });
        }

        @Override
        public void onError(String utteranceId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    speakNormalButton.setEnabled(true);
                    speakSlowButton.setEnabled(true);
                }
            });
        }

        @Override
        public void onStart(String utteranceId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    speakNormalButton.setEnabled(false);
                    speakSlowButton.setEnabled(false);
                }
            });
        }

        @Override
        public void onStop(String utteranceId, boolean interrupted) {
            // An utterance cut off by stop() reports neither done nor error, only this.
            onDone(utteranceId);
        }
    }

    /**
     * Same button handling as FirstSpeechListener; passed as the second listener to
     * SpeechManager.init.
     */
    private class SecondSpeechListener extends UtteranceProgressListener {

        @Override
        public void onDone(String utteranceId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    speakNormalButton.setEnabled(true);
                    speakSlowButton.setEnabled(true);
                }
            });
        }

        @Override
        public void onError(String utteranceId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    speakNormalButton.setEnabled(true);
                    speakSlowButton.setEnabled(true);
                }
            });
        }

        @Override
        public void onStart(String utteranceId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    speakNormalButton.setEnabled(false);
                    speakSlowButton.setEnabled(false);
                }
            });
        }

        @Override
        public void onStop(String utteranceId, boolean interrupted) {
            // An utterance cut off by stop() reports neither done nor error, only this.
            onDone(utteranceId);
        }
    }


    /**
     * Draws the card at currentIndex and updates the counter and the bar. If auto-speak is on in
     * speechPreferences and at least one engine is available, it then reads the word at normal
     * rate. Progress is 1-based: with 5 cards and currentIndex 2, the text reads 3/5 and the bar
     * sits at 3. currentIndex is used unchecked, so callers must keep it valid for cards.
     */
    public void showCurrentWord() {
        if (cards.size() > 0) {
            Word currentWord = cards.get(currentIndex);

            wordText.setText(currentWord.text);
            definitionText.setText(currentWord.definition);

            progressText.setText(String.format("%d/%d", currentIndex + 1, cards.size()));
            progressBar.setProgress(currentIndex + 1);

            if ((SpeechManager.isFirstLanguageAvailable() || SpeechManager.isSecondLanguageAvailable())
                    && speechPreferences.isAutoSpeak()) {
                // Automatic reading stays silent when the volume is off
                TextToSpeech textToSpeech = null;
                String utteranceId = "";

                // The word's languageId doubles as the locale tag checked against the chosen
                // engine.
                Locale currentLang = new Locale(currentWord.languageId);
                // The engine is picked by comparing languageId with the two configured language
                // ids; a word matching neither leaves textToSpeech null and nothing is spoken. If
                // the matching engine is unavailable, the method returns early, after the text and
                // progress are already shown.
                if (currentWord.languageId.contentEquals(getResources().getString(R.string.first_language_id))) {
                    if (!SpeechManager.isFirstLanguageAvailable()) {
                        return;
                    }

                    textToSpeech = SpeechManager.getFirstLanguageSpeech();
                    utteranceId = firstUtteranceId;
                } else if (currentWord.languageId.contentEquals(getResources().getString(R.string.second_language_id))) {
                    if (!SpeechManager.isSecondLanguageAvailable()) {
                        return;
                    }

                    textToSpeech = SpeechManager.getSecondLanguageSpeech();
                    utteranceId = secondUtteranceId;
                }

                if (textToSpeech != null) {
                    // Missing voice data or an unsupported locale shows a toast instead of
                    // speaking.
                    if (textToSpeech.isLanguageAvailable(currentLang) == TextToSpeech.LANG_MISSING_DATA ||
                            textToSpeech.isLanguageAvailable(currentLang) == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Toast.makeText(this, getResources().getString(R.string.language_not_supported), Toast.LENGTH_LONG).show();
                    } else {
                        // The rate is reset here because the slow button leaves the shared engine
                        // at 0.2.
                        textToSpeech.setSpeechRate(1.0f);
                        if (!AudioUtils.isVolumeOff(this)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // QUEUE_FLUSH drops anything still queued on this engine, so
                                // moving quickly through cards reads only the latest word.
                                textToSpeech.speak(currentWord.text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
                            } else {
                                // Older platforms take the utterance id through a parameter map
                                // rather than a separate argument.
                                HashMap<String, String> params = new HashMap<>();
                                params.put("utteranceId", utteranceId);
                                textToSpeech.speak(currentWord.text, TextToSpeech.QUEUE_FLUSH, params);
                            }
                        }
                    }
                }
            }
        } else {
            // With an empty deck the card is blanked, and the progress text and counters are left
            // to the caller.
            wordText.setText("");
            definitionText.setText("");
        }
    }

    /**
     * Speaks the current card on demand at the given rate (1.0 normal, 0.2 slow). Unlike
     * auto-speak, a muted device gets a short toast instead of silence. An empty deck (every word
     * known, finish dialog dismissed) speaks nothing.
     */
    public static void speakCurrentWord(MemoryCardActivity activity, float ratio) {
        TextToSpeech textToSpeech = null;
        String utteranceId = "";

        if (activity.cards.size() == 0) {
            return;
        }
        Word currentWord = activity.cards.get(activity.currentIndex);
        Locale currentLang = new Locale(currentWord.languageId);
        // Engine choice follows the same rules as in showCurrentWord: no match means silence, and
        // an unavailable engine returns early.
        if (currentWord.languageId.contentEquals(activity.getResources().getString(R.string.first_language_id))) {
            if (!SpeechManager.isFirstLanguageAvailable()) {
                return;
            }

            textToSpeech = SpeechManager.getFirstLanguageSpeech();
            utteranceId = activity.firstUtteranceId;
        } else if (currentWord.languageId.contentEquals(activity.getResources().getString(R.string.second_language_id))) {
            if (!SpeechManager.isSecondLanguageAvailable()) {
                return;
            }

            textToSpeech = SpeechManager.getSecondLanguageSpeech();
            utteranceId = activity.secondUtteranceId;
        }

        if (textToSpeech != null) {
            if (textToSpeech.isLanguageAvailable(currentLang) == TextToSpeech.LANG_MISSING_DATA ||
                    textToSpeech.isLanguageAvailable(currentLang) == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(activity, activity.getResources().getString(R.string.language_not_supported), Toast.LENGTH_LONG).show();
            } else {
                // The rate stays on the shared engine until the next setSpeechRate, which
                // showCurrentWord sets back to 1.0 before auto-speaking.
                textToSpeech.setSpeechRate(ratio);
                if (AudioUtils.isVolumeOff(activity)){
                    Toast.makeText(
                            activity,
                            activity.getString(R.string.volume_is_off),
                            Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        textToSpeech.speak(currentWord.text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
                    } else {
                        textToSpeech.speak(currentWord.text, TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
            }
        }
    }

    /**
     * Advances one card and redraws, and does nothing on the last card. With 4 cards at index 3, 3
     * < 3 fails and the index stays. Callers needing an end-of-deck action check the index
     * themselves, as the swipe handlers do.
     */
    public static void nextCard(MemoryCardActivity activity) {
        if (activity.currentIndex < activity.cards.size() - 1) {
            activity.currentIndex = activity.currentIndex + 1;
            activity.showCurrentWord();
        }
    }

    /**
     * Starts the lesson again from a fresh database read rather than the in-memory deck. It zeroes
     * both counters and resets the index and progress views before showCurrentWord draws card 0.
     * With 5 words the bar gets progress 1 of max 5 and the text 1/5. An empty result shows 0/0
     * and the finish dialog again, and showCurrentWord then blanks the card.
     */
    public static void restartLesson(MemoryCardActivity activity) {
        activity.cards = activity.wordDatabase.getLessonWords(activity.lessonId);
        activity.knownCount = 0;
        activity.notKnownCount = 0;

        if (activity.cards.size() > 0) {
            activity.currentIndex = 0;
            activity.progressBar.setProgress(1);
            activity.progressBar.setMax(activity.cards.size());

            activity.progressText.setText(
                    String.format("%d/%d", activity.currentIndex + 1, activity.cards.size()));
        } else {
            activity.progressText.setText("0/0");
            activity.showFinishDialog();
        }

        activity.knownCountText.setText(String.format(activity.getString(R.string.learning_memory_card_mark_known), activity.knownCount));
        activity.notKnownCountText.setText(String.format(activity.getString(R.string.learning_memory_card_mark_keep_learning), activity.notKnownCount));
        activity.showCurrentWord();
    }

    /**
     * Builds the dialog from start_memory_card_dialog and reports knownCount against the deck
     * size. Both buttons dismiss it and call restartLesson, so the lesson is always reloaded from
     * the database afterwards. Only touches outside the dialog are blocked from closing it.
     */
    public void showFinishDialog() {
        // custom dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.start_memory_card_dialog, viewGroup, false);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        Button continueButton = dialogView.findViewById(R.id.btn_continue);

        // Continue is hidden once every card in the deck was counted known, leaving only reset:
        // with 5 cards and 5 known it is hidden, with 3 known it is shown.
        if (knownCount == cards.size()) {
            continueButton.setVisibility(View.GONE);
        }

        Button resetButton = dialogView.findViewById(R.id.btn_reset);
        TextView congratulationText = dialogView.findViewById(R.id.tv_congratulation);
        congratulationText.setText(String.format(getString(R.string.finish_learning_memory_card),
                knownCount, cards.size()));

        // Set up the buttons
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                restartLesson(MemoryCardActivity.this);
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forget every word memorized in this lesson
                SQLiteDatabase database = wordDatabase.getWritableDatabase();
                ContentValues values = new ContentValues();
                // Clears the memorized flag on every word row of this lesson_id, undoing the
                // markMemorized calls made by swipes, before restartLesson reloads the deck.
                values.put("memorized", 0);
                database.updateWithOnConflict("word", values, "lesson_id = ?",
                        new String[]{String.valueOf(lessonId)}, SQLiteDatabase.CONFLICT_IGNORE);
                alertDialog.dismiss();
                restartLesson(MemoryCardActivity.this);
            }
        });
    }

    /**
     * Wires views, ads, dialogs and listeners, then takes the deck from saved state or the
     * database and sets up the flip. It finishes by initialising speech and showing the current
     * card. cards and currentIndex must be settled before the progress views and showCurrentWord
     * read them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_card);

        mainContent = findViewById(R.id.main_content);

        adManager = new AdHelper(this);

        adView = findViewById(R.id.adView);
        startAppBanner = findViewById(R.id.startappAdView);
        rootLayout = findViewById(R.id.rl_memory_card);

        // Only one banner network is kept. With StartApp enabled, the Google Mobile Ads view is
        // hidden and removed from the root. Otherwise that view loads adManager's request, and the
        // StartApp banner is removed instead.
        if (adManager.isStartAppEnabled()) {
            if (adView != null) {
                adView.setVisibility(View.GONE);

                if (rootLayout != null) {
                    rootLayout.removeView(adView);
                }
            }

            if (startAppBanner != null) {
                startAppBanner.setBannerListener(new MemoryCardBannerListener(this));
            }
        } else {
            if (adView != null) {
                adView.loadAd(adManager.adRequest);
                adView.setAdListener(new MemoryCardAdListener(this));
            }

            if (startAppBanner != null) {
                startAppBanner.setVisibility(View.GONE);

                if (rootLayout != null) {
                    rootLayout.removeView(startAppBanner);
                }
            }
        }
        // The help sheet is built once here and later only shown or dismissed.
        helpDialog = new BottomSheetDialog(this);
        helpDialog.setContentView(R.layout.memory_card_help_dialog);
        okButton = helpDialog.findViewById(R.id.btn_ok);


        // Initialize card UI
        wordText = findViewById(R.id.word);
        definitionText = findViewById(R.id.definition);

        // Initialize animations
        outAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.out_animation);
        inAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.in_animation);

        // Initialize card views
        cardFront = findViewById(R.id.card_front);
        cardBack = findViewById(R.id.card_back);

        // Initialize progress UI
        progressText = findViewById(R.id.tv_current_item);
        progressBar = findViewById(R.id.sb_current_item);
        cardContainer = findViewById(R.id.fl_card);

        // Initialize speak buttons
        speakSlowButton = findViewById(R.id.iv_speak_slow);
        speakNormalButton = findViewById(R.id.iv_speak_normal);
        closeButton = findViewById(R.id.iv_close);
        knownCountText = findViewById(R.id.tv_known_word);
        notKnownCountText = findViewById(R.id.tv_not_known_word);
        helpButton = findViewById(R.id.iv_help);
        shuffleButton = findViewById(R.id.iv_shuffle);

        // Initialize preference store
        speechPreferences = new PreferenceStore(this);

        // Initialize database
        Intent callerIntent = getIntent();
        // Without a LESSON_ID extra, the id falls back to 0.
        lessonId = callerIntent.getIntExtra("LESSON_ID", 0);
        wordDatabase = new HistoryDatabase(getApplicationContext());

        currentIndex = 0;
        // After recreation the deck, position and counters come from the bundle written by
        // onSaveInstanceState, so a shuffled order and scores survive without a database read.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState
                    .getInt("CURRENT_INDEX", 0);
            cards = savedInstanceState.getParcelableArrayList("MEMORY_CARD_DATAS");
            knownCount = savedInstanceState.getInt("KNOWN_WORD_COUNT");
            notKnownCount = savedInstanceState.getInt("NOT_KNOWN_WORD_COUNT");
        } else {
            // Load memory cards from database
            cards = wordDatabase.getLessonWords(lessonId);
        }
        knownCountText.setText(String.format(getString(R.string.learning_memory_card_mark_known), knownCount));
        notKnownCountText.setText(String.format(getString(R.string.learning_memory_card_mark_keep_learning), notKnownCount));

        // On a fresh start a WORD extra jumps to the first card with that exact text; with no
        // match, no extra, or a restored state, the index set above stays.
        String targetWord = callerIntent.getStringExtra("WORD");
        for (int i = 0; i < cards.size(); i++) {
            Word card = cards.get(i);
            // Matching is exact and case-sensitive through contentEquals.
            if (savedInstanceState == null && targetWord != null && card.text.contentEquals(targetWord)) {
                currentIndex = i;
                break;
            }
        }

        // Move the camera away so the flipping card is not clipped
        float scale = getResources().getDisplayMetrics().density * 8000;
        // Scaling by density keeps the perspective alike across screens; density 2.0 gives a
        // distance of 16000.
        cardFront.setCameraDistance(scale);
        cardBack.setCameraDistance(scale);

        // isFlipped is still false in a new instance, so this plays the in animation on cardFront
        // and the card opens on its word side.
        if (isFlipped) {
            outAnimator.setTarget(cardFront);
            inAnimator.setTarget(cardBack);
            outAnimator.start();
            inAnimator.start();
        } else {
            outAnimator.setTarget(cardBack);
            inAnimator.setTarget(cardFront);
            outAnimator.start();
            inAnimator.start();
        }
        
        // The bar follows the restored or target index; an empty deck shows 0/0 and goes straight
        // to the finish dialog.
        progressBar.setProgress(currentIndex + 1);
        progressBar.setMax(cards.size());

        if (cards.size() > 0) {
            progressText.setText(
                    String.format(
                            "%d/%d",
                            currentIndex + 1,
                            cards.size()));
        } else {
            progressText.setText("0/0");
            showFinishDialog();
        }

        // Tapping the word animates the visible face out and the other in, then isFlipped records
        // the new face. The definition's listener repeats this logic, so a change must go into
        // both.
        wordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isFlipped) {

                    /* We set the target for each animation (both animations could have different
                    targets if needed) */
                    outAnimator.setTarget(cardFront);
                    inAnimator.setTarget(cardBack);
                    outAnimator.start();
                    inAnimator.start();
                    isFlipped = true;
                } else {
                    outAnimator.setTarget(cardBack);
                    inAnimator.setTarget(cardFront);
                    outAnimator.start();
                    inAnimator.start();
                    isFlipped = false;
                }
            }
        });

        // Same toggle as on the word text, so tapping either face flips the card.
        definitionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFlipped) {
                    outAnimator.setTarget(cardFront);
                    inAnimator.setTarget(cardBack);
                    outAnimator.start();
                    inAnimator.start();
                    isFlipped = true;
                } else {
                    outAnimator.setTarget(cardBack);
                    inAnimator.setTarget(cardFront);
                    outAnimator.start();
                    inAnimator.start();
                    isFlipped = false;
                }
            }
        });

        // The swipe that calls showNext counts the card as known and saves it with markMemorized.
        // On the last card it marks the card and opens the finish dialog instead of advancing.
        cardContainer.setOnTouchListener(new SwipeTouchListener(this) {
            @Override
            public void showNext() {
                if (currentIndex < cards.size() - 1) {
                    // Marking comes before nextCard so the card at the old index is the one saved.
                    wordDatabase.markMemorized(cards.get(currentIndex));
                    nextCard(MemoryCardActivity.this);
                    knownCount++;
                    knownCountText.setText(String.format(getString(R.string.learning_memory_card_mark_known), knownCount));
                } else if (cards.size() > 0) {
                    // An empty deck has no card to mark.
                    wordDatabase.markMemorized(cards.get(currentIndex));
                    knownCount++;
                    knownCountText.setText(String.format(getString(R.string.learning_memory_card_mark_known), knownCount));
                    showFinishDialog();
                }
            }

            // The opposite swipe counts the card as keep learning without touching the database.
            // Unlike showNext, it still counts and opens the finish dialog when the deck is empty.
            @Override
            public void showPrevious() {
                if (currentIndex < cards.size() - 1) {
                    nextCard(MemoryCardActivity.this);
                    notKnownCount++;
                    notKnownCountText.setText(String.format(getString(R.string.learning_memory_card_mark_keep_learning), notKnownCount));
                }else {
                    notKnownCount++;
                    notKnownCountText.setText(String.format(getString(R.string.learning_memory_card_mark_keep_learning), notKnownCount));
                    showFinishDialog();
                }
            }
        });

        speakNormalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // speakCurrentWord is static and reads the deck through the passed activity; 1.0
                // is normal speed.
                speakCurrentWord(MemoryCardActivity.this, 1.0f);
                AudioUtils.playClickSound(getApplicationContext(), speakNormalButton);
            }
        });

        speakSlowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0.2 is a fifth of normal speed.
                speakCurrentWord(MemoryCardActivity.this, 0.2f);
                AudioUtils.playClickSound(getApplicationContext(), speakSlowButton);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing behaves like the back key.
                onBackPressed();
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioUtils.playClickSound(getApplicationContext(), helpButton);
                if (helpDialog != null) {
                    helpDialog.show();
                    BottomSheetBehavior behavior = helpDialog.getBehavior();
                    // Expanded so the whole help sheet shows at once rather than at a peek height.
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helpDialog != null && helpDialog.isShowing()) {
                    helpDialog.dismiss();
                }
            }
        });

        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shuffles the in-memory deck in place and restarts the pass from card 0 with
                // zeroed counters; memorized flags already written to the database stay.
                Collections.shuffle(cards);
                knownCount = 0;
                notKnownCount = 0;
                if (cards.size() > 0) {
                    currentIndex = 0;
                    progressBar.setProgress(1);
                    progressBar.setMax(cards.size());

                    progressText.setText(
                            String.format("%d/%d", currentIndex + 1, cards.size()));
                } else {
                    progressText.setText("0/0");
                    showFinishDialog();
                }
                knownCountText.setText(String.format(getString(R.string.learning_memory_card_mark_known), knownCount));
                notKnownCountText.setText(String.format(getString(R.string.learning_memory_card_mark_keep_learning), notKnownCount));

                showCurrentWord();
                AudioUtils.playClickSound(getApplicationContext(), shuffleButton);
            }
        });


        // Registers this activity's two listeners and two callbacks with the shared SpeechManager
        // before the first card is drawn.
        SpeechManager.instance.init(
                getApplicationContext(),
                firstSpeechListener,
                secondSpeechListener,
                firstClickableCallback,
                secondClickableCallback);

        // Draws the starting card, auto-speaking it if that preference is on.
        showCurrentWord();

    }

    /**
     * Restores the same keys written in onSaveInstanceState; this runs after onCreate, which has
     * already read them too and shown the card at that index.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);

        currentIndex = savedInstanceState.getInt("CURRENT_INDEX", 0);
        cards = savedInstanceState.getParcelableArrayList("MEMORY_CARD_DATAS");
        knownCount = savedInstanceState.getInt("KNOWN_WORD_COUNT");
        notKnownCount = savedInstanceState.getInt("NOT_KNOWN_WORD_COUNT");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
        // These keys must match those read in onCreate and onRestoreInstanceState; isFlipped is
        // not saved, and the deck travels as a list of Parcelable Word objects.
        savedInstanceState.putInt("CURRENT_INDEX", currentIndex);
        savedInstanceState.putParcelableArrayList("MEMORY_CARD_DATAS", cards);
        savedInstanceState.putInt("KNOWN_WORD_COUNT", knownCount);
        savedInstanceState.putInt("NOT_KNOWN_WORD_COUNT", notKnownCount);
    }

    @Override
    public void onResume() {
        // Resumes the Google Mobile Ads banner before the superclass runs; the StartApp banner
        // gets no call here.
        if (adView != null) {
            adView.resume();
        }

        super.onResume();
    }


    @Override
    public void onPause() {
        // Stops any speech still playing when the activity leaves the foreground, so a word does
        // not keep sounding over another screen.
        if (SpeechManager.firstSpeech != null && SpeechManager.firstSpeech.isSpeaking()) {
            SpeechManager.firstSpeech.stop();
        }

        if (SpeechManager.secondSpeech != null && SpeechManager.secondSpeech.isSpeaking()) {
            SpeechManager.secondSpeech.stop();
        }

        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    /**
     * The shared engines are released on every stop; onCreate and onRestart set them up again.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        SpeechManager.instance.init(getApplicationContext(), firstSpeechListener, secondSpeechListener,
                firstClickableCallback, secondClickableCallback);
    }

    @Override
    public void onStop() {
        SpeechManager speechManager = SpeechManager.instance;
        speechManager.stopSpeaking();
        speechManager.release();
        super.onStop();
    }


    @Override
    public void onDestroy() {
        // Dismissing here keeps the sheet's window from outliving the activity.
        if (helpDialog != null && helpDialog.isShowing()) {
            helpDialog.dismiss();
        }

        if (wordDatabase != null) {
            wordDatabase.close();
        }

        // Each ad view is detached from its listener and removed from the root, and the AdView is
        // then destroyed, so no ad callback reaches the finished activity.
        if (adView != null) {
            adView.setAdListener(null);

            if (rootLayout != null) {
                rootLayout.removeView(adView);
            }

            adView.destroy();
        }

        if (startAppBanner != null) {
            startAppBanner.setBannerListener(null);

            if (rootLayout != null) {
                rootLayout.removeView(startAppBanner);
            }
        }

        adManager.destroy();

        // The engines are static fields of SpeechManager and outlive this activity, so their
        // progress listeners are cleared to stop them calling back into it.
        if (SpeechManager.firstSpeech != null) {
            if (SpeechManager.firstSpeech.isSpeaking()) {
                SpeechManager.firstSpeech.stop();
            }
            SpeechManager.firstSpeech.setOnUtteranceProgressListener(null);
        }

        if (SpeechManager.secondSpeech != null) {
            if (SpeechManager.secondSpeech.isSpeaking()) {
                SpeechManager.secondSpeech.stop();
            }
            SpeechManager.secondSpeech.setOnUtteranceProgressListener(null);
        }

        super.onDestroy();
    }
}
