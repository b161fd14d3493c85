/*
 * Rearranges the image matching screen around its banner: when the ad loads, the finish bar and
 * the learning scroll view are tied above adView; when it fails, adView is gone and both lose
 * their bottom constraint. Each callback clones rootLayout's current constraints, edits only those
 * two bottoms and applies the set back, so every other constraint stays as it was.
 */
package app.callbacks;

import android.view.View;
import androidx.constraintlayout.widget.ConstraintSet;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.ixlatra.pashtoenglishtranslator.ImageMatchingGameActivity;
import com.ixlatra.pashtoenglishtranslator.R;

public final class ImageMatchingAdListener extends AdListener {
    public final ImageMatchingGameActivity activity;

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        this.activity.adView.setVisibility(View.GONE);
        ConstraintSet constraints = new ConstraintSet();
        constraints.clone(this.activity.rootLayout);
        // Clearing leaves both views with no bottom anchor instead of one pointing at a gone
        // adView.
        constraints.clear(R.id.ll_finish_learning, ConstraintSet.BOTTOM);
        constraints.clear(R.id.sv_learning_content, ConstraintSet.BOTTOM);
        constraints.applyTo(this.activity.rootLayout);
    }

    @Override
    public final void onAdLoaded() {
        this.activity.adView.setVisibility(View.VISIBLE);
        ConstraintSet constraints = new ConstraintSet();
        constraints.clone(this.activity.rootLayout);
        constraints.clear(R.id.ll_finish_learning, ConstraintSet.BOTTOM);
        // Clearing before connecting makes the new bottom-to-top link the only bottom constraint
        // for each view.
        constraints.connect(R.id.ll_finish_learning, ConstraintSet.BOTTOM, R.id.adView, ConstraintSet.TOP);
        constraints.clear(R.id.sv_learning_content, ConstraintSet.BOTTOM);
        constraints.connect(R.id.sv_learning_content, ConstraintSet.BOTTOM, R.id.adView, ConstraintSet.TOP);
        constraints.applyTo(this.activity.rootLayout);
    }

    public ImageMatchingAdListener(ImageMatchingGameActivity activity) {
        this.activity = activity;
    }
}
