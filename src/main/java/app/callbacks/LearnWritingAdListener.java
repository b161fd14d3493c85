/*
 * Moves the writing screen's content in step with the AdMob banner: a loaded ad shows adView and
 * anchors contentView above it, a failed load removes that anchor and hides adView. contentView
 * must be a child of a RelativeLayout, or the LayoutParams cast throws.
 */
package app.callbacks;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixlatra.pashtoenglishtranslator.LearnWritingActivity;
import com.ixlatra.pashtoenglishtranslator.R;

public final class LearnWritingAdListener extends AdListener {
    public final LearnWritingActivity activity;

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        ((RelativeLayout.LayoutParams) this.activity.contentView.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
        // Going to GONE requests a relayout, which picks up the rule already removed above.
        this.activity.adView.setVisibility(View.GONE);
    }

    @Override
    public final void onAdLoaded() {
        // The ABOVE rule is cleared before being set so only one anchor remains.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.contentView.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ABOVE);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.adView);
        this.activity.adView.setVisibility(View.VISIBLE);
    }

    public LearnWritingAdListener(LearnWritingActivity learnWritingActivity) {
        this.activity = learnWritingActivity;
    }
}
