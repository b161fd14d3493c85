/*
 * Receives a bitmap loaded by Glide, writes a mutable copy of it as a full-quality JPEG under a
 * fresh random name in the activity's files directory, records that name as the activity's icon
 * file name, and shows the loaded bitmap in the lesson icon view.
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

public final class ImageSaveTarget extends CustomTarget<Bitmap> {

    public final UpdateLessonActivity.ImageSearchTask holder;
    public final AddLessonActivity activity;

    public ImageSaveTarget(UpdateLessonActivity.ImageSearchTask holder, AddLessonActivity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void onLoadCleared(Drawable placeHolder) {

    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        // The copy is what gets compressed, while the bitmap Glide handed over is the one put on
        // screen below.
        Bitmap destBitmap = bitmap.copy(bitmap.getConfig(), true);

            String fileName = UUID.randomUUID().toString();

            File file = new File(activity.getFilesDir() + "/" + fileName);

            // A new random UUID is drawn until no file of that name exists, so an existing image
            // file is never overwritten.
            while (file.exists()) {

                fileName = UUID.randomUUID().toString();
                file = new File(activity.getFilesDir() + "/" + fileName);
            }

            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                destBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                // iconFileName is set only when the file opens; on failure the previous name
                // stays.
                activity.iconFileName = fileName;
            } catch (IOException ex) {
                Toast.makeText(activity, activity.getString(R.string.low_storage_error), Toast.LENGTH_SHORT).show();
            }

            // The view is set whether or not the write succeeded, so the icon on screen does not
            // prove the file was saved.
            activity.lessonIconView.setImageBitmap(bitmap);

    }
}
