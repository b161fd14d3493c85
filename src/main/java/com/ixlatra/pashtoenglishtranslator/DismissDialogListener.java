/*
 * Dialog button listener that only dismisses the dialog it was attached to, whichever button was
 * pressed.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int paramInt) {
        dialogInterface.dismiss();
    }
}
