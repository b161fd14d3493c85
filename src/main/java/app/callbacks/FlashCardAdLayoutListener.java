/*
 * Shows the flash-card screen's AdView once an ad loads and removes it from the layout (GONE) when
 * loading fails; nothing else in the layout is adjusted.
 */
package app.callbacks;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.ixlatra.pashtoenglishtranslator.FlashCardActivity;

public final class FlashCardAdLayoutListener extends AdListener {
    public final FlashCardActivity activity;

    public FlashCardAdLayoutListener(FlashCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        activity.adView.setVisibility(View.GONE);
    }

    @Override
    public final void onAdLoaded() {
        activity.adView.setVisibility(View.VISIBLE);
    }

}
