/*
 * StartApp counterpart of LearningAdListener: on receiving a banner it shows startAppBanner and
 * puts both contentView and footerView above startappAdView; on failure it removes both ABOVE
 * rules and hides the banner. Click and impression callbacks do nothing.
 */
package app.callbacks;

import android.view.View;
import android.widget.RelativeLayout;

import com.ixlatra.pashtoenglishtranslator.LearningActivity;
import com.ixlatra.pashtoenglishtranslator.R;
import com.startapp.sdk.ads.banner.BannerListener;

public final class LearningBannerListener implements BannerListener {
    public final LearningActivity activity;

    @Override
    public final void onClick(View view) {
    }

    @Override
    public final void onFailedToReceiveAd(View view) {
        ((RelativeLayout.LayoutParams) this.activity.contentView.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
        ((RelativeLayout.LayoutParams) this.activity.footerView.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
        this.activity.startAppBanner.setVisibility(View.GONE);
    }

    @Override
    public final void onImpression(View view) {
    }

    @Override
    public final void onReceiveAd(View view) {
        // Visibility is set first; the rule edits below change the LayoutParams objects the views
        // already hold and are picked up by the layout pass that follows.
        this.activity.startAppBanner.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.contentView.getLayoutParams();
        // Removing first means a repeated onReceiveAd replaces the anchor rather than adding a
        // second one.
        layoutParams.removeRule(RelativeLayout.ABOVE);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.startappAdView);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.activity.footerView.getLayoutParams();
        layoutParams2.removeRule(RelativeLayout.ABOVE);
        layoutParams2.addRule(RelativeLayout.ABOVE, R.id.startappAdView);
    }

    public LearningBannerListener(LearningActivity learningActivity) {
        this.activity = learningActivity;
    }
}
