/*
 * Rearranges the image-choice game's constraint layout according to whether the StartApp banner
 * loaded. When it did, the banner is shown and the bottoms of ll_finish_learning and
 * sv_learning_content are tied to the banner's top. When it did not, the banner is gone and those
 * bottom constraints are removed. Each handler clones the current constraints, edits them and
 * applies them back, so other constraints stay as they were.
 */
package app.callbacks;

import androidx.constraintlayout.widget.ConstraintSet;
import android.view.View;

import com.ixlatra.pashtoenglishtranslator.ImageChoiceGameActivity;
import com.ixlatra.pashtoenglishtranslator.R;
import com.startapp.sdk.ads.banner.BannerListener;

public final class ImageChoiceBannerListener implements BannerListener {
    public final ImageChoiceGameActivity activity;

    public ImageChoiceBannerListener(ImageChoiceGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceiveAd(View view) {
        activity.startAppBanner.setVisibility(View.VISIBLE);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(activity.rootLayout);
        // Clearing before connecting leaves each view with a single bottom link, to the banner.
        constraintSet.clear(R.id.ll_finish_learning, ConstraintSet.BOTTOM);
        constraintSet.connect(R.id.ll_finish_learning, ConstraintSet.BOTTOM, R.id.startappAdView, ConstraintSet.TOP);
        constraintSet.clear(R.id.sv_learning_content, ConstraintSet.BOTTOM);
        constraintSet.connect(R.id.sv_learning_content, ConstraintSet.BOTTOM, R.id.startappAdView, ConstraintSet.TOP);
        constraintSet.applyTo(activity.rootLayout);
    }

    @Override
    public final void onFailedToReceiveAd(View view) {
        activity.startAppBanner.setVisibility(View.GONE);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(activity.rootLayout);
        constraintSet.clear(R.id.ll_finish_learning, ConstraintSet.BOTTOM);
        constraintSet.clear(R.id.sv_learning_content, ConstraintSet.BOTTOM);
        constraintSet.applyTo(activity.rootLayout);
    }

    /**
     * Impressions and clicks need no layout change.
     */
    @Override
    public final void onImpression(View view) {
    }

    @Override
    public final void onClick(View view) {
    }
}
