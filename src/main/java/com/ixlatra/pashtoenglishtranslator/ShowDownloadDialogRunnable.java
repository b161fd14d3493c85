package com.ixlatra.pashtoenglishtranslator;

import android.app.ProgressDialog;

/**
 * Builds and shows the download progress dialog for one item, using the outer activity's download
 * counters.
 */
public final class ShowDownloadDialogRunnable implements Runnable
{

    public final AddLessonActivity.AddLessonDownloadClickListener owner;
    public final int index;

    @Override
    public void run() {

        owner.outerActivity.progressDialog = new ProgressDialog(owner.outerActivity);
        owner.outerActivity.progressDialog.setMax(100);
        owner.outerActivity.progressDialog.setMessage(owner.outerActivity.getString(R.string.downloading));
        // downloadIndex starts at 0, so it is shown plus one. Example: "… 1/3" for the first of
        // three.
        owner.outerActivity.progressDialog.setTitle(owner.outerActivity.getString(R.string.download_progress) + " " + owner.outerActivity.downloadNames[index] + " " + (owner.outerActivity.downloadIndex + 1) + "/" + owner.outerActivity.downloadTotal);
        owner.outerActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        owner.outerActivity.progressDialog.setCancelable(true);
        owner.outerActivity.progressDialog.setIndeterminate(false);
        owner.outerActivity.progressDialog.show();

    }

    public ShowDownloadDialogRunnable(AddLessonActivity.AddLessonDownloadClickListener owner, int index)
    {
        this.owner = owner;
        this.index = index;
    }
}
