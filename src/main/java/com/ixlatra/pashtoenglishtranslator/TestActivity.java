/*
 * Runs a quiz over one lesson: onCreate loads and shuffles the words and fixes questionCount, then
 * showQuestion and onAnswer alternate until currentIndex reaches questionCount and the score is
 * shown. Choice questions appear in a non-cancelable dialog whose view gets this activity as its
 * answerCallback. Writing questions reuse the in-layout WritingTestView and the check button,
 * which calls onAnswer directly. onAnswer scores the answer, advances the index and asks again.
 * The database and ad helpers opened in onCreate are released in onDestroy.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.ixlatra.pashtoenglishtranslator.model.TestItem;
import com.ixlatra.pashtoenglishtranslator.model.Word;
import com.ixlatra.pashtoenglishtranslator.view.ChoiceTestView;
import com.ixlatra.pashtoenglishtranslator.view.WritingTestView;
import com.startapp.sdk.ads.banner.Banner;

import java.util.ArrayList;
import java.util.Collections;

import app.callbacks.TestBannerListener;
import app.callbacks.TestAdListener;
import app.definition.ChoiceTestClickListener;
import app.definition.TestAnswerCallback;
import database.HistoryDatabase;
import utils.AdHelper;

/**
 * Test over the lesson's words: QUESTION_COUNT questions, choice questions (a ChoiceTestView in a
 * dialog) and writing questions (WritingTestView) in turn, and the score at the end.
 */
public class TestActivity extends TTMABaseActivity implements TestAnswerCallback {
    public View contentView;
    public View bottomLayout;
    public AdView adView;
    public Banner startAppBanner;
    public AdHelper adHelper;
    public HistoryDatabase database;
    /**
     * Filled once in onCreate and shuffled, so question i asks words.get(i) and no two questions
     * share a row.
     */
    public ArrayList<Word> words = new ArrayList<>();
    public int questionCount;
    public int currentIndex;
    public int correctCount;
    public TextView progressText;
    public WritingTestView writingView;
    public View checkButton;
    public View finishLayout;
    public TextView scoreText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        contentView = findViewById(R.id.sv_test_content);
        bottomLayout = findViewById(R.id.ll_test_bottom);
        adView = findViewById(R.id.adView);
        startAppBanner = findViewById(R.id.startappAdView);
        adHelper = new AdHelper(this);
        adHelper.showBanner(adView, new TestAdListener(this), startAppBanner, new TestBannerListener(this));

        progressText = findViewById(R.id.tv_progress);
        writingView = findViewById(R.id.wtv_writing);
        checkButton = findViewById(R.id.btn_check);
        finishLayout = findViewById(R.id.ll_finish_test);
        scoreText = findViewById(R.id.tv_score);
        // The writing answer enters the same onAnswer path as the choice dialog.
        checkButton.setOnClickListener(v -> onAnswer(writingView.getAnswer()));
        findViewById(R.id.btn_close).setOnClickListener(v -> finish());

        database = new HistoryDatabase(this);
        // A missing LESSON_ID extra reads lesson 0; a lesson with no rows leaves the list empty.
        words.addAll(database.getWords(getIntent().getIntExtra("LESSON_ID", 0)));
        Collections.shuffle(words);
        // The count is capped at the words available: 10 requested from a lesson now holding 6
        // words gives 6. Without the extra every word is asked, and an empty lesson gives 0, so
        // showQuestion goes straight to the score.
        questionCount = Math.min(getIntent().getIntExtra("QUESTION_COUNT", words.size()), words.size());
        currentIndex = 0;
        showQuestion();
    }

    /** Asks the current word (even questions by choice, odd ones by writing), or shows the score. */
    public void showQuestion() {
        // Hidden first so neither a choice question nor the score shows the previous writing
        // controls.
        writingView.setVisibility(View.GONE);
        checkButton.setVisibility(View.GONE);
        if (currentIndex >= questionCount) {
            progressText.setVisibility(View.GONE);
            finishLayout.setVisibility(View.VISIBLE);
            scoreText.setText(String.format(getString(R.string.test_score), correctCount, questionCount));
            return;
        }
        Word word = words.get(currentIndex);
        progressText.setText(String.format(getString(R.string.training_progress), currentIndex + 1, questionCount));
        // Even indexes ask by choice and odd ones by writing: 0, 2, 4 use the dialog, 1, 3, 5 the
        // writing view.
        if (currentIndex % 2 == 0) {
            // The right definition among up to three others of the lesson.
            ArrayList<Word> choices = new ArrayList<>(words);
            // Word has no equals of its own, so this removes that very object from the copy and
            // the asked word is not offered twice.
            choices.remove(word);
            Collections.shuffle(choices);
            // At most three distractors: a lesson of 2 words gives 1 distractor and 2 choices, one
            // of 8 gives 3 and 4 choices.
            choices = new ArrayList<>(choices.subList(0, Math.min(3, choices.size())));
            choices.add(word);
            Collections.shuffle(choices);
            ChoiceTestView choiceView = new ChoiceTestView(this, null);
            choiceView.setQuestion(word, choices);
            choiceView.answerCallback = this;
            // Not cancelable, so back presses or outside taps cannot close it and skip the
            // question.
            AlertDialog dialog = new AlertDialog.Builder(this).setView(choiceView).setCancelable(false).create();
            choiceView.answerButton.setOnClickListener(new ChoiceTestClickListener(choiceView, dialog));
            dialog.show();
        } else {
            writingView.currentWord = word;
            writingView.wordView.setText(word.text);
            writingView.definitionInput.setText("");
            writingView.setVisibility(View.VISIBLE);
            checkButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnswer(TestItem item) {
        if (item.isCorrect) {
            correctCount++;
        }
        // Every answer, right or wrong, moves on by one before the next question or the score.
        currentIndex++;
        showQuestion();
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        adHelper.destroy();
        database.close();
        super.onDestroy();
    }
}
