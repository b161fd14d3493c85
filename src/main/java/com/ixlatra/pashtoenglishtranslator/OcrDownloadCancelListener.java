/*
 * The No button of the OCR data download prompt; it only closes the dialog and starts nothing.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.content.DialogInterface;

public final class OcrDownloadCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        dialogInterface.dismiss();
    }
}
