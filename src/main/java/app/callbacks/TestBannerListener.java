package app.callbacks;

import android.view.View;
import android.widget.RelativeLayout;

import com.ixlatra.pashtoenglishtranslator.R;
import com.ixlatra.pashtoenglishtranslator.TestActivity;
import com.startapp.sdk.ads.banner.BannerListener;

/**
 * Moves the test screen's content and bottom bar around the StartApp banner.
 */
public final class TestBannerListener implements BannerListener {
    public final TestActivity activity;

    @Override
    public final void onClick(View view) {
    }

    @Override
    public final void onFailedToReceiveAd(View view) {
        ((RelativeLayout.LayoutParams) this.activity.contentView.getLayoutParams()).removeRule(2);
        // Without a banner the bottom bar is pinned to the parent bottom with rule 12.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.bottomLayout.getLayoutParams();
        layoutParams.removeRule(2);
        layoutParams.addRule(12, R.id.rl_test);
        this.activity.startAppBanner.setVisibility(8);
        // The bottom bar stays visible in both outcomes.
        this.activity.bottomLayout.setVisibility(0);
    }

    @Override
    public final void onImpression(View view) {
    }

    @Override
    public final void onReceiveAd(View view) {
        this.activity.startAppBanner.setVisibility(0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.bottomLayout.getLayoutParams();
        // Both the above rule and the parent-bottom rule are cleared, since the two would
        // conflict.
        layoutParams.removeRule(2);
        layoutParams.removeRule(12);
        // The bottom bar sits above the banner, and the content above the banner as well.
        layoutParams.addRule(2, R.id.startappAdView);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.activity.contentView.getLayoutParams();
        layoutParams2.removeRule(2);
        layoutParams2.addRule(2, R.id.startappAdView);
        this.activity.bottomLayout.setVisibility(0);
    }

    public TestBannerListener(TestActivity testActivity) {
        this.activity = testActivity;
    }
}
