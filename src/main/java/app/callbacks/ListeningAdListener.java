/*
 * Places the listening screen's content above the banner ad when it loads. On a failure, it
 * removes that rule and hides the ad.
 */
package app.callbacks;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixlatra.pashtoenglishtranslator.ListeningActivity;
import com.ixlatra.pashtoenglishtranslator.R;

public final class ListeningAdListener extends AdListener
{
    public final ListeningActivity activity;

    public ListeningAdListener(ListeningActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded() {
        this.activity.adView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.contentLayout.getLayoutParams();
        // removeRule drops any earlier ABOVE target before the ad view is set as the new one; the
        // params object is edited in place on contentLayout.
        layoutParams.removeRule(RelativeLayout.ABOVE);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.adView);
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.contentLayout.getLayoutParams();
        // With ABOVE removed, the content is no longer held above any view.
        layoutParams.removeRule(RelativeLayout.ABOVE);

        this.activity.adView.setVisibility(View.GONE);
    }
}
