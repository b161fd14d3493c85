/*
 * Dialog button handler that closes the clicked dialog; the install prompt uses it to cancel.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.content.DialogInterface;

public final class DismissClickListener
        implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
