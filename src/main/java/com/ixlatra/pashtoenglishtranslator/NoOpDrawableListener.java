package com.ixlatra.pashtoenglishtranslator;

import android.graphics.drawable.Drawable;

/**
 * Image load listener whose callbacks do nothing.
 */
public final class NoOpDrawableListener implements e3.d_2<Drawable> {
    @Override
    public void c() {

    }

    @Override
    public void b(Drawable result) {
        Drawable drawable = result;
    }
}
