package app.callbacks;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintSet;

import com.ixlatra.pashtoenglishtranslator.ImageMatchingGameActivity;
import com.ixlatra.pashtoenglishtranslator.R;
import com.startapp.sdk.ads.banner.BannerListener;

/**
 * Shows or hides the StartApp banner after its ad result and reapplies the root layout
 * constraints.
 */
public final class MatchingAdListener implements BannerListener {
    public final ImageMatchingGameActivity activity;

    public MatchingAdListener(ImageMatchingGameActivity activity2) {
        this.activity = activity2;
    }

    @Override // com.startapp.sdk.ads.banner.BannerListener
    public final void onClick(View view) {
    }

    @Override // com.startapp.sdk.ads.banner.BannerListener
    public final void onFailedToReceiveAd(View view) {
        // 8 is View.GONE, so a banner with no ad takes no space.
        this.activity.startAppBanner.setVisibility(8);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.f(this.activity.rootLayout);
        constraintSet.e(R.id.ll_finish_learning, 4);
        constraintSet.e(R.id.sv_learning_content, 4);
        constraintSet.b(this.activity.rootLayout);
    }

    @Override // com.startapp.sdk.ads.banner.BannerListener
    public final void onImpression(View view) {
    }

    @Override // com.startapp.sdk.ads.banner.BannerListener
    public final void onReceiveAd(View view) {
        // 0 is View.VISIBLE. The constraint calls below refer to R.id.startappAdView, so the
        // banner must stay in the layout.
        this.activity.startAppBanner.setVisibility(0);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.f(this.activity.rootLayout);
        constraintSet.e(R.id.ll_finish_learning, 4);
        constraintSet.g(R.id.ll_finish_learning, R.id.startappAdView);
        constraintSet.e(R.id.sv_learning_content, 4);
        constraintSet.g(R.id.sv_learning_content, R.id.startappAdView);
        constraintSet.b(this.activity.rootLayout);
    }
}
