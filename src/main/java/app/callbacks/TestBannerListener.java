/*
 * StartApp counterpart of TestAdListener: onReceiveAd shows startAppBanner and places bottomLayout
 * and contentView above startappAdView, while onFailedToReceiveAd drops those anchors, pins
 * bottomLayout to the parent bottom and hides the banner. bottomLayout ends visible either way,
 * and click and impression events do nothing.
 */
package app.callbacks;

import android.view.View;
import android.widget.RelativeLayout;

import com.ixlatra.pashtoenglishtranslator.R;
import com.ixlatra.pashtoenglishtranslator.TestActivity;
import com.startapp.sdk.ads.banner.BannerListener;

public final class TestBannerListener implements BannerListener {
    public final TestActivity activity;

    @Override
    public final void onClick(View view) {
    }

    @Override
    public final void onFailedToReceiveAd(View view) {
        ((RelativeLayout.LayoutParams) this.activity.contentView.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
        // Without a banner the bottom bar is pinned to the parent bottom with ALIGN_PARENT_BOTTOM.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.bottomLayout.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ABOVE);
        // Any nonzero value switches ALIGN_PARENT_BOTTOM on, so the rl_test id acts only as a
        // flag.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.rl_test);
        this.activity.startAppBanner.setVisibility(View.GONE);
        this.activity.bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onImpression(View view) {
    }

    @Override
    public final void onReceiveAd(View view) {
        this.activity.startAppBanner.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.bottomLayout.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ABOVE);
        // Both the old ABOVE anchor and the parent-bottom pin are cleared, so the bar ends with a
        // single vertical rule: above the banner.
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.startappAdView);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.activity.contentView.getLayoutParams();
        layoutParams2.removeRule(RelativeLayout.ABOVE);
        // contentView shares the same anchor, so its bottom also ends at the banner's top.
        layoutParams2.addRule(RelativeLayout.ABOVE, R.id.startappAdView);
        this.activity.bottomLayout.setVisibility(View.VISIBLE);
    }

    public TestBannerListener(TestActivity testActivity) {
        this.activity = testActivity;
    }
}
