/*
 * Starts a new match round from the dialog: dismisses it, resets counters, selections and slot
 * flags, shuffles the word list and deals up to six word/definition pairs onto twelve shuffled
 * tiles. Rounds short of six pairs are padded with blank Words whose tiles are hidden and
 * disabled, and the activity's timerRunnable is posted to run after 10 ms.
 */
package app.callbacks;

import android.view.View;
import android.widget.Button;

import com.ixlatra.pashtoenglishtranslator.MatchGameActivity;
import com.ixlatra.pashtoenglishtranslator.R;
import com.ixlatra.pashtoenglishtranslator.model.Word;

import java.util.Collections;

public final class MatchGameShuffleListener implements View.OnClickListener {
    public final MatchGameActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;

    public MatchGameShuffleListener(MatchGameActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        activity.matchedCount = activity.pairCount = 0;
        activity.wrongCount = activity.elapsedSeconds = 0;
        Collections.shuffle(activity.words);
        activity.roundWords.clear();
        activity.pairs.clear();
        for (int i = 0; i < activity.slotAvailable.length; i++) {
            activity.slotAvailable[i] = true;
        }

        for (Button button : activity.buttons) {
            button.setEnabled(true);
        }

        int pairsTaken = 0;
        // Only words with a non-empty definition qualify, and the first six after the shuffle are
        // taken; each adds one to pairCount and maps its text to its definition in pairs.
        for (Word word : activity.words) {
            if (word.definition != null && !"".contentEquals(word.definition)) {
                activity.roundWords.add(word);
                activity.pairCount++;
                activity.pairs.put(word.text, word.definition);
                pairsTaken++;
                if (pairsTaken == 6)
                    break;
            }
        }

        // Padding makes roundWords exactly six long, so tileTexts always holds twelve entries and
        // buttons needs at least twelve.
        for (int i = activity.roundWords.size(); i < 6; i++) {
            Word word = new Word();
            activity.roundWords.add(word);

        }

        activity.tileTexts.clear();
        for (Word word : activity.roundWords) {
            if (word.text != null) {
                activity.tileTexts.add(word.text);
            } else {
                // A null text or definition becomes an empty string, which marks the tile as blank
                // below.
                activity.tileTexts.add("");
            }

            if (word.definition != null) {
                activity.tileTexts.add(word.definition);
            } else {
                activity.tileTexts.add("");
            }
        }

        Collections.shuffle(activity.tileTexts);
        for (int idx = 0; idx < activity.tileTexts.size(); idx++) {
            // E.g. with four qualifying words, eight tiles get text and the lesson_corner
            // background and four stay blank, invisible and disabled.
            if (!"".contentEquals(activity.tileTexts.get(idx))) {
                activity.buttons[idx].setText(activity.tileTexts.get(idx));
                activity.buttons[idx].setBackgroundResource(R.drawable.lesson_corner);

            } else {
                activity.buttons[idx].setBackgroundResource(R.drawable.match_grid_invisible);
                activity.buttons[idx].setText("");
                activity.buttons[idx].setEnabled(false);
            }
        }

        activity.firstSelection = -1;
        activity.secondSelection = -1;

        activity.handler.postDelayed(activity.timerRunnable, 10);

    }

}
