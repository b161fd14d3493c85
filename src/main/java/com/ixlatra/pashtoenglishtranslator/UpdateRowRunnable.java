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
        audioFile = YourPackagesActivity.downloadToFile(owner.activity, key);
        // rowId is narrowed to int; ids above Integer.MAX_VALUE would wrap.
        owner.activity.wordDatabase.updateWordImage((int)rowId, audioFile);

        // Each task marks only its own slot; all slots true means the whole package is in.
        owner.activity.wordDownloaded[index] = true;

        boolean isAllItemDownloaded = true;
        for (int i = 0; i < owner.activity.wordDownloaded.length; i ++) {
            if (!owner.activity.wordDownloaded[i]) {
                isAllItemDownloaded = false;
                break;
            }
        }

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

    public UpdateRowRunnable(YourPackagesActivity.LessonPackageTask owner, String key, long rowId, int index) {
        this.owner = owner;
        this.key = key;
        this.rowId = rowId;
        this.index = index;
    }
}
