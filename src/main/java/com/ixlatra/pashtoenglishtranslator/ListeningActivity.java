/*
 * Runs a listening drill over one lesson. The lesson's words are loaded from HistoryDatabase and
 * kept only where their language is one the speech engine reports as available. currentIndex then
 * steps through them. showWord speaks each word with its text hidden until the show button reveals
 * it. Next moves on one word, and restart goes back to the first. Once currentIndex passes the
 * last word, the finish panel replaces the drill and is given the word count.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixlatra.pashtoenglishtranslator.model.Word;
import com.startapp.sdk.ads.banner.Banner;

import java.util.ArrayList;

import app.callbacks.ListeningAdListener;
import app.callbacks.ListeningBannerListener;
import database.HistoryDatabase;
import utils.AdHelper;
import utils.SpeechManager;

/**
 * Listening: each word of the lesson whose language can be spoken is spoken through
 * SpeechManager and shown after (show), then next, and the finish panel after the last one.
 */
public class ListeningActivity extends TTMABaseActivity {
    public View contentLayout;
    public AdView adView;
    public Banner startAppBanner;
    public AdHelper adHelper;
    public HistoryDatabase database;
    /**
     * Holds only the lesson's speakable words, in the order getWords returned them. It is filled
     * once in onCreate and read by index after that.
     */
    public ArrayList<Word> words = new ArrayList<>();
    /**
     * Position in words. A value equal to words.size() means the drill is finished: with 5 words,
     * next from index 4 gives 5, and showWord switches to the finish panel.
     */
    public int currentIndex;
    public View listeningLayout;
    /**
     * Holds the term and definition, hidden for each new word so the learner hears it before
     * reading it.
     */
    public View wordLayout;
    public View finishLayout;
    public TextView progressText;
    public TextView termText;
    public TextView definitionText;
    public TextView finishText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listening);
        contentLayout = findViewById(R.id.ll_listening_content);
        adView = findViewById(R.id.adView);
        startAppBanner = findViewById(R.id.startappAdView);
        adHelper = new AdHelper(this);
        adHelper.showBanner(adView, new ListeningAdListener(this), startAppBanner, new ListeningBannerListener(this));
        SpeechManager.instance.init(getApplicationContext(), null, null, null, null);

        listeningLayout = findViewById(R.id.ll_listening_word);
        wordLayout = findViewById(R.id.ll_word);
        finishLayout = findViewById(R.id.ll_finish_learning);
        progressText = findViewById(R.id.tv_progress);
        termText = findViewById(R.id.tv_word);
        definitionText = findViewById(R.id.tv_definition);
        finishText = findViewById(R.id.tv_finish);
        // Replays the current word through the same speak call that showWord makes.
        findViewById(R.id.btn_speak).setOnClickListener(v -> LearningActivity.speak(this, words.get(currentIndex)));
        findViewById(R.id.btn_show).setOnClickListener(v -> wordLayout.setVisibility(View.VISIBLE));
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            currentIndex++;
            showWord();
        });
        findViewById(R.id.btn_restart).setOnClickListener(v -> {
            currentIndex = 0;
            showWord();
        });
        findViewById(R.id.btn_close).setOnClickListener(v -> finish());

        // Only the words in a language that an engine can speak, as lesson detail counts them.
        String first = SpeechManager.isFirstLanguageAvailable() ? getString(R.string.first_language_id) : null;
        // A language the engine cannot speak stays null here, and equals(null) is false, so the
        // filter below drops its words.
        String second = SpeechManager.isSecondLanguageAvailable() ? getString(R.string.second_language_id) : null;
        database = new HistoryDatabase(this);
        // Without a LESSON_ID extra, the words of lesson id 0 are asked for.
        for (Word word : database.getWords(getIntent().getIntExtra("LESSON_ID", 0))) {
            // The null check skips words with no language id before equals is called on it.
            if (word.languageId != null && (word.languageId.equals(first) || word.languageId.equals(second))) {
                words.add(word);
            }
        }
        currentIndex = 0;
        // With no speakable words, this first call goes straight to the finish panel with a count
        // of 0.
        showWord();
    }

    /** Speaks the current word with its text hidden, or shows the finish panel after the last. */
    public void showWord() {
        // For 3 words, indexes 0 to 2 show a word and index 3 finishes.
        boolean finished = currentIndex >= words.size();
        listeningLayout.setVisibility(finished ? View.GONE : View.VISIBLE);
        finishLayout.setVisibility(finished ? View.VISIBLE : View.GONE);
        if (finished) {
            finishText.setText(String.format(getString(R.string.learning_finished), words.size()));
            return;
        }
        Word word = words.get(currentIndex);
        progressText.setText(String.format(getString(R.string.training_progress), currentIndex + 1, words.size()));
        termText.setText(word.text);
        definitionText.setText(word.definition);
        // Hidden again for each word, since the show button leaves it visible.
        wordLayout.setVisibility(View.GONE);
        LearningActivity.speak(this, word);
    }

    @Override
    protected void onDestroy() {
        // Speech is stopped first so a word does not keep playing after the screen closes.
        SpeechManager.instance.stopSpeaking();
        adView.destroy();
        adHelper.destroy();
        database.close();
        super.onDestroy();
    }
}
