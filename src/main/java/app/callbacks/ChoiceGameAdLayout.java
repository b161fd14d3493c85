package app.callbacks;

import androidx.constraintlayout.widget.ConstraintSet;

import ads.AdError;
import ads.AdListenerBase;
import com.ixlatra.pashtoenglishtranslator.ImageChoiceGameActivity;
import com.ixlatra.pashtoenglishtranslator.R;

/**
 * Shows or hides the banner after its load result and reapplies the root layout constraints to
 * fit.
 */
public final class ChoiceGameAdLayout extends AdListenerBase {
    public final ImageChoiceGameActivity activity;

    public ChoiceGameAdLayout(ImageChoiceGameActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onAdFailedToLoad(AdError adError) {
        // 8 is View.GONE, so a banner that failed to load takes no space in the layout.
        this.activity.adView.setVisibility(8);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.f(this.activity.rootLayout);
        constraintSet.e(R.id.ll_finish_learning, 4);
        constraintSet.e(R.id.sv_learning_content, 4);
        constraintSet.b(this.activity.rootLayout);
    }

    @Override
    public final void onAdLoaded() {
        // 0 is View.VISIBLE. The constraint calls below refer to R.id.adView, so the banner must
        // stay in the layout.
        this.activity.adView.setVisibility(0);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.f(this.activity.rootLayout);
        constraintSet.e(R.id.ll_finish_learning, 4);
        constraintSet.g(R.id.ll_finish_learning, R.id.adView);
        constraintSet.e(R.id.sv_learning_content, 4);
        constraintSet.g(R.id.sv_learning_content, R.id.adView);
        constraintSet.b(this.activity.rootLayout);
    }
}
