/*
 * Shows one lesson's words as flash cards: the term, its definition, its picture when the file
 * exists, and a button that speaks the term. onCreate loads the words, sets up the banner and the
 * shared speech engines, and wires the buttons. Each move of currentIndex goes through showWord,
 * which swaps the card for the finish panel once the index passes the last word. speak is static
 * and uses the screen only to read the language ids.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixlatra.pashtoenglishtranslator.model.Word;
import com.startapp.sdk.ads.banner.Banner;

import java.io.File;
import java.util.ArrayList;

import app.callbacks.LearningBannerListener;
import app.callbacks.LearningAdListener;
import database.HistoryDatabase;
import util.StringUtils;
import utils.AdHelper;
import utils.SpeechManager;

/**
 * Learning: the lesson's words one at a time (term, definition, picture, speak), next, and the
 * finish panel after the last one.
 */
public class LearningActivity extends TTMABaseActivity {
    public View contentView;
    public View footerView;
    public AdView adView;
    public Banner startAppBanner;
    public AdHelper adHelper;
    public HistoryDatabase database;
    public ArrayList<Word> words = new ArrayList<>();
    public int currentIndex;
    public View wordLayout;
    public View finishLayout;
    public TextView progressText;
    public TextView termText;
    public TextView definitionText;
    public ImageView imageView;
    public TextView finishText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning);
        contentView = findViewById(R.id.sv_learning_content);
        footerView = findViewById(R.id.ll_learning_footer);
        adView = findViewById(R.id.adView);
        startAppBanner = findViewById(R.id.startappAdView);
        adHelper = new AdHelper(this);
        adHelper.showBanner(adView, new LearningAdListener(this), startAppBanner, new LearningBannerListener(this));
        // The speak button relies on the shared engines from SpeechManager, started here with no
        // callbacks.
        SpeechManager.instance.init(getApplicationContext(), null, null, null, null);

        wordLayout = findViewById(R.id.ll_learning_word);
        finishLayout = findViewById(R.id.ll_finish_learning);
        progressText = findViewById(R.id.tv_progress);
        termText = findViewById(R.id.tv_word);
        definitionText = findViewById(R.id.tv_definition);
        imageView = findViewById(R.id.iv_image);
        finishText = findViewById(R.id.tv_finish);
        findViewById(R.id.btn_speak).setOnClickListener(v -> speak(this, words.get(currentIndex)));
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            currentIndex++;
            showWord();
        });
        // Restart shows the words again from the first, in the order loaded.
        findViewById(R.id.btn_restart).setOnClickListener(v -> {
            currentIndex = 0;
            showWord();
        });
        findViewById(R.id.btn_close).setOnClickListener(v -> finish());

        database = new HistoryDatabase(this);
        words.addAll(database.getWords(getIntent().getIntExtra("LESSON_ID", 0)));
        currentIndex = 0;
        showWord();
    }

    /** Shows the current word, or the finish panel once every word was shown. */
    public void showWord() {
        // With no words the finish panel shows at once, reporting 0.
        boolean finished = currentIndex >= words.size();
        wordLayout.setVisibility(finished ? View.GONE : View.VISIBLE);
        footerView.setVisibility(finished ? View.GONE : View.VISIBLE);
        finishLayout.setVisibility(finished ? View.VISIBLE : View.GONE);
        if (finished) {
            finishText.setText(String.format(getString(R.string.learning_finished), words.size()));
            return;
        }
        Word word = words.get(currentIndex);
        // Example: the fourth of 12 words has index 3, shown as 3 + 1 = 4 and 12.
        progressText.setText(String.format(getString(R.string.training_progress), currentIndex + 1, words.size()));
        termText.setText(word.text);
        definitionText.setText(word.definition);
        // The image path is relative to the app's files directory; an empty path or a missing file
        // hides the picture instead of leaving the last one.
        File image = StringUtils.isEmpty(word.imagePath) ? null : new File(getFilesDir(), word.imagePath);
        if (image != null && image.exists()) {
            imageView.setImageURI(Uri.fromFile(image));
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Speaks the word's term with the engine of its language, when that language can be spoken.
     * Returns whether it was spoken.
     */
    public static boolean speak(TTMABaseActivity activity, Word word) {
        TextToSpeech speech = null;
        // Both checks must pass: the word's languageId must equal one of the two language id
        // strings and that engine must be available; the first language is tried first.
        if (activity.getString(R.string.first_language_id).equals(word.languageId) && SpeechManager.isFirstLanguageAvailable()) {
            speech = SpeechManager.getFirstLanguageSpeech();
        } else if (activity.getString(R.string.second_language_id).equals(word.languageId) && SpeechManager.isSecondLanguageAvailable()) {
            speech = SpeechManager.getSecondLanguageSpeech();
        }
        if (speech == null) {
            // False covers a language matching neither id and an engine that is not available.
            return false;
        }
        // QUEUE_FLUSH drops anything still queued on that engine so only this term is heard;
        // "training" is the utterance id.
        speech.speak(word.text, TextToSpeech.QUEUE_FLUSH, null, "training");
        return true;
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        adHelper.destroy();
        database.close();
        super.onDestroy();
    }
}
