/*
 * Handles the Yes answer to the OCR data download prompt. It resets the activity's download state,
 * enqueues the first tessdata file with the system DownloadManager, shows a cancelable progress
 * dialog, and starts DownloadProgressPoller on a new thread to follow the files and chain the
 * rest. Its fields are what the poller and the cancel listener read back through this object.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import java.util.Arrays;

public final class OcrDownloadConfirmListener implements DialogInterface.OnClickListener {
    public final UpdateLessonActivity activity;
    public final String languageId, countryCode;
    /**
     * The index into the tessdata arrays found by startOcr; it selects the URI list, unlike the
     * local variable of the same name in onClick.
     */
    public final int languageIndex;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // This local index into googleLanguageCodes is tried with the bare id and then with the
        // country suffix, and it only picks the language name for the titles.
        int languageIndex = Arrays.asList(this.activity.googleLanguageCodes).indexOf(languageId) != -1 ?
                Arrays.asList(this.activity.googleLanguageCodes).indexOf(languageId) :
                Arrays.asList(this.activity.googleLanguageCodes).indexOf(languageId + "-" + countryCode);
        String[] tessdataUris = this.activity.tessdataUris[this.languageIndex].split(",");
        // The URI entry is split at its commas, and the element count sets how many files the
        // poller chains; two URIs give downloadCount 2 and a title ending in 1/2.
        this.activity.downloadCount = tessdataUris.length;
        // A fresh id array and index 0 replace any earlier download set before the poller starts
        // reading them.
        this.activity.downloadIds = new long[activity.downloadCount];
        this.activity.downloadIndex = 0;

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(tessdataUris[this.activity.downloadIndex]));
        request.setTitle(String.format(this.activity.getString(R.string.ocr_data_for), this.activity.googleLanguageNames[languageIndex]));
        this.activity.downloadIds[this.activity.downloadIndex] = this.activity.downloadManager.enqueue(request);
        this.activity.downloadProgressDialog = new ProgressDialog(this.activity);
        this.activity.downloadProgressDialog.setMax(100);
        this.activity.downloadProgressDialog.setMessage(this.activity.getString(R.string.downloading));
        this.activity.downloadProgressDialog.setTitle(this.activity.getString(R.string.download_progress)
                + " "
                + this.activity.googleLanguageNames[languageIndex]
                + " " + (this.activity.downloadIndex + 1) + "/" + this.activity.downloadCount);
        this.activity.downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.activity.downloadProgressDialog.setCancelable(true);
        this.activity.downloadProgressDialog.setIndeterminate(false);

        this.activity.downloadProgressDialog.setOnCancelListener(new DownloadCancelListener(this));
        this.activity.downloadProgressDialog.show();
        // The poller starts only after the dialog exists, because its first success or failure
        // dismisses that dialog.
        new Thread(new DownloadProgressPoller(this)).start();
    }

    public OcrDownloadConfirmListener(UpdateLessonActivity activity, String language, String country, int languageIndex) {
        this.activity = activity;
        this.languageId = language;
        this.countryCode = country;
        this.languageIndex = languageIndex;
    }
}
