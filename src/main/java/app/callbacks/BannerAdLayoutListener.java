/*
 * Adjusts the main screen's RelativeLayout when the banner AdView reports its load result: the ad
 * is shown or hidden and the view directly above it is re-anchored. When feature settings say the
 * new-feature card should show and the card exists, only the card's rules move; otherwise the
 * content view's ABOVE rule is reassigned. adView and contentView are read without null checks, so
 * both must be set up before the ad calls back.
 */
package app.callbacks;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.ixlatra.pashtoenglishtranslator.MainActivity;
import com.ixlatra.pashtoenglishtranslator.R;

public final class BannerAdLayoutListener extends AdListener {
    public final MainActivity activity;

    public BannerAdLayoutListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        activity.adView.setVisibility(View.GONE);
        if (activity.featureSettings.shouldShowNewFeature() && activity.newFeatureCard != null) {
            RelativeLayout.LayoutParams cardParams = (RelativeLayout.LayoutParams) activity.newFeatureCard.getLayoutParams();
            // Drops the ABOVE rule so the card is placed only by ALIGN_PARENT_BOTTOM, taking the
            // hidden ad's place.
            cardParams.removeRule(RelativeLayout.ABOVE);
            cardParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) activity.contentView.getLayoutParams();
            contentParams.removeRule(RelativeLayout.ABOVE);
            contentParams.addRule(RelativeLayout.ABOVE, R.id.cv_new_feature);
        }
    }

    @Override
    public final void onAdClosed() {
    }

    @Override
    public final void onAdLoaded() {
        activity.adView.setVisibility(View.VISIBLE);
        if (activity.featureSettings.shouldShowNewFeature() && activity.newFeatureCard != null) {
            RelativeLayout.LayoutParams cardParams = (RelativeLayout.LayoutParams) activity.newFeatureCard.getLayoutParams();
            // Mirror of the failure branch: the parent-bottom rule is swapped for ABOVE the ad
            // container.
            cardParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            cardParams.addRule(RelativeLayout.ABOVE, R.id.ad_view_container);
        } else {
            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) activity.contentView.getLayoutParams();
            contentParams.removeRule(RelativeLayout.ABOVE);
            contentParams.addRule(RelativeLayout.ABOVE, R.id.ad_view_container);
        }
    }

    @Override
    public final void onAdOpened() {
    }
}
