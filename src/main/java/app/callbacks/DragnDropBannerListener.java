package app.callbacks;

import android.view.View;

import com.ixlatra.pashtoenglishtranslator.DragnDropGameActivity;
import com.ixlatra.pashtoenglishtranslator.R;
import com.startapp.sdk.ads.banner.BannerListener;

/**
 * Anchors the game content above the StartApp banner, or to the parent bottom when none loads.
 */
public final class DragnDropBannerListener implements BannerListener
{
    public final DragnDropGameActivity activity;

    public DragnDropBannerListener(DragnDropGameActivity activity)
    {
        this.activity = activity;
    }

    // The side argument 4 is the bottom side of the view
    @Override
    public final void onReceiveAd(View view) {
        this.activity.startAppBanner.setVisibility(View.VISIBLE);
        androidx.constraintlayout.widget.a_2 constraintSet = new androidx.constraintlayout.widget.a_2();
        constraintSet.f(this.activity.gameLayout);
        // Each bottom constraint is cleared before re-linking so the old anchor is not kept.
        constraintSet.e(R.id.ll_finish_learning, 4);
        constraintSet.g(R.id.ll_finish_learning, R.id.startappAdView);
        constraintSet.e(R.id.sv_learning_content, 4);
        constraintSet.g(R.id.sv_learning_content, R.id.startappAdView);
        constraintSet.b(this.activity.gameLayout);
    }

    @Override
    public final void onFailedToReceiveAd(View view) {
        this.activity.startAppBanner.setVisibility(View.GONE);
        androidx.constraintlayout.widget.a_2 constraintSet = new androidx.constraintlayout.widget.a_2();
        constraintSet.f(this.activity.gameLayout);
        constraintSet.e(R.id.ll_finish_learning, 4);
        constraintSet.e(R.id.sv_learning_content, 4);
        // Without a banner, both views lose their bottom anchor.
        constraintSet.b(this.activity.gameLayout);
    }

    @Override
    public final void onImpression(View view) {

    }

    @Override
    public final void onClick(View view) {

    }
}
