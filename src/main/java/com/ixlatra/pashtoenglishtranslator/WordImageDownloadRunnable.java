/*
 * Background task for a package install that downloads the image at imageUrl via downloadToFile
 * and stores the returned file name as the word's image. It then sets its own slot in the shared
 * wordDownloaded array, which it shares with the lesson icon runnables. Whichever run finds every
 * slot true posts a UI-thread task that re-enables the download button and the pager and hides the
 * progress bar.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.view.View;

/**
 * Same as LessonIconDownloadRunnable but stores the downloaded path as the word's image instead of
 * its file.
 */
public final class WordImageDownloadRunnable implements Runnable {
    public final YourPackagesActivity.LessonPackageTask owner;
    public final String imageUrl;
    /**
     * Kept as long, but narrowed to int when written.
     */
    public final long wordId;
    public final int index;

    @Override
    public final void run() {
        String fileName = YourPackagesActivity.downloadToFile(owner.activityRef.get(), imageUrl);
        // wordId is narrowed to int; ids above Integer.MAX_VALUE would wrap.
        owner.activityRef.get().wordDatabase.updateWordImage((int)wordId, fileName);

        // index must fall inside wordDownloaded; each task marks only its own slot.
        owner.activityRef.get().wordDownloaded[index] = true;

        boolean isAllItemDownloaded = true;
        // The first false slot ends the scan.
        for (int i = 0; i < owner.activityRef.get().wordDownloaded.length; i ++) {
            if (!owner.activityRef.get().wordDownloaded[i]) {
                isAllItemDownloaded = false;
                break;
            }
        }

        if (isAllItemDownloaded) {
            // The UI reset is posted to the main thread, since views can't be touched from this
            // worker.
            owner.activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    owner.activityRef.get().downloadPackageButton.setEnabled(true);
                    owner.activityRef.get().packagesViewPager.setEnabled(true);
                    owner.activityRef.get().packagesViewPager.setUserInputEnabled(true);
                    owner.activityRef.get().installProgressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    public WordImageDownloadRunnable(YourPackagesActivity.LessonPackageTask owner, String imageUrl, long wordId, int index) {
        this.owner = owner;
        this.imageUrl = imageUrl;
        this.wordId = wordId;
        this.index = index;
    }
}
