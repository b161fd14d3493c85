/*
 * Glide request listener that sees each load succeed or fail without acting on either outcome.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;


public final class ImageLoadListener implements RequestListener<Drawable> {
    @Override
    public final boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide put the image into the target itself.
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false lets Glide carry on with its own failure handling.
        return false;
    }
}
