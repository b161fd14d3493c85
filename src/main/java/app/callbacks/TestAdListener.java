package app.callbacks;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import android.widget.RelativeLayout;

import com.ixlatra.pashtoenglishtranslator.R;
import com.ixlatra.pashtoenglishtranslator.TestActivity;

/**
 * Handles ad events for the test screen, keeping the bottom bar visible either way.
 */
public final class TestAdListener extends AdListener {
    public final TestActivity activity;

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        this.activity.bottomLayout.setVisibility(0);
        ((RelativeLayout.LayoutParams) this.activity.contentView.getLayoutParams()).removeRule(2);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.bottomLayout.getLayoutParams();
        layoutParams.removeRule(2);
        // On failure the bottom bar falls back to the parent-bottom rule so it stays on screen.
        layoutParams.addRule(12, R.id.rl_test);
        this.activity.adView.setVisibility(8);
    }

    @Override
    public final void onAdLoaded() {
        this.activity.adView.setVisibility(0);
        this.activity.bottomLayout.setVisibility(0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.contentView.getLayoutParams();
        layoutParams.removeRule(2);
        layoutParams.addRule(2, R.id.adView);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.activity.bottomLayout.getLayoutParams();
        layoutParams2.removeRule(2);
        // Rule 12 must be cleared or the bar stays pinned to the bottom while also sitting above
        // the ad.
        layoutParams2.removeRule(12);
        layoutParams2.addRule(2, R.id.adView);
    }

    public TestAdListener(TestActivity testActivity) {
        this.activity = testActivity;
    }
}
