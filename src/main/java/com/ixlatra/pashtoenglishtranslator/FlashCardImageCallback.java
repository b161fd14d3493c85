package com.ixlatra.pashtoenglishtranslator;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.ixlatra.pashtoenglishtranslator.model.Word;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Saves a loaded image under a fresh random file name and points the flash card word at it, then
 * deletes the word's previous image file.
 */
public final class FlashCardImageCallback implements RequestListener<Drawable> {
    public final ImageFlashCardActivity.ImageSearchTask source;
    public final ImageFlashCardActivity activity;

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public final boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        Bitmap bitmap;
        // The cast assumes the loader delivers a BitmapDrawable; any other Drawable type throws
        // ClassCastException here.
        bitmap = ((BitmapDrawable) drawable).getBitmap();
        String uuid = UUID.randomUUID().toString();
        File file;
        // Pick a file name that is not taken yet
        for (file = new File(this.activity.getFilesDir() + "/" + uuid); file.exists(); file = new File(this.activity.getFilesDir() + "/" + uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        try {
            // The file is written and closed before the database is touched; a compression that
            // fails, for example on a full storage, throws too.
            try (FileOutputStream fOut = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {
                    throw new IOException("Can't write " + file.getAbsolutePath());
                }
            }
            // The old row is read before the update so its previous image name is still known and
            // that file can be deleted afterwards.
            Word oldWord = activity.dbHelper.getWord(Integer.parseInt(source.wordId));
            activity.dbHelper.updateWordImage(Integer.parseInt(source.wordId), uuid);
            // An id of 0 is treated as no existing word, so nothing is deleted and the in-memory
            // list is left alone.
            if (oldWord != null && oldWord.id != 0) {
                File oldFile = new File(activity.getFilesDir() + "/" + oldWord.imagePath);
                if (oldFile.exists()) {
                    boolean deleted = oldFile.delete();
                    if (!deleted) {
                        Log.d("TTMA_LOG", "Can't delete file " + oldFile.getAbsolutePath());
                    }
                }
                // Only the card on screen gets its cached name changed, so the displayed list
                // stays in step with the database without reloading; a lesson picked meanwhile
                // may have no cards at all.
                if (activity.currentIndex < activity.words.size() && oldWord.id == activity.words.get(activity.currentIndex).id) {
                    activity.words.get(activity.currentIndex).imagePath = uuid;
                }
            }
        } catch (IOException ex) {
            // A failed write reaches here before the database is touched, so the word keeps its
            // old image.
            Toast.makeText(activity, activity.getString(R.string.low_storage_error), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public FlashCardImageCallback(ImageFlashCardActivity.ImageSearchTask task, ImageFlashCardActivity activity) {
        this.source = task;
        this.activity = activity;
    }
}
