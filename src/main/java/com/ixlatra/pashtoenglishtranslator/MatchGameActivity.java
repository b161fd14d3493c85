package com.ixlatra.pashtoenglishtranslator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixlatra.pashtoenglishtranslator.model.Word;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callbacks.MatchGameBackClickListener;
import app.callbacks.MatchGameCancelListener;
import app.callbacks.MatchGameShuffleListener;
import database.HistoryDatabase;

/**
 * Match game: up to 6 terms and their translations on 12 shuffled tiles. A tap on a term and then
 * on its translation (or the other way round) clears both tiles; any other pair counts as a wrong
 * try. A timer runs until every pair of the round is matched, then a dialog offers a new round
 * (MatchGameShuffleListener); cancelling it leaves the screen (MatchGameCancelListener).
 */
public class MatchGameActivity extends TTMABaseActivity {
    public int matchedCount = 0;
    public int pairCount = 0;
    public int wrongCount = 0;
    public int elapsedSeconds = 0;
    public int lessonId;
    public List<Word> words = new ArrayList<>();
    public List<Word> roundWords = new ArrayList<>();
    /** false once the tile at that index has been matched */
    public boolean[] slotAvailable = new boolean[12];
    public Button[] buttons = new Button[12];
    /** term text to its translation, for every pair dealt */
    public Map<String, String> pairs = new HashMap<>();
    /** the text of each tile, by tile index; "" for an empty tile */
    public List<String> tileTexts = new ArrayList<>();
    public int firstSelection = -1;
    public int secondSelection = -1;
    public Handler handler = new Handler(Looper.getMainLooper());
    public HistoryDatabase database;
    public TextView timerText;
    public TextView matchedText;
    public TextView wrongText;
    public AlertDialog roundDialog;
    public TextView roundResultText;

    /** Counts the seconds of the round, the first tick 10 ms after the round starts. */
    public Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            elapsedSeconds++;
            showCounters();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_game);
        // A missing LESSON_ID extra opens lesson 1.
        lessonId = getIntent().getIntExtra("LESSON_ID", 1);
        database = new HistoryDatabase(getApplicationContext());
        words.addAll(database.getWords(lessonId));
        timerText = findViewById(R.id.tv_timer);
        matchedText = findViewById(R.id.tv_matched);
        wrongText = findViewById(R.id.tv_wrong);
        findViewById(R.id.iv_close).setOnClickListener(new MatchGameBackClickListener(this));
        GridLayout grid = findViewById(R.id.gl_tiles);
        for (int i = 0; i < buttons.length; i++) {
            final int index = i;
            // The grid's first 12 children must be Buttons; their order is the tile index.
            buttons[i] = (Button) grid.getChildAt(i);
            buttons[i].setOnClickListener(v -> onTileClick(index));
        }

        View content = getLayoutInflater().inflate(R.layout.dialog_match_result, null);
        roundResultText = content.findViewById(R.id.tv_match_result);
        roundDialog = new AlertDialog.Builder(this).setView(content).create();
        roundDialog.setOnCancelListener(new MatchGameCancelListener(this, roundDialog));
        View playAgain = content.findViewById(R.id.btn_play_again);
        playAgain.setOnClickListener(new MatchGameShuffleListener(this, roundDialog));
        // The first round is dealt the same way as every later one.
        playAgain.performClick();
    }

    public void onTileClick(int index) {
        // A matched tile, or a second tap on the selected one, is ignored.
        if (!slotAvailable[index] || index == firstSelection) {
            return;
        }
        if (firstSelection == -1) {
            firstSelection = index;
            buttons[index].setBackgroundResource(R.drawable.image_matching_term_corner_selected);
            return;
        }
        secondSelection = index;
        String first = tileTexts.get(firstSelection);
        String second = tileTexts.get(secondSelection);
        // pairs maps only term to translation, so both directions are looked up. If a term
        // repeats, the HashMap keeps only its last translation.
        if (second.equals(pairs.get(first)) || first.equals(pairs.get(second))) {
            for (int slot : new int[]{firstSelection, secondSelection}) {
                slotAvailable[slot] = false;
                buttons[slot].setEnabled(false);
                buttons[slot].setText("");
                buttons[slot].setBackgroundResource(R.drawable.match_grid_invisible);
            }
            matchedCount++;
        } else {
            wrongCount++;
            // Only the first tile was marked selected, so only it is reset.
            buttons[firstSelection].setBackgroundResource(R.drawable.lesson_corner);
        }
        firstSelection = -1;
        secondSelection = -1;
        showCounters();
        // Checked after every tap, so the round ends on the tap that makes the last match.
        if (matchedCount == pairCount) {
            // Stopping the timer fixes the shown time at the value reported in the dialog.
            handler.removeCallbacks(timerRunnable);
            roundResultText.setText(getString(R.string.match_result, elapsedSeconds, wrongCount));
            roundDialog.show();
        }
    }

    public void showCounters() {
        timerText.setText(getString(R.string.match_time, elapsedSeconds));
        matchedText.setText(getString(R.string.match_pairs, matchedCount, pairCount));
        wrongText.setText(getString(R.string.match_wrong, wrongCount));
    }

    @Override
    protected void onDestroy() {
        // The timer keeps posting itself every second; without this it would keep running after
        // the screen is gone.
        handler.removeCallbacks(timerRunnable);
        // A dialog still showing when the activity is destroyed would leak its window.
        roundDialog.dismiss();
        database.close();
        super.onDestroy();
    }
}
