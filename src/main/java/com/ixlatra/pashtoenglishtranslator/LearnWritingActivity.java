/*
 * Walks through one lesson's words as a writing exercise. onCreate sets up the banner through
 * AdHelper, wires the buttons and loads the words. showWord then either fills the LearnWritingView
 * with the word at currentIndex or shows the finish panel. Check shows whether the typed answer is
 * right, while next and restart move currentIndex and call showWord again, the only place the
 * index is read.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixlatra.pashtoenglishtranslator.model.Word;
import com.ixlatra.pashtoenglishtranslator.view.LearnWritingView;
import com.startapp.sdk.ads.banner.Banner;

import java.util.ArrayList;

import app.callbacks.LearnWritingBannerListener;
import app.callbacks.LearnWritingAdListener;
import database.HistoryDatabase;
import utils.AdHelper;

/**
 * Learn writing: a LearnWritingView per word of the lesson; the typed definition is checked and
 * the good or bad result text shown, then the next word, and the finish panel after the last one.
 */
public class LearnWritingActivity extends TTMABaseActivity {
    public View contentView;
    public AdView adView;
    public Banner startAppBanner;
    public AdHelper adHelper;
    public HistoryDatabase database;
    public ArrayList<Word> words = new ArrayList<>();
    /**
     * Index into words; a value at or past its size means the lesson is finished.
     */
    public int currentIndex;
    public LearnWritingView writingView;
    public TextView wordView;
    public TextView progressText;
    public TextView resultText;
    public View finishLayout;
    public TextView finishText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_writing);
        contentView = findViewById(R.id.sv_learn_writing_content);
        adView = findViewById(R.id.adView);
        startAppBanner = findViewById(R.id.startappAdView);
        adHelper = new AdHelper(this);
        adHelper.showBanner(adView, new LearnWritingAdListener(this), startAppBanner, new LearnWritingBannerListener(this));

        writingView = findViewById(R.id.lwv_writing);
        // The term text view lives inside the writing view's own layout, so it is looked up there.
        wordView = writingView.findViewById(R.id.tv_word);
        progressText = findViewById(R.id.tv_progress);
        resultText = findViewById(R.id.tv_result);
        finishLayout = findViewById(R.id.ll_finish_learning);
        finishText = findViewById(R.id.tv_finish);
        findViewById(R.id.btn_check).setOnClickListener(v -> {
            // Only the verdict text changes; the index stays until the next button is tapped.
            resultText.setText(writingView.getAnswer().isCorrect
                    ? R.string.learning_write_result_good : R.string.learning_write_result_bad);
            resultText.setVisibility(View.VISIBLE);
        });
        writingView.findViewById(R.id.btn_next_question).setOnClickListener(v -> {
            currentIndex++;
            showWord();
        });
        findViewById(R.id.btn_restart).setOnClickListener(v -> {
            // Restart goes back to the first word in the same order, without reloading.
            currentIndex = 0;
            showWord();
        });
        findViewById(R.id.btn_close).setOnClickListener(v -> finish());

        database = new HistoryDatabase(this);
        // An intent without LESSON_ID asks for lesson 0.
        words.addAll(database.getWords(getIntent().getIntExtra("LESSON_ID", 0)));
        currentIndex = 0;
        showWord();
    }

    /** Asks the current word, or shows the finish panel once every word was asked. */
    public void showWord() {
        // An empty lesson is finished at once, and the panel reports 0 words.
        boolean finished = currentIndex >= words.size();
        findViewById(R.id.ll_learn_writing_word).setVisibility(finished ? View.GONE : View.VISIBLE);
        finishLayout.setVisibility(finished ? View.VISIBLE : View.GONE);
        // Hidden each time, so the previous word's verdict does not stay on screen.
        resultText.setVisibility(View.GONE);
        if (finished) {
            finishText.setText(String.format(getString(R.string.learning_finished), words.size()));
            return;
        }
        Word word = words.get(currentIndex);
        // Example: index 2 of 10 words fills the progress format with 3 and 10.
        progressText.setText(String.format(getString(R.string.training_progress), currentIndex + 1, words.size()));
        writingView.currentWord = word;
        wordView.setText(word.text);
        writingView.answerInput.setText("");
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        adHelper.destroy();
        database.close();
        super.onDestroy();
    }
}
