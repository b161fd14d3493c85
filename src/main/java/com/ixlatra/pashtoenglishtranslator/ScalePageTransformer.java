/*
 * Scales a ViewPager2 page's height by 0.95 + (1 - |position|) × 0.05, giving 1.0 at the centre,
 * 0.975 at position 0.5 and 0.95 one page away.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public final class ScalePageTransformer implements ViewPager2.PageTransformer {
    private static final float SCALE_RANGE = 0.05f;
    private static final float MIN_SCALE = 0.95f;

    @Override
    public void transformPage(View page, float position) {
        float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * SCALE_RANGE;
        page.setScaleY(scaleFactor);
    }
}
