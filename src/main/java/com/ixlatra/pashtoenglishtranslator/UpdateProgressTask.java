/*
 * Posted from DownloadProgressPoller to the main thread, this sets the given whole percent on
 * whichever progress dialog the activity holds when it runs.
 */
package com.ixlatra.pashtoenglishtranslator;

public final class UpdateProgressTask implements Runnable {
    public final DownloadProgressPoller poller;
    public final int progress;

    @Override
    public final void run() {
        this.poller.confirmListener.activity.downloadProgressDialog.setProgress(progress);
    }

    public UpdateProgressTask(DownloadProgressPoller poller, int progress) {
        this.poller = poller;
        this.progress = progress;
    }
}
