package com.ixlatra.pashtoenglishtranslator;

import android.view.View;

/**
 * Downloads one package file, stores its path on a word row, and re-enables the package screen
 * once every item is marked done.
 */
public final class UpdateTextRunnable implements Runnable {
    public final YourPackagesActivity.LessonPackageTask owner;
    public final String key;
    public final int rowIndex;
    public final int index;

    @Override
    public final void run() {
        String audioFile = "";
        audioFile = YourPackagesActivity.downloadToFile(owner.activityRef.get(), key);
        owner.activityRef.get().wordDatabase.updateLessonIcon(rowIndex, audioFile);

        // Each task marks only its own slot; all slots true means the whole package is in.
        owner.activityRef.get().wordDownloaded[index] = true;

        boolean isAllItemDownloaded = true;
        for (int i = 0; i < owner.activityRef.get().wordDownloaded.length; i ++) {
            if (!owner.activityRef.get().wordDownloaded[i]) {
                isAllItemDownloaded = false;
                break;
            }
        }

        // More than one task may see all slots true and post this, which only repeats the same UI
        // changes.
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

    public UpdateTextRunnable(YourPackagesActivity.LessonPackageTask owner, String key, int rowIndex, int index) {
        this.owner = owner;
        this.key = key;
        this.rowIndex = rowIndex;
        this.index = index;
    }
}
