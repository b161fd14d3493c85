package app.callbacks;

import com.ixlatra.pashtoenglishtranslator.ImageMatchingGameActivity;
import com.ixlatra.pashtoenglishtranslator.R;

/**
 * Repositions the learning content on ad events: on failure the banner is hidden and its
 * constraint removed; on load both views are anchored above it.
 */
public final class ImageMatchingLayoutTransition extends m3.c_2 {
    public final ImageMatchingGameActivity activity;

    @Override
    public final void c(m3.h_2 error) {
        this.activity.adView.setVisibility(8);
        androidx.constraintlayout.widget.a_2 constraints = new androidx.constraintlayout.widget.a_2();
        // Constraints are cloned from the current layout, edited, then applied back so that other
        // constraints stay unchanged.
        constraints.f(this.activity.rootLayout);
        constraints.e(R.id.ll_finish_learning, 4);
        constraints.e(R.id.sv_learning_content, 4);
        constraints.b(this.activity.rootLayout);
    }

    @Override
    public final void e() {
        this.activity.adView.setVisibility(0);
        androidx.constraintlayout.widget.a_2 constraints = new androidx.constraintlayout.widget.a_2();
        constraints.f(this.activity.rootLayout);
        constraints.e(R.id.ll_finish_learning, 4);
        // Bottom of the content is tied to the top of the ad view, so the ad must be visible
        // first.
        constraints.g(R.id.ll_finish_learning, R.id.adView);
        constraints.e(R.id.sv_learning_content, 4);
        constraints.g(R.id.sv_learning_content, R.id.adView);
        constraints.b(this.activity.rootLayout);
    }

    public ImageMatchingLayoutTransition(ImageMatchingGameActivity activity) {
        this.activity = activity;
    }
}
