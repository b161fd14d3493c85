/*
 * Does the same layout switch for the StartApp banner. On a received ad, the content is placed
 * above startappAdView; on a failure, it is freed from that rule. The banner is shown or hidden to
 * match, and impressions and clicks are ignored.
 */
package app.callbacks;

import android.view.View;
import android.widget.RelativeLayout;

import com.ixlatra.pashtoenglishtranslator.ListeningActivity;
import com.ixlatra.pashtoenglishtranslator.R;
import com.startapp.sdk.ads.banner.BannerListener;

public final class ListeningBannerListener implements BannerListener
{
    public final ListeningActivity activity;

    public ListeningBannerListener(ListeningActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onReceiveAd(View view)
    {
        // The rule change goes straight onto the params object that contentLayout holds.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.contentLayout.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ABOVE);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.startappAdView);

        this.activity.startAppBanner.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onFailedToReceiveAd(View view) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.contentLayout.getLayoutParams();
        // Only the ABOVE rule is cleared, so other rules on contentLayout stay.
        layoutParams.removeRule(RelativeLayout.ABOVE);

        this.activity.startAppBanner.setVisibility(View.GONE);
    }

    @Override
    public final void onImpression(View view) {

    }

    @Override
    public final void onClick(View view) {

    }
}
