/*
 * The Cancel button of the remove word prompt; it closes the dialog and leaves the word stored.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.content.DialogInterface;

public final class RemoveWordCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        dialogInterface.dismiss();
    }
}
