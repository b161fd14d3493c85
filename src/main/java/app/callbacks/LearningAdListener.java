package app.callbacks;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import android.widget.RelativeLayout;

import com.ixlatra.pashtoenglishtranslator.LearningActivity;
import com.ixlatra.pashtoenglishtranslator.R;

/**
 * Same content and footer repositioning as the banner listener, driven by the ad view's load and
 * failure events.
 */
public final class LearningAdListener extends AdListener {
    public final LearningActivity activity;

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        ((RelativeLayout.LayoutParams) this.activity.contentView.getLayoutParams()).removeRule(2);
        ((RelativeLayout.LayoutParams) this.activity.footerView.getLayoutParams()).removeRule(2);
        // Banner is hidden only after both views stop referencing it.
        this.activity.adView.setVisibility(8);
    }

    @Override
    public final void onAdLoaded() {
        // Ad view is shown first, then both views are anchored above it, each rule cleared before
        // it is reset.
        this.activity.adView.setVisibility(0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.contentView.getLayoutParams();
        layoutParams.removeRule(2);
        layoutParams.addRule(2, R.id.adView);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.activity.footerView.getLayoutParams();
        layoutParams2.removeRule(2);
        layoutParams2.addRule(2, R.id.adView);
    }

    public LearningAdListener(LearningActivity learningActivity) {
        this.activity = learningActivity;
    }
}
