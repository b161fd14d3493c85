/*
 * Adjusts the image matching layout to the StartApp banner's result, in the same way the ad
 * listener does for the image choice screen. When no ad arrives, startAppBanner is hidden and the
 * bottom constraints of the finish bar and the content scroll view are cleared. When an ad
 * arrives, the banner is shown and both views are pinned to its top. Each change clones
 * rootLayout's current constraints, edits only these two bottom edges, and applies them back.
 */
package app.callbacks;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintSet;

import com.ixlatra.pashtoenglishtranslator.ImageMatchingGameActivity;
import com.ixlatra.pashtoenglishtranslator.R;
import com.startapp.sdk.ads.banner.BannerListener;

public final class ImageMatchingBannerListener implements BannerListener {
    public final ImageMatchingGameActivity activity;

    public ImageMatchingBannerListener(ImageMatchingGameActivity activity) {
        this.activity = activity;
    }

    /**
     * Clicks and impressions need no layout change, so these callbacks are left empty.
     */
    @Override // com.startapp.sdk.ads.banner.BannerListener
    public final void onClick(View view) {
    }

    @Override // com.startapp.sdk.ads.banner.BannerListener
    public final void onFailedToReceiveAd(View view) {
        // Hidden as GONE, so a banner with no ad takes no space.
        this.activity.startAppBanner.setVisibility(View.GONE);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.activity.rootLayout);
        constraintSet.clear(R.id.ll_finish_learning, ConstraintSet.BOTTOM);
        constraintSet.clear(R.id.sv_learning_content, ConstraintSet.BOTTOM);
        constraintSet.applyTo(this.activity.rootLayout);
    }

    @Override // com.startapp.sdk.ads.banner.BannerListener
    public final void onImpression(View view) {
    }

    @Override // com.startapp.sdk.ads.banner.BannerListener
    public final void onReceiveAd(View view) {
        // The constraint calls below refer to R.id.startappAdView, so the banner must stay in the
        // layout.
        this.activity.startAppBanner.setVisibility(View.VISIBLE);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.activity.rootLayout);
        constraintSet.clear(R.id.ll_finish_learning, ConstraintSet.BOTTOM);
        constraintSet.connect(R.id.ll_finish_learning, ConstraintSet.BOTTOM, R.id.startappAdView, ConstraintSet.TOP);
        // Clearing before connecting leaves the scroll view with a single bottom anchor, the
        // banner's top.
        constraintSet.clear(R.id.sv_learning_content, ConstraintSet.BOTTOM);
        constraintSet.connect(R.id.sv_learning_content, ConstraintSet.BOTTOM, R.id.startappAdView, ConstraintSet.TOP);
        constraintSet.applyTo(this.activity.rootLayout);
    }
}
