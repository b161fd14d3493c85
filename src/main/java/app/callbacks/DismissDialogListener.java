/*
 * Dialog click handler that changes nothing: it only reads AddLessonActivity.sharedState into a
 * local and returns.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.ixlatra.pashtoenglishtranslator.AddLessonActivity;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    /**
     * Holds no state, so one shared instance serves every caller.
     */
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int value = AddLessonActivity.sharedState;
    }
}
