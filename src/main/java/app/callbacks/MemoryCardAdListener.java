/*
 * Positions the memory card screen's main content relative to a Google Mobile Ads banner. Once an
 * ad loads, the content sits above the banner; when loading fails, that rule is dropped and the
 * banner is gone.
 */
package app.callbacks;

import android.view.View;
import android.widget.RelativeLayout;

import com.ixlatra.pashtoenglishtranslator.MemoryCardActivity;
import com.ixlatra.pashtoenglishtranslator.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class MemoryCardAdListener extends AdListener {
    public final MemoryCardActivity activity;

    public MemoryCardAdListener(MemoryCardActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.mainContent.getLayoutParams();
        // The old ABOVE rule is removed first so the content anchors only to the banner.
        layoutParams.removeRule(RelativeLayout.ABOVE);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.adView);
        activity.adView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        ((RelativeLayout.LayoutParams) activity.mainContent.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
        activity.adView.setVisibility(View.GONE);
    }
}
