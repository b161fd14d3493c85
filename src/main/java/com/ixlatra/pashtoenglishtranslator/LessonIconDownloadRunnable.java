/*
 * Runs one background download for a lesson package install: it saves the file at imageUrl via
 * downloadToFile and stores the returned name as the lesson's icon. It then sets its own slot in
 * the activity's shared wordDownloaded array. The run that finds every slot true posts a UI-thread
 * task that re-enables the download button and the pager and hides the progress bar.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.view.View;

/**
 * Downloads one package file, stores its path on a lesson row, and re-enables the package screen
 * once every item is marked done.
 */
public final class LessonIconDownloadRunnable implements Runnable {
    public final YourPackagesActivity.LessonPackageTask owner;
    public final String imageUrl;
    public final int lessonId;
    public final int index;

    @Override
    public final void run() {
        String fileName = YourPackagesActivity.downloadToFile(owner.activityRef.get(), imageUrl);
        owner.activityRef.get().wordDatabase.updateLessonIcon(lessonId, fileName);

        // index must lie within wordDownloaded; each runnable owns one slot.
        owner.activityRef.get().wordDownloaded[index] = true;

        // Stops at the first false slot; several runs may each see all true and repeat the
        // harmless UI reset.
        boolean isAllItemDownloaded = true;
        for (int i = 0; i < owner.activityRef.get().wordDownloaded.length; i ++) {
            if (!owner.activityRef.get().wordDownloaded[i]) {
                isAllItemDownloaded = false;
                break;
            }
        }

        if (isAllItemDownloaded) {
            // View changes must happen on the main thread, not on this worker.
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

    public LessonIconDownloadRunnable(YourPackagesActivity.LessonPackageTask owner, String imageUrl, int lessonId, int index) {
        this.owner = owner;
        this.imageUrl = imageUrl;
        this.lessonId = lessonId;
        this.index = index;
    }
}
