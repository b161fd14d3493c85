/*
 * Shows or hides the StartApp banner and moves the game layout to match. On a received ad, the
 * banner is shown and the finish row and content bottoms are connected to its top. On a failed ad,
 * it is hidden and those bottom links are cleared. Impression and click events change nothing.
 */
package app.callbacks;

import androidx.constraintlayout.widget.ConstraintSet;
import android.view.View;

import com.ixlatra.pashtoenglishtranslator.DragnDropGameActivity;
import com.ixlatra.pashtoenglishtranslator.R;
import com.startapp.sdk.ads.banner.BannerListener;

public final class DragnDropBannerListener implements BannerListener
{
    public final DragnDropGameActivity activity;

    public DragnDropBannerListener(DragnDropGameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onReceiveAd(View view) {
        this.activity.startAppBanner.setVisibility(View.VISIBLE);
        // clone copies the current constraints so only the two bottom anchors change; applyTo
        // writes the result back to gameLayout.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.activity.gameLayout);
        constraintSet.clear(R.id.ll_finish_learning, ConstraintSet.BOTTOM);
        constraintSet.connect(R.id.ll_finish_learning, ConstraintSet.BOTTOM, R.id.startappAdView, ConstraintSet.TOP);
        constraintSet.clear(R.id.sv_learning_content, ConstraintSet.BOTTOM);
        constraintSet.connect(R.id.sv_learning_content, ConstraintSet.BOTTOM, R.id.startappAdView, ConstraintSet.TOP);
        constraintSet.applyTo(this.activity.gameLayout);
    }

    @Override
    public final void onFailedToReceiveAd(View view) {
        this.activity.startAppBanner.setVisibility(View.GONE);
        // Clearing without reconnecting leaves both views with no bottom anchor once the banner
        // takes no space.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.activity.gameLayout);
        constraintSet.clear(R.id.ll_finish_learning, ConstraintSet.BOTTOM);
        constraintSet.clear(R.id.sv_learning_content, ConstraintSet.BOTTOM);
        constraintSet.applyTo(this.activity.gameLayout);
    }

    @Override
    public final void onImpression(View view) {

    }

    @Override
    public final void onClick(View view) {

    }
}
