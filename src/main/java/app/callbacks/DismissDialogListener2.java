package app.callbacks;

import android.content.DialogInterface;

/**
 * Only closes the dialog.
 */
public final class DismissDialogListener2 implements DialogInterface.OnClickListener {
    public DismissDialogListener2() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
