/*
 * Runs on the UI thread when DownloadProgressPoller moves on to the next OCR data file. It builds
 * and shows a new horizontal progress dialog and stores it in the activity, in place of the one
 * the poller dismissed.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.app.ProgressDialog;

public final class ShowProgressDialogTask implements Runnable {
    public final DownloadProgressPoller poller;
    /**
     * An index into googleLanguageNames, used only for the language name in the title.
     */
    public final int languageIndex;

    @Override
    public final void run() {
        this.poller.confirmListener.activity.downloadProgressDialog = new ProgressDialog(this.poller.confirmListener.activity);
        this.poller.confirmListener.activity.downloadProgressDialog.setMax(100);
        this.poller.confirmListener.activity.downloadProgressDialog.setMessage(this.poller.confirmListener.activity.getString(R.string.downloading));
        this.poller.confirmListener.activity.downloadProgressDialog.setTitle(this.poller.confirmListener.activity.getString(R.string.download_progress)
                + " "
                + this.poller.confirmListener.activity.googleLanguageNames[this.languageIndex]
                + " "
                + (this.poller.confirmListener.activity.downloadIndex + 1) + "/" + this.poller.confirmListener.activity.downloadCount);
        this.poller.confirmListener.activity.downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.poller.confirmListener.activity.downloadProgressDialog.setCancelable(true);
        this.poller.confirmListener.activity.downloadProgressDialog.setIndeterminate(false);

        // Later UpdateProgressTask runs read this new dialog from the activity field.
        this.poller.confirmListener.activity.downloadProgressDialog.show();
    }

    public ShowProgressDialogTask(DownloadProgressPoller poller, int languageIndex) {
        this.poller = poller;
        this.languageIndex = languageIndex;
    }
}
