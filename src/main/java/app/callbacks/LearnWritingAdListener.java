package app.callbacks;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import android.widget.RelativeLayout;

import com.ixlatra.pashtoenglishtranslator.LearnWritingActivity;
import com.ixlatra.pashtoenglishtranslator.R;

/**
 * Anchors the writing content above the ad view when an ad loads and releases it on failure.
 */
public final class LearnWritingAdListener extends AdListener {
    public final LearnWritingActivity activity;

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        ((RelativeLayout.LayoutParams) this.activity.contentView.getLayoutParams()).removeRule(2);
        this.activity.adView.setVisibility(8);
    }

    @Override
    public final void onAdLoaded() {
        // Rule 2 is cleared before being set so only one anchor remains.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.contentView.getLayoutParams();
        layoutParams.removeRule(2);
        layoutParams.addRule(2, R.id.adView);
        this.activity.adView.setVisibility(0);
    }

    public LearnWritingAdListener(LearnWritingActivity learnWritingActivity) {
        this.activity = learnWritingActivity;
    }
}
