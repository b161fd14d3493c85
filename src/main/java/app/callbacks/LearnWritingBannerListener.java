/*
 * Same layout handling as LearnWritingAdListener, for the StartApp banner: onReceiveAd shows
 * startAppBanner and puts contentView above startappAdView, while onFailedToReceiveAd removes that
 * rule and hides the banner. Click and impression events are ignored.
 */
package app.callbacks;

import android.view.View;
import android.widget.RelativeLayout;

import com.ixlatra.pashtoenglishtranslator.LearnWritingActivity;
import com.ixlatra.pashtoenglishtranslator.R;
import com.startapp.sdk.ads.banner.BannerListener;

public final class LearnWritingBannerListener implements BannerListener {
    public final LearnWritingActivity activity;

    @Override
    public final void onClick(View view) {
    }

    @Override
    public final void onFailedToReceiveAd(View view) {
        ((RelativeLayout.LayoutParams) this.activity.contentView.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
        // The rule is dropped first, so contentView's bottom follows its remaining rules rather
        // than a gone view.
        this.activity.startAppBanner.setVisibility(View.GONE);
    }

    @Override
    public final void onImpression(View view) {
    }

    @Override
    public final void onReceiveAd(View view) {
        // The ABOVE rule places the content above the banner; it is reset first so the anchor is
        // replaced, not duplicated.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.contentView.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ABOVE);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.startappAdView);
        // The rule edits above change the LayoutParams the view already holds, so the layout pass
        // after this visibility change applies them.
        this.activity.startAppBanner.setVisibility(View.VISIBLE);
    }

    public LearnWritingBannerListener(LearnWritingActivity learnWritingActivity) {
        this.activity = learnWritingActivity;
    }
}
