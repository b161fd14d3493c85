/*
 * When a dialog on the match game screen is cancelled, closes the dialog held here and then runs
 * the activity's back handling to leave the screen.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.ixlatra.pashtoenglishtranslator.MatchGameActivity;

public final class MatchGameCancelListener implements DialogInterface.OnCancelListener {
    public final MatchGameActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;

    public MatchGameCancelListener(MatchGameActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // The stored dialog is the one dismissed, not the argument.
        this.dialog.dismiss();
        activity.onBackPressed();
    }
}
