/*
 * Switches the memory card screen's layout for a StartApp banner. When an ad arrives, the main
 * content is placed above the banner and the banner is shown. When none arrives, the rule is
 * dropped and the banner is hidden.
 */
package app.callbacks;

import android.view.View;
import android.widget.RelativeLayout;

import com.ixlatra.pashtoenglishtranslator.MemoryCardActivity;
import com.ixlatra.pashtoenglishtranslator.R;
import com.startapp.sdk.ads.banner.BannerListener;

public final class MemoryCardBannerListener implements BannerListener {
    public final MemoryCardActivity activity;

    public MemoryCardBannerListener(MemoryCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceiveAd(View view) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.mainContent.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ABOVE);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.startappAdView);
        activity.startAppBanner.setVisibility(View.VISIBLE);
    }

    /**
     * Removing the ABOVE rule frees the content from the hidden banner's place.
     */
    @Override
    public final void onFailedToReceiveAd(View view) {
        ((RelativeLayout.LayoutParams) activity.mainContent.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
        activity.startAppBanner.setVisibility(View.GONE);
    }

    /**
     * Impressions and clicks leave the layout alone.
     */
    @Override
    public final void onImpression(View view) {
    }

    @Override
    public final void onClick(View view) {
    }
}
