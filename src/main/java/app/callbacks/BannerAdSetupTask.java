/*
 * Creates the main screen's banner AdView, puts it in the ad container, sizes it from the
 * container width and screen height, and starts loading it. The view is stored on the activity so
 * BannerAdLayoutListener can later show or hide it.
 */
package app.callbacks;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ixlatra.pashtoenglishtranslator.MainActivity;
import com.ixlatra.pashtoenglishtranslator.R;

import utils.AdHelper;

public final class BannerAdSetupTask implements Runnable {
    public final MainActivity activity;

    public BannerAdSetupTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.adView = new AdView(activity);
        activity.adView.setAdUnitId(activity.getString(R.string.banner_home_footer));
        // Clearing first keeps a single AdView in the container if the task runs again.
        activity.adViewContainer.removeAllViews();
        activity.adViewContainer.addView(activity.adView);
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float containerWidth = activity.adViewContainer.getWidth();
        // A width of 0 means the container has not been measured yet, so the full screen width in
        // pixels is used instead.
        if (containerWidth == 0.0f)
            containerWidth = outMetrics.widthPixels;

        int adWidth = (int) (containerWidth / density);

        AdSize adSize = AdSize.BANNER;
        Context context = activity.getApplicationContext() != null ? activity.getApplicationContext() : activity;

        Resources resources = context.getResources();
        int screenHeightDp = -1;
        int maxHeight;
        // If resources, display metrics or configuration are null, screenHeightDp stays -1 and the
        // size falls back to AdSize.INVALID.
        if ((resources == null || resources.getDisplayMetrics() == null || resources.getConfiguration() == null) ? false : true)
            screenHeightDp = Math.round(resources.getDisplayMetrics().heightPixels / resources.getDisplayMetrics().density);
        if (screenHeightDp == -1) {
            adSize = AdSize.INVALID;
        } else {
            maxHeight = Math.min(90, Math.round(screenHeightDp * 0.15f));
            // Height bands by dp width: above 655 scales 90 by width/728, 633 to 655 gives 81, 527
            // to 632 scales 60 by width/468, 433 to 526 gives 68, and up to 432 scales 50 by
            // width/320.
            int adaptiveHeight = adWidth > 655 ? Math.round((adWidth / 728.0f) * 90.0f)
                    : (adWidth <= 655 ? (adWidth > 632 ? 81 : (adWidth <= 632 ? (adWidth > 526 ? Math.round((adWidth / 468.0f) * 60) : (adWidth <= 526 ? (adWidth > 432 ? 68 : Math.round((adWidth / 320.0f) * 50)) : 0)) : 0)) : 0);
            // Height is clamped to at most maxHeight and at least 50; e.g. 1080 px at density
            // 2.625 gives adWidth 411 and band height round(64.2) = 64, and an 891 dp screen gives
            // maxHeight 90, so the size is 411 x 64.
            adSize = new AdSize(adWidth, Math.max(Math.min(adaptiveHeight, maxHeight), 50));
        }

        activity.adView.setAdSize(adSize);

        AdHelper adHelper = activity.adHelper;
        // Without an AdHelper no request is made and no listener is attached.
        if (adHelper != null) {
            activity.adView.loadAd(adHelper.adRequest);
            activity.adView.setAdListener(new BannerAdLayoutListener(activity));
        }

    }
}
