/*
 * Ties the settings screen's contentView to the AdMob banner: after a load adView is shown and
 * contentView is placed above it; after a failure adView is gone and contentView loses that ABOVE
 * rule, so its bottom follows its remaining rules.
 */
package app.callbacks;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import com.ixlatra.pashtoenglishtranslator.R;
import com.ixlatra.pashtoenglishtranslator.SettingActivity;

public final class SettingAdListener extends AdListener {
    public final SettingActivity activity;

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        this.activity.adView.setVisibility(View.GONE);
        ((RelativeLayout.LayoutParams) this.activity.contentView.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
    }

    @Override
    public final void onAdLoaded() {
        this.activity.adView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.contentView.getLayoutParams();
        // Clearing first lets a repeated onAdLoaded replace the anchor instead of adding to it.
        layoutParams.removeRule(RelativeLayout.ABOVE);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.adView);
    }

    public SettingAdListener(SettingActivity activity) {
        this.activity = activity;
    }
}
