package com.ixlatra.pashtoenglishtranslator;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Keeps a loaded bitmap as a JPEG file under a random name, records that name on the activity, and
 * shows the bitmap.
 */
public final class ImageSaveTarget extends f3.c_2<Bitmap> {

    public final AddLessonActivity.ImageLoadTask holder;
    public final AddLessonActivity activity;

    public ImageSaveTarget(AddLessonActivity.ImageLoadTask holder, AddLessonActivity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void j(Drawable placeHolder) {

    }

    @Override
    public void b(Bitmap bitmap) {
        Bitmap originBitmap = bitmap;

        // A mutable copy is written to the file, and the original bitmap is what gets shown.
        Bitmap destBitmap = originBitmap.copy(originBitmap.getConfig(), true);

            String fileName = UUID.randomUUID().toString();

            File file = new File(holder.outerActivity.getFilesDir() + "/" + fileName);

            while (file.exists()) {

                fileName = UUID.randomUUID().toString();
                file = new File(holder.outerActivity.getFilesDir() + "/" + fileName);
            }

            try {
                FileOutputStream outputStream = new FileOutputStream(file);
                destBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                // imageFileName is set only when the file opens; on failure the previous name
                // stays.
                activity.imageFileName = fileName;
            } catch (IOException ex) {
                Toast.makeText(holder.outerActivity, holder.outerActivity.getString(R.string.low_storage_error), Toast.LENGTH_SHORT).show();
            }

            activity.lessonImageView.setImageBitmap(originBitmap);

    }
}
