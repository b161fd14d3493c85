package app.callbacks;

import android.view.View;

import com.ixlatra.pashtoenglishtranslator.DragnDropGameActivity;
import com.ixlatra.pashtoenglishtranslator.R;

/**
 * Places the game content above the AdMob view when an ad loads and removes that link on error.
 */
public final class DragnDropAdListener extends m3.c_2
{
    public final DragnDropGameActivity activity;

    public DragnDropAdListener(DragnDropGameActivity activity)
    {
        this.activity = activity;
    }

    // The side argument 4 is the bottom side of the view
    @Override
    public final void e() {
        this.activity.adView.setVisibility(View.VISIBLE);

        androidx.constraintlayout.widget.a_2 constraintSet = new androidx.constraintlayout.widget.a_2();
        constraintSet.f(this.activity.gameLayout);
        constraintSet.e(R.id.ll_finish_learning, 4);
        constraintSet.g(R.id.ll_finish_learning, R.id.adView);
        constraintSet.e(R.id.sv_learning_content, 4);
        constraintSet.g(R.id.sv_learning_content, R.id.adView);
        constraintSet.b(this.activity.gameLayout);
    }

    @Override
    public final void c(m3.h_2 adError) {
        this.activity.adView.setVisibility(View.GONE);

        androidx.constraintlayout.widget.a_2 constraintSet = new androidx.constraintlayout.widget.a_2();
        constraintSet.f(this.activity.gameLayout);
        constraintSet.e(R.id.ll_finish_learning, 4);
        constraintSet.e(R.id.sv_learning_content, 4);
        // With no ad, the content is no longer tied to adView.
        constraintSet.b(this.activity.gameLayout);
    }
}
