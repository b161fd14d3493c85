/*
 * Shows the flash-card screen's banner when the banner SDK delivers an ad and hides it (GONE) when
 * none arrives; impressions and clicks are ignored.
 */
package app.callbacks;

import android.view.View;

import com.ixlatra.pashtoenglishtranslator.FlashCardActivity;
import com.startapp.sdk.ads.banner.BannerListener;

public final class FlashCardBannerListener implements BannerListener {
    public final FlashCardActivity activity;

    public FlashCardBannerListener(FlashCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceiveAd(View view) {
        activity.startAppBanner.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onFailedToReceiveAd(View view) {
        activity.startAppBanner.setVisibility(View.GONE);
    }

    @Override
    public final void onImpression(View view) {
    }

    @Override
    public final void onClick(View view) {

    }
}
