/*
 * Glide target for a picked lesson icon: it saves a copy of the bitmap as a JPEG under a fresh
 * random name in the files directory, stores that name in activity.iconFileName and shows the
 * bitmap in lessonIconView.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public final class LessonImageCallback extends CustomTarget<Bitmap> {
    public final UpdateLessonActivity.ImageSearchTask callback;
    public final UpdateLessonActivity activity;

    /**
     * No view is held by this target, so clearing needs no cleanup.
     */
    @Override
    public final void onLoadCleared(Drawable drawable) {
    }

    @Override
    public final void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        // The mutable copy is what gets compressed; the original is shown.
        Bitmap copy = bitmap.copy(bitmap.getConfig(), true);
        String uuid = UUID.randomUUID().toString();
        File file = new File(activity.getFilesDir() + "/" + uuid);
        // Keeps drawing UUIDs until the name is unused, so an existing file is never overwritten.
        while (file.exists()) {
            uuid = UUID.randomUUID().toString();
            file = new File(activity.getFilesDir() + "/" + uuid);
        }
        // iconFileName is set only when opening and writing raise no IOException; on failure a
        // toast appears but the image is still displayed.
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            copy.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            activity.iconFileName = uuid;
        } catch (IOException ex) {
            Toast.makeText(activity, activity.getString(R.string.low_storage_error), Toast.LENGTH_SHORT).show();
        }
        activity.lessonIconView.setImageBitmap(bitmap);
    }

    public LessonImageCallback(UpdateLessonActivity.ImageSearchTask task, UpdateLessonActivity activity) {
        super();
        this.callback = task;
        this.activity = activity;
    }
}
