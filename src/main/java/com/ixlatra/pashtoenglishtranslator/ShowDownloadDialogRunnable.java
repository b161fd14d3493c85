/*
 * Builds and shows a cancelable horizontal progress dialog running from 0 to 100 on the add-lesson
 * activity that owns the click listener. The dialog is stored in that activity's
 * downloadProgressDialog field, replacing any earlier reference.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.app.ProgressDialog;

public final class ShowDownloadDialogRunnable implements Runnable
{

    public final AddLessonActivity.AddLessonDownloadClickListener owner;
    public final int index;

    @Override
    public void run() {

        owner.activity.downloadProgressDialog = new ProgressDialog(owner.activity);
        owner.activity.downloadProgressDialog.setMax(100);
        owner.activity.downloadProgressDialog.setMessage(owner.activity.getString(R.string.downloading));
        // The title names the language at index and gives a one-based position; for example,
        // downloadIndex 0 with downloadCount 3 reads 1/3.
        owner.activity.downloadProgressDialog.setTitle(owner.activity.getString(R.string.download_progress) + " " + owner.activity.googleLanguageNames[index] + " " + (owner.activity.downloadIndex + 1) + "/" + owner.activity.downloadCount);
        owner.activity.downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        // Cancelable, so the back key dismisses the dialog.
        owner.activity.downloadProgressDialog.setCancelable(true);
        owner.activity.downloadProgressDialog.setIndeterminate(false);
        owner.activity.downloadProgressDialog.show();

    }

    public ShowDownloadDialogRunnable(AddLessonActivity.AddLessonDownloadClickListener owner, int index)
    {
        this.owner = owner;
        this.index = index;
    }
}
