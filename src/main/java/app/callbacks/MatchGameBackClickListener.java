/*
 * Sends a view click on the match game screen to the activity's back handling, so it acts like the
 * system back button.
 */
package app.callbacks;

import android.view.View;

import com.ixlatra.pashtoenglishtranslator.MatchGameActivity;

public final class MatchGameBackClickListener implements View.OnClickListener {
    public final MatchGameActivity activity;

    public MatchGameBackClickListener(MatchGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
