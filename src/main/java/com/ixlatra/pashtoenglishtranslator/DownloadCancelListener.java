/*
 * Cancelling the OCR data progress dialog removes the file being downloaded from the system
 * DownloadManager, using the id stored at the activity's current download index.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.content.DialogInterface;

public final class DownloadCancelListener implements DialogInterface.OnCancelListener {
    public final OcrDownloadConfirmListener confirmListener;

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.confirmListener.activity.downloadManager.remove(this.confirmListener.activity.downloadIds[this.confirmListener.activity.downloadIndex]);
    }

    public DownloadCancelListener(OcrDownloadConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
