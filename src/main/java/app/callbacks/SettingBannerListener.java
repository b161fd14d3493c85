/*
 * StartApp version of SettingAdListener: onReceiveAd shows startAppBanner and sets contentView
 * ABOVE startappAdView, and onFailedToReceiveAd hides the banner and drops that rule. onClick and
 * onImpression are empty, so those events change nothing on screen.
 */
package app.callbacks;

import android.view.View;
import android.widget.RelativeLayout;

import com.ixlatra.pashtoenglishtranslator.R;
import com.ixlatra.pashtoenglishtranslator.SettingActivity;
import com.startapp.sdk.ads.banner.BannerListener;

public final class SettingBannerListener implements BannerListener {
    public final SettingActivity activity;

    @Override
    public final void onClick(View view) {
    }

    @Override
    public final void onFailedToReceiveAd(View view) {
        // The banner is hidden before the rule goes; both changes land together in the next layout
        // pass.
        this.activity.startAppBanner.setVisibility(View.GONE);
        ((RelativeLayout.LayoutParams) this.activity.contentView.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
    }

    @Override
    public final void onImpression(View view) {
    }

    @Override
    public final void onReceiveAd(View view) {
        this.activity.startAppBanner.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.contentView.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ABOVE);
        // startappAdView is the anchor id, matching the banner this listener shows and hides.
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.startappAdView);
    }

    public SettingBannerListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }
}
