/*
 * Runs a picture quiz over one lesson's words: each word's text is shown with two pictures, its
 * own and that of another word, and the pick is scored. onCreate picks one ad banner, loads the
 * two answer sounds and the lesson's words. It then either starts at a shuffled first word or,
 * with fewer than two words, shows a prompt to edit the lesson. showCurrentWord fills a single
 * ImageChoiceTestView made on first use, and the view reports each pick to onAnswer, which counts
 * it, plays a sound and moves on or shows the percentage. The lifecycle methods stop speech and
 * sounds and free the banners and players.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.ixlatra.pashtoenglishtranslator.model.TestItem;
import com.ixlatra.pashtoenglishtranslator.model.Word;
import com.ixlatra.pashtoenglishtranslator.view.ImageChoiceTestView;
import com.startapp.sdk.ads.banner.Banner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import app.callbacks.ImageChoiceAdListener;
import app.callbacks.ImageChoiceBannerListener;
import app.definition.TestAnswerCallback;
import database.HistoryDatabase;
import utils.AdHelper;
import utils.SpeechManager;

/**
 * Image choice game: for each word of the lesson the user taps the right picture of two. The
 * answers are counted and the result is shown as a percentage at the end, as in the drag and drop
 * game.
 */
public class ImageChoiceGameActivity extends TTMABaseActivity implements TestAnswerCallback {
    public ArrayList<Word> words = new ArrayList<>();
    /**
     * Answers so far in this round; both are zeroed by the restart button.
     */
    public int correctCount = 0;
    public int wrongCount = 0;
    public int currentIndex;
    public int lessonId;
    public LinearLayout gameContentLayout;
    public ConstraintLayout rootLayout;
    public ScrollView learningScrollView;
    public HistoryDatabase wordRepository;
    public LinearLayout finishLayout;
    public TextView resultText;
    public Button restartButton;
    public ProgressBar progressBar;
    public TextView progressText;
    public TextView needMoreWordText;
    public Button editButton;
    /**
     * Null when the raw sound could not be loaded; every use checks for that.
     */
    public MediaPlayer correctPlayer;
    public MediaPlayer wrongPlayer;
    /**
     * Toggled by the sound icon; only gates the answer sounds in onAnswer.
     */
    public boolean soundEnabled = true;
    public ImageView soundToggleView;
    public AdHelper adHelper;
    public AdView adView;
    /** the StartApp banner */
    public Banner startAppBanner;
    public ImageChoiceTestView choiceView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_choice_game);

        adHelper = new AdHelper(this);
        adView = findViewById(R.id.adView);
        rootLayout = findViewById(R.id.cl_image_choice_game);
        startAppBanner = findViewById(R.id.startappAdView);
        // Only one ad network is shown; the other banner is hidden and removed from the layout.
        if (adHelper.isStartAppEnabled()) {
            adView.setVisibility(View.GONE);
            // Removed as well as hidden, so the unused banner leaves the layout entirely.
            rootLayout.removeView(adView);
            startAppBanner.setBannerListener(new ImageChoiceBannerListener(this));
        } else {
            adView.loadAd(adHelper.adRequest);
            adView.setAdListener(new ImageChoiceAdListener(this));
            adView.setVisibility(View.VISIBLE);
            startAppBanner.setVisibility(View.GONE);
            rootLayout.removeView(startAppBanner);
        }
        correctPlayer = createPlayer(R.raw.correct);
        wrongPlayer = createPlayer(R.raw.wrong);

        wordRepository = new HistoryDatabase(getApplicationContext());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        gameContentLayout = findViewById(R.id.rl_game_content);
        learningScrollView = findViewById(R.id.sv_learning_content);
        finishLayout = findViewById(R.id.ll_finish_learning);
        restartButton = findViewById(R.id.btn_restart);
        resultText = findViewById(R.id.tv_result);
        progressBar = findViewById(R.id.progress_bar);
        progressText = findViewById(R.id.text_view_progress);
        soundToggleView = findViewById(R.id.iv_toggle_sound);
        needMoreWordText = findViewById(R.id.tv_need_more_word);
        editButton = findViewById(R.id.btn_goto_edit);
        // Opens the lesson editor for this lesson id; the button is made visible when the lesson
        // has too few words.
        editButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, UpdateLessonActivity.class);
            intent.putExtra("LESSON_ID", lessonId);
            // CLEAR_TOP finishes the activities above an existing editor instance in the task
            // instead of stacking another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        soundToggleView.setOnClickListener(v -> {
            soundEnabled = !soundEnabled;
            soundToggleView.setImageResource(soundEnabled
                    ? R.drawable.ic_baseline_volume_up_72 : R.drawable.ic_baseline_volume_off_72);
        });
        findViewById(R.id.iv_close).setOnClickListener(v -> onBackPressed());
        // Starts a new round in a new random order; the choice view and loaded sounds are kept.
        restartButton.setOnClickListener(v -> {
            wrongCount = 0;
            correctCount = 0;
            finishLayout.setVisibility(View.GONE);
            gameContentLayout.setVisibility(View.VISIBLE);
            learningScrollView.setVisibility(View.VISIBLE);
            currentIndex = 0;
            Collections.shuffle(words);
            showCurrentWord();
        });

        // Defaults to lesson 1 when the intent carries no LESSON_ID.
        lessonId = getIntent().getIntExtra("LESSON_ID", 1);
        words.addAll(wordRepository.getWords(lessonId));
        // Two words are needed so a second picture can exist; the need_more_word text shows this
        // number, and the game never starts below it.
        int minimumRequiredWords = 2;
        if (words.size() >= minimumRequiredWords) {
            Collections.shuffle(words);
            currentIndex = 0;
            showCurrentWord();
        } else {
            needMoreWordText.setVisibility(View.VISIBLE);
            needMoreWordText.setText(String.format(getString(R.string.need_more_word), minimumRequiredWords));
            editButton.setVisibility(View.VISIBLE);
            learningScrollView.setVisibility(View.GONE);
        }
    }

    /** A prepared player for a raw sound, or null when it cannot be loaded (the sound is skipped). */
    private MediaPlayer createPlayer(int rawId) {
        // The player is prepared synchronously here, so start() in onAnswer can play at once.
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try (AssetFileDescriptor afd = getResources().openRawResourceFd(rawId)) {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.prepare();
            return player;
        } catch (IOException e) {
            return null;
        }
    }

    /** Fills the choice view with the current word, its picture and one other word's picture. */
    public void showCurrentWord() {
        // The first call swaps whatever the layout held for the choice view; later calls only
        // refill it.
        if (choiceView == null) {
            gameContentLayout.removeAllViews();
            choiceView = new ImageChoiceTestView(this, null);
            choiceView.wordDatabase = wordRepository;
            choiceView.gameActivity = this;
            gameContentLayout.addView(choiceView);
        }
        ImageChoiceTestView view = choiceView;
        Word word = words.get(currentIndex);
        view.correctWord = word;
        view.termView.setText(word.text);
        // Clears the view's answer state from the previous question before the new one is shown.
        view.selectedWord = new Word();
        view.result1View.setVisibility(View.GONE);
        view.result2View.setVisibility(View.GONE);
        view.wordList.clear();
        // A shuffled copy of all the words, so the other picture is a random one and not always
        // the same neighbour.
        view.wordList.addAll(words);
        Collections.shuffle(view.wordList);
        view.choices.clear();
        view.choices.add(word);
        // The other picture is of another word in the same language, with another text.
        for (Word candidate : view.wordList) {
            // Example: asking apple with the shuffled list water, apple, pear, where water is in
            // another language. Water is skipped for its language, apple for equal text, and pear
            // becomes the second choice. With no match, choices holds only the right word.
            if (candidate.text != null && word.text != null && TextUtils.equals(candidate.languageId, word.languageId)
                    && !word.text.contentEquals(candidate.text)) {
                view.choices.add(candidate);
                break;
            }
        }
        Collections.shuffle(view.choices);
        showImage(view.choices.get(0), view.image1View);
        view.image1View.setEnabled(true);
        // Cleared first so a question with one choice shows no leftover picture in the second
        // slot.
        view.image2View.setImageDrawable(null);
        if (view.choices.size() > 1) {
            showImage(view.choices.get(1), view.image2View);
        }
        // Two words in the lesson do not guarantee a second choice, for instance when they differ
        // in language, so the empty slot cannot be tapped.
        view.image2View.setEnabled(view.choices.size() > 1);
        view.answerEnabled = true;
    }

    private void showImage(Word word, ImageView imageView) {
        // Cleared before loading, so a word without a stored picture shows nothing rather than the
        // previous word's image.
        imageView.setImageDrawable(null);
        File file = new File(getFilesDir() + "/" + word.imagePath);
        // The path is relative to the app's files directory; Glide loads it off the main thread
        // only when the path is set and the file is present on disk.
        if (!TextUtils.isEmpty(word.imagePath) && file.exists()) {
            Glide.with(this).load(Uri.fromFile(file)).into(imageView);
        }
    }

    @Override
    public void onAnswer(TestItem item) {
        if (item.isCorrect) {
            correctCount++;
            if (correctPlayer != null && soundEnabled) {
                correctPlayer.start();
            }
        } else {
            wrongCount++;
            if (wrongPlayer != null && soundEnabled) {
                wrongPlayer.start();
            }
        }
        // Example: with 5 words, answers at indexes 0 to 3 advance, and the answer at index 4 ends
        // the round.
        if (currentIndex < words.size() - 1) {
            currentIndex++;
            showCurrentWord();
        } else {
            finishLayout.setVisibility(View.VISIBLE);
            gameContentLayout.setVisibility(View.GONE);
            learningScrollView.setVisibility(View.GONE);
            // The bad text shows only when wrong answers outnumber right ones, so a tie counts as
            // good.
            resultText.setText(getString(correctCount < wrongCount
                    ? R.string.learning_write_result_bad : R.string.learning_write_result_good));
            // The sum is never zero here since one count was just increased; for 7 right and 3
            // wrong this gives 700.0 / 10 = 70.
            int percentage = (int) ((correctCount * 100.0) / (correctCount + wrongCount));
            progressBar.setProgress(percentage);
            progressText.setText(String.format("%d %%", percentage));
        }
    }

    @Override
    protected void onPause() {
        // The speech engines are static fields of SpeechManager, so they are read under its class
        // lock; only an engine that is speaking is stopped.
        synchronized (SpeechManager.class) {
            for (TextToSpeech tts : new TextToSpeech[]{SpeechManager.firstSpeech, SpeechManager.secondSpeech}) {
                if (tts != null && tts.isSpeaking()) {
                    tts.stop();
                }
            }
        }
        if (correctPlayer != null) {
            correctPlayer.pause();
        }
        if (wrongPlayer != null) {
            wrongPlayer.pause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The shared engines keep no callback into this screen while it is not visible.
        synchronized (SpeechManager.class) {
            for (TextToSpeech tts : new TextToSpeech[]{SpeechManager.firstSpeech, SpeechManager.secondSpeech}) {
                if (tts != null) {
                    tts.setOnUtteranceProgressListener(null);
                }
            }
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Listeners are detached before the views are removed and destroyed, so the ad views keep
        // no listener built on this screen.
        if (adView != null) {
            adView.setAdListener(null);
            rootLayout.removeView(adView);
            adView.destroy();
        }
        if (startAppBanner != null) {
            startAppBanner.setBannerListener(null);
            rootLayout.removeView(startAppBanner);
        }
        adHelper.destroy();
        if (correctPlayer != null) {
            correctPlayer.release();
        }
        if (wrongPlayer != null) {
            wrongPlayer.release();
        }
        super.onDestroy();
    }
}
