/*
 * Dialog button listener that only dismisses the dialog it is attached to.
 */
package app.callbacks;

import android.content.DialogInterface;

public final class LessonDeleteCancelListener implements DialogInterface.OnClickListener {
    public LessonDeleteCancelListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
