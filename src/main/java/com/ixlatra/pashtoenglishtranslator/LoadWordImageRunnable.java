/*
 * Loads a flashcard's image URL into the word image view with Glide and, once the image arrives,
 * saves it as a JPEG under a fresh random name and links the file to the card. History cards,
 * shown when the current type is -1 or -2, get the new name in the image_uri column of the history
 * table. Lesson words get it through the database helper's word image update. In both cases the
 * previous image file is deleted and the card at the current index takes the new name, so the
 * screen and the stored data agree.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.ixlatra.pashtoenglishtranslator.model.Word;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import data.HistoryEntry;
import util.StringUtils;

public final class LoadWordImageRunnable implements Runnable {

    /**
     * Carries the image URL, the card's id as a string, and the lesson id that was shown when the
     * search began.
     */
    public final FlashCardActivity.ImageSearchTask searchTask;

    public final FlashCardActivity activity;

    public LoadWordImageRunnable(FlashCardActivity.ImageSearchTask searchTask, FlashCardActivity flashCardActivity) {

        this.searchTask = searchTask;
        this.activity = flashCardActivity;
    }

    @Override
    public void run() {

        // The request uses the activity's shared image options; run must be called on the main
        // thread, because Glide's into on a view needs it.
        RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(Uri.parse(searchTask.imageUrl)).apply(activity.imageOptions);
        requestBuilder = requestBuilder.listener(new RequestListener<Drawable>() {

            @Override
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // If the activity is gone nothing is saved, and returning false still lets Glide
                // hand the image to the view.
                if (activity == null || activity.isDestroyed()) {
                    return false;
                }

                // Assumes the drawable is a BitmapDrawable; any other drawable type makes this
                // cast throw ClassCastException.
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                String fileName = UUID.randomUUID().toString();
                File file = new File(activity.getFilesDir() + "/" + fileName);

                // Same random-name loop as for new icons: a fresh UUID is drawn until the name is
                // free.
                while (file.exists()) {

                    fileName = UUID.randomUUID().toString();
                    file = new File(activity.getFilesDir() + "/" + fileName);
                }

                try {
                    // The file is written and closed before the database is touched; a compression
                    // that fails, for example on a full storage, throws too.
                    try (FileOutputStream outputStream = new FileOutputStream(file)) {
                        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                            throw new IOException("Can't write " + file.getAbsolutePath());
                        }
                    }
                    // Negative types mark the history lists; any other type is a lesson of words.
                    if (activity.currentType == -1 || activity.currentType == -2)
                    {

                        // The id string must parse as an int; a NumberFormatException is not
                        // caught by the IOException handler.
                        int historyID = Integer.parseInt(searchTask.wordId);
                        HistoryEntry historyEntry = activity.historyDatabase.getHistoryById(historyID);
                        // The row is written only if the entry still exists and still belongs to
                        // the list shown when the search began; for example, lessonId -2 requires
                        // historyType 2.
                        int shownLessonId = searchTask.lessonId;
                        // List -1 holds history entries of type 1, list -2 those of type 2
                        if (historyEntry != null && (shownLessonId == -1 ? 1 : 2) == historyEntry.historyType && (shownLessonId == -1 || shownLessonId == -2))
                        {

                            SQLiteDatabase writableDatabase = activity.historyDatabase.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("image_uri", fileName);
                            // The row points to the new file before the old file is removed, so a
                            // failed delete leaves only a stray file behind.
                            writableDatabase.update("history", values, "id = ?", new String[]{Integer.toString(historyID)});

                            // Entries that had no image skip the delete.
                            if (!StringUtils.isEmpty(historyEntry.imageUri))
                            {
                                File oldFile = new File(activity.getFilesDir() + "/" + historyEntry.imageUri);
                                if (oldFile.exists())
                                {
                                    boolean deleted = oldFile.delete();
                                    if (!deleted)
                                    {
                                        Log.e("TTMA_LOG", "Delete file " + oldFile.getAbsolutePath() + " error!");
                                    }
                                }
                            }

                            // The index is checked against the list size so the get cannot go out
                            // of range, and only the card on screen is updated, and only if it is
                            // this same entry.
                            if (activity.currentIndex < activity.flashcards.size())
                            {
                                if (historyEntry.id == activity.flashcards.get(activity.currentIndex).id)
                                {
                                    activity.flashcards.get(activity.currentIndex).imageUri = fileName;
                                }
                            }

                        }
                    }

                    else {

                        // The word is read again after the download, so its current lesson and old
                        // image path are used.
                        Word word = activity.historyDatabase.getWord(Integer.parseInt(searchTask.wordId));
                        if (word != null) {
                            int shownLessonId = searchTask.lessonId;
                            int wordLessonId = word.lessonId;
                            // If the word moved to another lesson after the search started, the
                            // image is not attached.
                            if (shownLessonId == wordLessonId) {

                                    activity.historyDatabase.updateWordImage(Integer.parseInt(searchTask.wordId), fileName);
                                    if (word.id != 0) {

                                        if (!StringUtils.isEmpty(word.imagePath))
                                        {

                                            File oldFile = new File(activity.getFilesDir() + "/" + word.imagePath);
                                            if (oldFile.exists())
                                            {
                                                boolean deleted = oldFile.delete();
                                                if (!deleted)
                                                {
                                                    Log.d("TTMA_LOG", "Can't delete file " + oldFile.getAbsolutePath());
                                                }
                                            }
                                        }


                                        // As for history cards, only the word on screen is given
                                        // the new path, and only when its id matches.
                                        if (activity.currentIndex < activity.words.size()) {
                                            if (activity.words.get(activity.currentIndex).id == word.id) {
                                                activity.words.get(activity.currentIndex).imagePath = fileName;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                } catch (IOException ex) {
                    // A failed write reaches here before the database is touched, so the old
                    // image stays.
                    Toast.makeText(activity, activity.getString(R.string.low_storage_error), Toast.LENGTH_SHORT).show();
                }
                // Returning false lets Glide go on to set the drawable on the word image view.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // On failure nothing is saved, the old image and file stay, and returning false
                // leaves the display to Glide's default error handling.
                return false;
            }
        });
        // Starts the load; the listener above runs before the image is placed in the view.
        requestBuilder.into(activity.wordImageView);
    }
}
