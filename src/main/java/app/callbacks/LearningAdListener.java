/*
 * Keeps the learning screen's content and footer above the AdMob banner while it is shown:
 * onAdLoaded makes adView visible and anchors both views above it, and onAdFailedToLoad drops both
 * anchors and hides adView. Both views must sit in a RelativeLayout for the LayoutParams casts to
 * succeed.
 */
package app.callbacks;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixlatra.pashtoenglishtranslator.LearningActivity;
import com.ixlatra.pashtoenglishtranslator.R;

public final class LearningAdListener extends AdListener {
    public final LearningActivity activity;

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        ((RelativeLayout.LayoutParams) this.activity.contentView.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
        ((RelativeLayout.LayoutParams) this.activity.footerView.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
        // Hiding follows the rule removal, so the relayout triggered by GONE sees neither view
        // tied to the banner.
        this.activity.adView.setVisibility(View.GONE);
    }

    @Override
    public final void onAdLoaded() {
        this.activity.adView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.contentView.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ABOVE);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.adView);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.activity.footerView.getLayoutParams();
        layoutParams2.removeRule(RelativeLayout.ABOVE);
        // The footer gets the same anchor as the content, so both bottoms end at adView's top.
        layoutParams2.addRule(RelativeLayout.ABOVE, R.id.adView);
    }

    public LearningAdListener(LearningActivity learningActivity) {
        this.activity = learningActivity;
    }
}
