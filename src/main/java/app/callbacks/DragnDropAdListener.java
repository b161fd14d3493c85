/*
 * Reshapes the game screen's ConstraintLayout when the banner ad loads or fails. On a load, the ad
 * is shown and the bottom edges of the finish row and the scrolling content are pinned to the ad's
 * top. On a failure, the ad is hidden and those two bottom links are dropped.
 */
package app.callbacks;

import androidx.constraintlayout.widget.ConstraintSet;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import android.view.View;

import com.ixlatra.pashtoenglishtranslator.DragnDropGameActivity;
import com.ixlatra.pashtoenglishtranslator.R;

public final class DragnDropAdListener extends AdListener
{
    public final DragnDropGameActivity activity;

    public DragnDropAdListener(DragnDropGameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded() {
        this.activity.adView.setVisibility(View.VISIBLE);

        // Cloning the live layout first keeps every other constraint. Clearing each bottom before
        // connecting drops any earlier bottom link, so the ad's top becomes the only bottom
        // anchor.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.activity.gameLayout);
        constraintSet.clear(R.id.ll_finish_learning, ConstraintSet.BOTTOM);
        constraintSet.connect(R.id.ll_finish_learning, ConstraintSet.BOTTOM, R.id.adView, ConstraintSet.TOP);
        constraintSet.clear(R.id.sv_learning_content, ConstraintSet.BOTTOM);
        constraintSet.connect(R.id.sv_learning_content, ConstraintSet.BOTTOM, R.id.adView, ConstraintSet.TOP);
        constraintSet.applyTo(this.activity.gameLayout);
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        this.activity.adView.setVisibility(View.GONE);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.activity.gameLayout);
        // With the bottoms cleared, both views keep only their other constraints, so nothing
        // reserves room for the hidden ad.
        constraintSet.clear(R.id.ll_finish_learning, ConstraintSet.BOTTOM);
        constraintSet.clear(R.id.sv_learning_content, ConstraintSet.BOTTOM);
        constraintSet.applyTo(this.activity.gameLayout);
    }
}
