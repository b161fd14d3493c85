/*
 * Lays out the main screen around the banner SDK's banner: when an ad arrives the banner is shown
 * and the view just above it is anchored to it, and when none arrives the banner is hidden and
 * that view falls to the parent's bottom. With the new-feature card enabled and present, the card
 * sits next to the banner and the content stays above the card; otherwise the content view
 * attaches to the banner directly.
 */
package app.callbacks;

import android.view.View;
import android.widget.RelativeLayout;

import com.ixlatra.pashtoenglishtranslator.MainActivity;
import com.ixlatra.pashtoenglishtranslator.R;
import com.startapp.sdk.ads.banner.BannerListener;

public final class MainBannerListener implements BannerListener {
    public final MainActivity activity;

    public MainBannerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceiveAd(View view) {
        activity.startAppBanner.showBanner();
        activity.startAppBanner.setVisibility(View.VISIBLE);
        if (activity.featureSettings.shouldShowNewFeature() && activity.newFeatureCard != null) {
            RelativeLayout.LayoutParams cardParams = (RelativeLayout.LayoutParams) activity.newFeatureCard.getLayoutParams();
            // ALIGN_PARENT_BOTTOM is removed because the failure path may have set it, and it
            // would conflict with the ABOVE rule.
            cardParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            cardParams.addRule(RelativeLayout.ABOVE, R.id.startappAdView);
            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) activity.contentView.getLayoutParams();
            contentParams.removeRule(RelativeLayout.ABOVE);
            contentParams.addRule(RelativeLayout.ABOVE, R.id.cv_new_feature);
        } else {
            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) activity.contentView.getLayoutParams();
            contentParams.removeRule(RelativeLayout.ABOVE);
            // The no-card failure branch pins the content to the bottom, so that rule is cleared
            // here before anchoring above the banner.
            contentParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentParams.addRule(RelativeLayout.ABOVE, R.id.startappAdView);
        }
    }

    @Override
    public final void onFailedToReceiveAd(View view) {
        activity.startAppBanner.hideBanner();
        activity.startAppBanner.setVisibility(View.GONE);
        if (activity.featureSettings.shouldShowNewFeature() && activity.newFeatureCard != null) {
            RelativeLayout.LayoutParams cardParams = (RelativeLayout.LayoutParams) activity.newFeatureCard.getLayoutParams();
            cardParams.removeRule(RelativeLayout.ABOVE);
            cardParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) activity.contentView.getLayoutParams();
            contentParams.removeRule(RelativeLayout.ABOVE);
            contentParams.addRule(RelativeLayout.ABOVE, R.id.cv_new_feature);
        } else {
            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) activity.contentView.getLayoutParams();
            contentParams.removeRule(RelativeLayout.ABOVE);
            // Without the banner or the card, the content view goes to the bottom of the parent.
            contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
    }

    @Override
    public final void onImpression(View view) {
    }

    @Override
    public final void onClick(View view) {
    }
}
