package app.callbacks;

import android.view.View;
import android.widget.RelativeLayout;

import com.ixlatra.pashtoenglishtranslator.R;
import com.ixlatra.pashtoenglishtranslator.SettingActivity;
import com.startapp.sdk.ads.banner.BannerListener;

/**
 * Same banner handling as the writing screen, applied to the settings activity.
 */
public final class SettingBannerListener implements BannerListener {
    public final SettingActivity activity;

    @Override
    public final void onClick(View view) {
    }

    @Override
    public final void onFailedToReceiveAd(View view) {
        // On failure the banner is hidden and the content's rule dropped so the content reaches
        // the bottom.
        this.activity.startAppBanner.setVisibility(8);
        ((RelativeLayout.LayoutParams) this.activity.contentView.getLayoutParams()).removeRule(2);
    }

    @Override
    public final void onImpression(View view) {
    }

    @Override
    public final void onReceiveAd(View view) {
        // Banner is shown before the content is anchored above it.
        this.activity.startAppBanner.setVisibility(0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.contentView.getLayoutParams();
        layoutParams.removeRule(2);
        layoutParams.addRule(2, R.id.startappAdView);
    }

    public SettingBannerListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }
}
