package app.callbacks;

import android.view.View;

import com.ixlatra.pashtoenglishtranslator.ImageChoiceGameActivity;
import com.ixlatra.pashtoenglishtranslator.R;
import com.startapp.sdk.ads.banner.BannerListener;

/**
 * Places the finish bar and the content scroll view above the banner when an ad arrives, and
 * releases them when none does.
 */
public final class ImageChoiceBannerListener implements BannerListener {
    public final ImageChoiceGameActivity activity;

    public ImageChoiceBannerListener(ImageChoiceGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceiveAd(View view) {
        activity.bannerContainer.setVisibility(View.VISIBLE);
        // The set is cloned from the current layout, changed and applied back, so only these
        // constraints change.
        androidx.constraintlayout.widget.a_2 constraintSet = new androidx.constraintlayout.widget.a_2();
        constraintSet.f(activity.rootLayout);
        // 4: bottom side
        constraintSet.e(R.id.ll_finish_learning, 4);
        // Both views get their bottom side cleared and then tied to the banner, so neither sits
        // behind it.
        constraintSet.g(R.id.ll_finish_learning, R.id.startappAdView);
        constraintSet.e(R.id.sv_learning_content, 4);
        constraintSet.g(R.id.sv_learning_content, R.id.startappAdView);
        constraintSet.b(activity.rootLayout);
    }

    @Override
    public final void onFailedToReceiveAd(View view) {
        activity.bannerContainer.setVisibility(View.GONE);
        androidx.constraintlayout.widget.a_2 constraintSet = new androidx.constraintlayout.widget.a_2();
        constraintSet.f(activity.rootLayout);
        // On failure the bottom constraints are only cleared and no new anchor is set.
        constraintSet.e(R.id.ll_finish_learning, 4);
        constraintSet.e(R.id.sv_learning_content, 4);
        constraintSet.b(activity.rootLayout);
    }

    @Override
    public final void onImpression(View view) {
    }

    @Override
    public final void onClick(View view) {
    }
}
