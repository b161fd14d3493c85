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
        audioFile = YourPackagesActivity.downloadToFile(owner.activity, key);
        owner.activity.wordDatabase.updateFile(rowIndex, audioFile);

        // Each task marks only its own slot; all slots true means the whole package is in.
        owner.activity.wordDownloaded[index] = true;

        boolean isAllItemDownloaded = true;
        for (int i = 0; i < owner.activity.wordDownloaded.length; i ++) {
            if (!owner.activity.wordDownloaded[i]) {
                isAllItemDownloaded = false;
                break;
            }
        }

        // More than one task may see all slots true and post this, which only repeats the same UI
        // changes.
        if (isAllItemDownloaded) {
            // Views may only be touched on the UI thread, and this run happens on a worker.
            owner.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    owner.activity.downloadPackageButton.setEnabled(true);
                    owner.activity.packagesViewPager.setEnabled(true);
                    owner.activity.packagesViewPager.setUserInputEnabled(true);
                    owner.activity.installProgressBar.setVisibility(View.GONE);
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
