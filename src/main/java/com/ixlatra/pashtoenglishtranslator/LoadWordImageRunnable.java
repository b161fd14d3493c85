package com.ixlatra.pashtoenglishtranslator;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.ixlatra.pashtoenglishtranslator.model.Word;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import data.HistoryEntry;
import util.StringUtils;

/**
 * Loads the searched image into the flash card and saves it as a JPEG file under a random name;
 * the file name is then stored on the history entry or word.
 */
public final class LoadWordImageRunnable implements Runnable {

    public final FlashCardActivity.ImageSearchTask wordTask;

    public final FlashCardActivity activity;

    public LoadWordImageRunnable(FlashCardActivity.ImageSearchTask manageWordsTask, FlashCardActivity flashCardActivity) {

        this.wordTask = manageWordsTask;
        this.activity = flashCardActivity;
    }

    @Override
    public void run() {

        i2.h_2<Drawable> requestBuilder = i2.c_2.f(activity).n(Uri.parse(wordTask.imageUrl)).a(activity.imageRequestOptions);
        requestBuilder.z(new e3.d_2<Drawable>() {

            @Override
            public void b(Drawable result) {
                Drawable drawable = result;
                // Image loading finishes later, so the activity may already be gone.
                if (activity == null || activity.isDestroyed()) {
                    return;
                }

                // This cast assumes the loader returns a BitmapDrawable.
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                String fileName = UUID.randomUUID().toString();
                File file = new File(wordTask.outerActivity.getFilesDir() + "/" + fileName);

                while (file.exists()) {

                    fileName = UUID.randomUUID().toString();
                    file = new File(wordTask.outerActivity.getFilesDir() + "/" + fileName);
                }

                try {
                    FileOutputStream outputStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    // Lesson ids -1 and -2 mean history lists, where itemId is a history row id;
                    // any other value means a lesson, where itemId is a word id.
                    if (activity.lessonId == -1 || activity.lessonId == -2)
                    {

                        int historyID = Integer.parseInt(wordTask.itemId);
                        HistoryEntry historyEntry = wordTask.outerActivity.database.getHistoryById(historyID);
                        int wordType = wordTask.listId;
                        // List -1 holds history entries of type 1, list -2 those of type 2
                        if (historyEntry != null && (wordType == -1 ? 1 : 2) == historyEntry.type && (wordType == -1 || wordType == -2))
                        {

                            SQLiteOpenHelper helper = activity.database;
                            SQLiteDatabase writableDatabase = helper.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("image_uri", fileName);
                            writableDatabase.update("history", values, "id = ?", new String[]{Integer.toString(historyID)});

                            // The old image is deleted only after the row points to the new file.
                            if (!StringUtils.isEmpty(historyEntry.imageUri))
                            {
                                File oldFile = new File(wordTask.outerActivity.getFilesDir() + "/" + historyEntry.imageUri);
                                if (oldFile.exists())
                                {
                                    boolean deleted = oldFile.delete();
                                    if (!deleted)
                                    {
                                        Log.e("TTMA_LOG", "Delete file " + oldFile.getAbsolutePath() + " error!");
                                    }
                                }
                            }

                            // The in-memory card is updated only if it is still the one shown, so
                            // the display agrees with the database.
                            if (wordTask.outerActivity.currentIndex < activity.historyItems.size())
                            {
                                if (historyEntry.id == activity.historyItems.get(wordTask.outerActivity.currentIndex).id)
                                {
                                    activity.historyItems.get(wordTask.outerActivity.currentIndex).imageUri = fileName;
                                }
                            }

                        }
                    }

                    else {

                        Word word = wordTask.outerActivity.database.getWordById(Integer.parseInt(wordTask.itemId));
                        if (word != null) {
                            int wordType = wordTask.listId;
                            int correctWordType = word.lessonId;
                            // The word must belong to the list being shown before its image is
                            // replaced.
                            if (wordType == correctWordType) {

                                    activity.database.updateWordImage(Integer.parseInt(wordTask.itemId), fileName);
                                    if (word.id != 0) {

                                        if (!StringUtils.isEmpty(word.imageUri))
                                        {

                                            File oldFile = new File(wordTask.outerActivity.getFilesDir() + "/" + word.imageUri);
                                            if (oldFile.exists())
                                            {
                                                boolean deleted = oldFile.delete();
                                                if (!deleted)
                                                {
                                                    Log.d("TTMA_LOG", "Can't delete file " + oldFile.getAbsolutePath());
                                                }
                                            }
                                        }


                                        if (wordTask.outerActivity.currentIndex < activity.words.size()) {
                                            if (activity.words.get(wordTask.outerActivity.currentIndex).id == word.id) {
                                                activity.words.get(wordTask.outerActivity.currentIndex).imageUri = fileName;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                } catch (IOException ex) {
                    // The output stream is never closed on either path.
                    Toast.makeText(wordTask.outerActivity, wordTask.outerActivity.getString(R.string.low_storage_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void c() {

            }
        });
        requestBuilder.y(activity.flashCardImageView);
    }
}
