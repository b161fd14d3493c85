/*
 * Dialog button handler that only dismisses the dialog whose button was clicked.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.content.DialogInterface;

public final class DeleteCancelListener
        implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
