/*
 * Run on the UI thread once packages are loaded: it binds a new PackageListAdapter over
 * activity.packages, hides the progress bar and reveals the pager.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.view.View;

import app.adapter.PackageListAdapter;

public final class ShowListRunnable implements Runnable {
    public final YourPackagesActivity activity;

    @Override
    public final void run() {
        activity.packagesViewPager.setAdapter(new PackageListAdapter(activity.packages));
        activity.installProgressBar.setVisibility(View.GONE);
        activity.packagesViewPager.setVisibility(View.VISIBLE);
    }

    public ShowListRunnable(YourPackagesActivity activity) {
        this.activity = activity;
    }
}
