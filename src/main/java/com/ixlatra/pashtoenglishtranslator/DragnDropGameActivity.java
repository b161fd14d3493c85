/*
 * Runs a picture-matching quiz over the words of one lesson. onCreate shows one of two ad banners,
 * prepares the correct and wrong sounds, and loads the lesson's words by the id in the intent. If
 * there are at least two words, it shuffles them and calls showCurrentWord, which fills a single
 * reused ImageDragAndDropTestView with the term and up to two image options. Each answer arrives
 * in onAnswer, which counts it, plays a sound and then either shows the next word or the final
 * score. The lifecycle methods stop the shared text-to-speech engines and pause or release the
 * sound players, and onDestroy detaches the game view from the activity.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import utils.AdHelper;
import utils.SpeechManager;

import app.definition.TestAnswerCallback;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.ixlatra.pashtoenglishtranslator.model.TestItem;
import com.ixlatra.pashtoenglishtranslator.model.Word;
import com.ixlatra.pashtoenglishtranslator.view.ImageDragAndDropTestView;
import com.startapp.sdk.ads.banner.Banner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import app.callbacks.DragnDropAdListener;
import app.callbacks.DragnDropBannerListener;
import database.HistoryDatabase;

/**
 * Implements TestAnswerCallback so that onAnswer can receive each graded TestItem from the game
 * view, which holds this activity in its gameActivity field.
 */
public class DragnDropGameActivity extends TTMABaseActivity implements TestAnswerCallback {
    /**
     * Holds the lesson's words in shuffled order, and currentIndex points into it; the list is
     * loaded once, and a restart only reshuffles it.
     */
    public ArrayList<Word> words = new ArrayList<>();
    /**
     * The two counters are reset on restart and make up the final score; correctCount plus
     * wrongCount equals the number of answers given so far.
     */
    public int correctCount = 0;
    public int wrongCount = 0;
    /**
     * Starts at 0 on start and on restart, and onAnswer advances it by one until it reaches the
     * last word.
     */
    public int currentIndex;
    /**
     * Comes from the "LESSON_ID" extra and is sent back in the same extra when the edit screen is
     * opened.
     */
    public int lessonId;
    public LinearLayout gameContentLayout;
    public ConstraintLayout gameLayout;
    public ScrollView learningScrollView;
    public HistoryDatabase wordRepository;
    public LinearLayout finishLayout;
    public TextView resultText;
    public Button restartButton;
    public ProgressBar progressBar;
    public TextView progressText;
    public TextView needMoreWordText;
    public Button editButton;
    public MediaPlayer correctPlayer;
    public MediaPlayer wrongPlayer;
    /**
     * Flipped by soundToggleView, and only affects the correct and wrong sounds, not
     * text-to-speech.
     */
    public boolean soundEnabled = true;
    public ImageView soundToggleView;
    public AdHelper adHelper = null;
    public AdView adView;
    /**
     * Created lazily by the first showCurrentWord call and then reused for every later word and
     * every restart.
     */
    public ImageDragAndDropTestView dragDropView = null;
    public Banner startAppBanner;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dragn_drop_game);

        // Initialize HelperAd (Advertisement)
        adHelper = new AdHelper(this);
        adView = findViewById(R.id.adView);
        gameLayout = findViewById(R.id.cl_dragndrop_game);
        startAppBanner = findViewById(R.id.startappAdView);
        // Only one banner is kept: the unused one is hidden and removed from gameLayout, so it
        // takes no space in the layout.
        if (adHelper.isStartAppEnabled()) {
            if (adView != null) {
                adView.setVisibility(View.GONE);
                if (gameLayout != null) {
                    gameLayout.removeView(adView);
                }
            }
            if (startAppBanner != null) {
                startAppBanner.setBannerListener(new DragnDropBannerListener(this));
            }
        } else {
            if (adView != null) {
                // Start loading the ad in the background.
                adView.loadAd(adHelper.adRequest);
                adView.setAdListener(new DragnDropAdListener(this));
                adView.setVisibility(View.VISIBLE);
            }
            if (startAppBanner != null) {
                startAppBanner.setVisibility(View.GONE);
                if (gameLayout != null) {
                    gameLayout.removeView(startAppBanner);
                }
            }
        }

        // Correct sound
        if (correctPlayer == null) {
            correctPlayer = new MediaPlayer();
            correctPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);        // Play at Music Volume
            // openRawResourceFd returns a descriptor into the packaged file, so the start offset
            // and length select just this sound; try-with-resources closes the descriptor after
            // prepare.
            try (final AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.correct)) {
                correctPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                correctPlayer.setVolume(9.1f, 9.1f);
                correctPlayer.prepare();
            } catch (IOException ignored) {
                // On a load failure the player is released and dropped, and later playback is
                // skipped because of the null checks.
                correctPlayer.release();
                correctPlayer = null;
            }
        }

        // Wrong sound
        if (wrongPlayer == null) {
            wrongPlayer = new MediaPlayer();
            wrongPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);        // Play at Music Volume
            try (final AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.wrong)) {
                wrongPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                wrongPlayer.setVolume(9.1f, 9.1f);
                wrongPlayer.prepare();
            } catch (IOException ignored) {
                // Handles a load failure the same way as the correct sound: the player is released
                // and set to null, so onAnswer skips it.
                wrongPlayer.release();
                wrongPlayer = null;
            }
        }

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
        // This button is only made visible when the lesson is too short, and it opens
        // UpdateLessonActivity for the same lesson.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DragnDropGameActivity.this, UpdateLessonActivity.class);
                intent.putExtra("LESSON_ID", lessonId);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // Each tap flips soundEnabled and shows the icon that matches the new state.
        soundToggleView.setOnClickListener(v -> {
            soundEnabled = !soundEnabled;
            if (soundEnabled) {
                soundToggleView.setImageResource(R.drawable.ic_baseline_volume_up_72);
            } else {
                soundToggleView.setImageResource(R.drawable.ic_baseline_volume_off_72);
            }
        });

        Intent intent = getIntent();
        // Falls back to lesson 1 when the intent carries no "LESSON_ID" extra.
        lessonId = intent.getIntExtra("LESSON_ID", 1);
        ImageView closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        words.addAll(wordRepository.getWords(lessonId));
        // Below two words the game is never started: the message shows this number through the
        // need_more_word format, and the learning area is hidden.
        int minimumRequiredWords = 2;
        if (words.size() >= minimumRequiredWords) {
            Collections.shuffle(words);
            currentIndex = 0;
            showCurrentWord();
        } else {
            // Need to have more word for creating good practice
            needMoreWordText.setVisibility(View.VISIBLE);
            needMoreWordText.setText(String.format(getString(R.string.need_more_word), minimumRequiredWords));
            editButton.setVisibility(View.VISIBLE);
            learningScrollView.setVisibility(View.GONE);
        }
        // Restart resets both counters and the index, then reshuffles the same word list, so the
        // order differs between rounds while the reused view is simply refilled.
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrongCount = 0;
                correctCount = 0;
                finishLayout.setVisibility(View.GONE);
                gameContentLayout.setVisibility(View.VISIBLE);
                learningScrollView.setVisibility(View.VISIBLE);
                currentIndex = 0;
                Collections.shuffle(words);
                showCurrentWord();
            }
        });
    }

    @Override
    public final void onPause() {
        // Lock is only taken briefly before reading the shared TTS engines
        synchronized (SpeechManager.class) {}
        TextToSpeech primaryTts = SpeechManager.firstSpeech;
        if (primaryTts != null && primaryTts.isSpeaking()) {
            SpeechManager.firstSpeech.stop();
        }
        TextToSpeech secondaryTts = SpeechManager.secondSpeech;
        if (secondaryTts != null && secondaryTts.isSpeaking()) {
            SpeechManager.secondSpeech.stop();
        }
        if (correctPlayer != null && correctPlayer.isPlaying()) {
            correctPlayer.pause();
        }

        if (wrongPlayer != null && wrongPlayer.isPlaying()) {
            wrongPlayer.pause();
        }
        super.onPause();
    }

    @Override
    public final void onStop() {
        // Lock is only taken briefly before reading the shared TTS engines
        synchronized (SpeechManager.class) {}
        TextToSpeech primaryTts = SpeechManager.firstSpeech;
        if (primaryTts != null) {
            if (primaryTts.isSpeaking()) {
                SpeechManager.firstSpeech.stop();
            }
            SpeechManager.firstSpeech.setOnUtteranceProgressListener(null);
        }
        TextToSpeech secondaryTts = SpeechManager.secondSpeech;
        if (secondaryTts != null) {
            if (secondaryTts.isSpeaking()) {
                SpeechManager.secondSpeech.stop();
            }
            SpeechManager.secondSpeech.setOnUtteranceProgressListener(null);
        }
        // Paused, not stopped: a stopped MediaPlayer needs prepare() before start() plays again,
        // and the sounds must still play after the activity returns from the background. Only a
        // playing player is paused; pause() on one that never played puts it in the error state.
        if (correctPlayer != null && correctPlayer.isPlaying()) {
            correctPlayer.pause();
        }

        if (wrongPlayer != null && wrongPlayer.isPlaying()) {
            wrongPlayer.pause();
        }
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        if (adView != null) {
            adView.setAdListener(null);
            if (gameLayout != null) {
                gameLayout.removeView(adView);
            }
            adView.destroy();
        }
        if (startAppBanner != null) {
            startAppBanner.setBannerListener(null);
            if (gameLayout != null) {
                gameLayout.removeView(startAppBanner);
            }
        }
        // The view's delayed answer checks gameActivity, so a screen closed during the delay
        // takes no answer and loads no next word.
        if (dragDropView != null) {
            dragDropView.gameActivity = null;
        }
        // The players are released and dropped.
        if (correctPlayer != null) {
            correctPlayer.release();
            correctPlayer = null;
        }
        if (wrongPlayer != null) {
            wrongPlayer.release();
            wrongPlayer = null;
        }
        // adHelper is created in onCreate before any other step, so it is never null here.
        adHelper.destroy();
        super.onDestroy();
    }

    /**
     * Needs currentIndex to be a valid index into words. It resets the reused view for a new
     * round: it sets the correct word and term, clears the selection, restores the empty target,
     * hides the result, re-enables and empties both images, and then picks the options.
     */
    public final void showCurrentWord() {
        if (dragDropView == null) {
            gameContentLayout.removeAllViews();
            ImageDragAndDropTestView newView = new ImageDragAndDropTestView(this, null);
            newView.wordDatabase = wordRepository;
            newView.answerEnabled = true;
            dragDropView = newView;
            newView.gameActivity = this;
            gameContentLayout.addView(newView);
        }
        ImageDragAndDropTestView view = dragDropView;
        Word word = words.get(currentIndex);
        if (word != null) {
            view.correctWord = word;
            view.termView.setText(word.text);
            // Gives the view a fresh empty Word so that the previous round's selection does not
            // carry over.
            view.selectedWord = new Word();
            view.targetView.setImageDrawable(view.targetDrawable);
            view.resultView.setVisibility(View.GONE);
            view.targetView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.image1View.setEnabled(true);
            view.image2View.setEnabled(true);
            view.image1View.setImageDrawable(null);
            view.image2View.setImageDrawable(null);
            view.wordList.clear();
            // Candidates come from the same lesson as the word, and the word itself is among them;
            // the text comparison below removes it.
            view.wordList.addAll(view.wordDatabase.getWords(word.lessonId));
            Collections.shuffle(view.wordList);
            view.choices.clear();
            view.choices.add(word);
            // Pick one other word of the same language as the second option
            int optionCount = 1;
            for (Word candidate : view.wordList) {
                // A distractor must share the word's language and differ in text, so two options never
                // show the same word; null texts are skipped.
                if (candidate.text != null && word.text != null && candidate.languageId.contentEquals(word.languageId)
                        && !word.text.contentEquals(candidate.text)) {
                    view.choices.add(candidate);
                    optionCount++;
                }
                // Stop once the correct word plus one distractor are collected; if no other word
                // of the same lesson and language exists, only one option is shown.
                if (optionCount == 2) {
                    break;
                }
            }
            // Shuffling the choices puts the correct word first or second by chance; with two
            // choices each position is equally likely.
            Collections.shuffle(view.choices);
            if (view.choices.size() > 0) {
                // Image paths are stored relative to the app's files directory; a missing file
                // leaves the image empty.
                String path = view.getContext().getFilesDir() + "/" + view.choices.get(0).imagePath;
                File file = new File(path);
                if (file.exists()) {
                    Glide.with(view.getContext()).load(Uri.fromFile(file)).into(view.image1View);
                }
            }
            if (view.choices.size() > 1) {
                String path = view.getContext().getFilesDir() + "/" + view.choices.get(1).imagePath;
                File file = new File(path);
                if (file.exists()) {
                    Glide.with(view.getContext()).load(Uri.fromFile(file)).into(view.image2View);
                }
            } else {
                // no second option: the empty second image takes no drag
                view.image2View.setEnabled(false);
            }
        }
    }

    @Override
    public final void onAnswer(TestItem item) {
        // Plays a sound only when the player loaded successfully and sound is switched on; the
        // answer is counted either way.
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
        // For example, with 5 words the indexes run from 0 to 4, and the answer at index 4 fails 4
        // < 4, so the score is shown.
        if (currentIndex < words.size() - 1) {
            currentIndex++;
            showCurrentWord();
        } else {
            finishLayout.setVisibility(View.VISIBLE);
            gameContentLayout.setVisibility(View.GONE);
            learningScrollView.setVisibility(View.GONE);
            // A tie counts as a good result: for example, 2 correct and 2 wrong shows
            // learning_write_result_good.
            if (correctCount < wrongCount) {
                resultText.setText(getString(R.string.learning_write_result_bad));
            } else {
                resultText.setText(getString(R.string.learning_write_result_good));
            }
            // The sum is at least 1, because this answer has already been counted. With 3 correct
            // and 1 wrong the result is 300.0 / 4 = 75; with 2 of 3 correct it is 66.67, which the
            // cast truncates to 66.
            int percentage = (int) ((correctCount * 100.0) / (correctCount + wrongCount));
            progressBar.setProgress(percentage);
            // "%%" prints a literal percent sign, so 75 is shown as "75 %".
            progressText.setText(String.format("%d %%", percentage));
        }
    }
}
