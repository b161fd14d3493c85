/*
 * Lays out the test screen around the AdMob banner using contentView, bottomLayout and adView. On
 * load, adView shows and both contentView and bottomLayout are placed above it; on failure, adView
 * is gone, contentView loses its ABOVE rule and bottomLayout is pinned to the parent bottom.
 * bottomLayout is made visible in both cases.
 */
package app.callbacks;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixlatra.pashtoenglishtranslator.R;
import com.ixlatra.pashtoenglishtranslator.TestActivity;

public final class TestAdListener extends AdListener {
    public final TestActivity activity;

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        this.activity.bottomLayout.setVisibility(View.VISIBLE);
        ((RelativeLayout.LayoutParams) this.activity.contentView.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.bottomLayout.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ABOVE);
        // RelativeLayout treats any nonzero value for ALIGN_PARENT_BOTTOM as on, so the rl_test id
        // serves only as a true flag here.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.rl_test);
        this.activity.adView.setVisibility(View.GONE);
    }

    @Override
    public final void onAdLoaded() {
        this.activity.adView.setVisibility(View.VISIBLE);
        this.activity.bottomLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.contentView.getLayoutParams();
        // Removing before adding keeps a single ABOVE anchor when onAdLoaded arrives again.
        layoutParams.removeRule(RelativeLayout.ABOVE);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.adView);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.activity.bottomLayout.getLayoutParams();
        layoutParams2.removeRule(RelativeLayout.ABOVE);
        // ALIGN_PARENT_BOTTOM must be cleared or the bar stays pinned to the bottom while also
        // sitting above the ad.
        layoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // bottomLayout now has one vertical rule, placing it directly above adView.
        layoutParams2.addRule(RelativeLayout.ABOVE, R.id.adView);
    }

    public TestAdListener(TestActivity testActivity) {
        this.activity = testActivity;
    }
}
