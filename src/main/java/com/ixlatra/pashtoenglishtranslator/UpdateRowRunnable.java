package com.ixlatra.pashtoenglishtranslator;

import android.view.View;

/**
 * Same as UpdateTextRunnable but stores the downloaded path as the word's image instead of its
 * file.
 */
public final class UpdateRowRunnable implements Runnable {
    public final YourPackagesActivity.LessonPackageTask owner;
    public final String key;
    public final long rowId;
    public final int index;

    @Override
    public final void run() {
        String audioFile = "";
        audioFile = YourPackagesActivity.downloadToFile(owner.activityRef.get(), key);
        // rowId is narrowed to int; ids above Integer.MAX_VALUE would wrap.
        owner.activityRef.get().wordDatabase.updateWordImage((int)rowId, audioFile);

        // Each task marks only its own slot; all slots true means the whole package is in.
        owner.activityRef.get().wordDownloaded[index] = true;

        boolean isAllItemDownloaded = true;
        for (int i = 0; i < owner.activityRef.get().wordDownloaded.length; i ++) {
            if (!owner.activityRef.get().wordDownloaded[i]) {
                isAllItemDownloaded = false;
                break;
            }
        }

        if (isAllItemDownloaded) {
            // Views may only be touched on the UI thread, and this run happens on a worker.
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

    public UpdateRowRunnable(YourPackagesActivity.LessonPackageTask owner, String key, long rowId, int index) {
        this.owner = owner;
        this.key = key;
        this.rowId = rowId;
        this.index = index;
    }
}
