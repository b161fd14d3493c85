package com.ixlatra.pashtoenglishtranslator;

import android.graphics.drawable.Drawable;

import e3.d_2;

/**
 * Load callbacks that do nothing, attached only so the loader accepts a listener.
 */
public final class ImageLoadListener implements d_2<Drawable> {
    @Override
    public final void b(Drawable drawable) {
    }

    @Override
    public final void c() {
    }
}
