package app.callbacks;

import android.view.View;

import com.ixlatra.pashtoenglishtranslator.FlashCardActivity;

/**
 * Shows the flash card banner only after an ad loads.
 */
public final class FlashCardAdLayoutListener extends m3.c_2 {
    public final FlashCardActivity activity;

    public FlashCardAdLayoutListener(FlashCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void c(m3.h_2 adError) {
        activity.adView.setVisibility(View.GONE);
    }

    @Override
    public final void e() {
        activity.adView.setVisibility(View.VISIBLE);
    }

}
