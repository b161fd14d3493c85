/*
 * Responds to the banner ad's load result by showing or hiding the activity's adView and rewriting
 * the bottom constraints of the finish bar and the content scroll view in rootLayout. If loading
 * fails, the banner is hidden and both views lose their bottom anchor. If it loads, the banner is
 * shown and both views are pinned to its top. Each callback clones the live constraints, edits
 * only these two bottom edges, and applies the set back, so all other constraints stay as they
 * were.
 */
package app.callbacks;

import android.view.View;
import androidx.constraintlayout.widget.ConstraintSet;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.ixlatra.pashtoenglishtranslator.ImageChoiceGameActivity;
import com.ixlatra.pashtoenglishtranslator.R;

public final class ImageChoiceAdListener extends AdListener {
    public final ImageChoiceGameActivity activity;

    public ImageChoiceAdListener(ImageChoiceGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        // Hidden as GONE, so a banner that failed to load takes no space in the layout.
        this.activity.adView.setVisibility(View.GONE);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.activity.rootLayout);
        constraintSet.clear(R.id.ll_finish_learning, ConstraintSet.BOTTOM);
        constraintSet.clear(R.id.sv_learning_content, ConstraintSet.BOTTOM);
        constraintSet.applyTo(this.activity.rootLayout);
    }

    @Override
    public final void onAdLoaded() {
        // The constraint calls below refer to R.id.adView, so the banner must stay in the layout.
        this.activity.adView.setVisibility(View.VISIBLE);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.activity.rootLayout);
        constraintSet.clear(R.id.ll_finish_learning, ConstraintSet.BOTTOM);
        // The old bottom link is cleared before connecting, so each view ends with exactly one
        // bottom anchor, the banner's top.
        constraintSet.connect(R.id.ll_finish_learning, ConstraintSet.BOTTOM, R.id.adView, ConstraintSet.TOP);
        constraintSet.clear(R.id.sv_learning_content, ConstraintSet.BOTTOM);
        constraintSet.connect(R.id.sv_learning_content, ConstraintSet.BOTTOM, R.id.adView, ConstraintSet.TOP);
        constraintSet.applyTo(this.activity.rootLayout);
    }
}
