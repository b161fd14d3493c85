/*
 * Watches a chain of OCR data downloads run by the system DownloadManager and installs each
 * finished file. Every 200 ms it reads the status of the download at the activity's downloadIndex.
 * On success it copies the file into the tessdata folder under ocrDataStore.dataPath, moves
 * downloadIndex on and enqueues the next URI. After the last file it starts OcrDataDownloadTask.
 * The shared state (ids, index, count, dialog and handler) lives on the activity reached through
 * host.
 */
package app.callbacks;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.ixlatra.pashtoenglishtranslator.AddLessonActivity.AddLessonDownloadClickListener;
import com.ixlatra.pashtoenglishtranslator.R;
import com.ixlatra.pashtoenglishtranslator.ShowDownloadDialogRunnable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public final class OcrDataDownloader implements Runnable
{
    /**
     * Click listener whose activity owns the download ids, index, count and dialogs used below.
     */
    public final AddLessonDownloadClickListener host;
    public final String languageId;
    /**
     * Row of tessdataUris whose comma-separated URIs are downloaded in turn.
     */
    public final int index;

    public OcrDataDownloader(AddLessonDownloadClickListener host, String languageId, int index)
    {
        this.host = host;
        this.languageId = languageId;
        this.index = index;
    }

    @Override
    public final void run()
    {
        // Cleared only by an exception; the normal exits are the breaks after the last file, a
        // failed download or a failed copy.
        boolean downloading = true;
        // Declared outside the loop so the close after it covers exits that leave before the
        // end-of-pass close.
        Cursor cursor = null;

        // Poll the download manager every 200 ms until the last file is copied or something fails
        while (downloading) {
            try {
                Thread.sleep(200L);

                int bytes_downloaded;
                int bytes_total;
                DownloadManager.Query q;
                final long downloadId;
                q = new DownloadManager.Query();
                // Each pass looks up the id of the current file, so enqueuing the next file
                // switches what is polled.
                downloadId = this.host.activity.downloadIds[this.host.activity.downloadIndex];
                q.setFilterById(downloadId);

                cursor = this.host.activity.downloadManager.query(q);
                cursor.moveToFirst();

                int index_bytes_downloaded = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                int index_bytes_total = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);

                // A missing column gives -1 from getColumnIndex, so the reads fall back to 0 bytes
                // and status -1. That status matches neither branch, and polling simply continues.
                bytes_downloaded = index_bytes_downloaded >= 0 ? cursor.getInt(index_bytes_downloaded) : 0;
                bytes_total = index_bytes_total >= 0 ? cursor.getInt(index_bytes_total) : 0;

                int index_status = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = index_status >= 0 ? cursor.getInt(index_status) : -1;

                // A failed download (a network or server error) closes the dialog and ends polling.
                if (status == DownloadManager.STATUS_FAILED)
                {
                    this.host.activity.downloadProgressDialog.dismiss();
                    break;
                }

                // A second query for the same id gives a fresh row from which both the status and
                // the local URI are read.
                if (status == DownloadManager.STATUS_SUCCESSFUL)
                {
                    // The progress dialog closes as soon as a file completes; the next file's
                    // dialog is posted further down.
                    this.host.activity.downloadProgressDialog.dismiss();
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(this.host.activity.downloadIds[this.host.activity.downloadIndex]);
                    Cursor c = this.host.activity.downloadManager.query(query);

                    if (c.moveToFirst())
                    {
                        int columnIndex = c
                                .getColumnIndex(DownloadManager.COLUMN_STATUS);

                        if (DownloadManager.STATUS_SUCCESSFUL == c
                                .getInt(columnIndex))
                        {

                            String fileUri = "";
                            int index = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                            if (index >= 0) {
                                fileUri = c.getString(index);
                            }

                            // mkdirs creates dataPath/tessdata and any missing parents before the
                            // copy opens its output file.
                            File objectDirectory = new File(this.host.activity.ocrDataStore.dataPath + "/tessdata");

                            if(objectDirectory.exists() == false)
                            {
                                objectDirectory.mkdirs();
                            }

                            try
                            {
                                // The country code is needed when tessdataLanguageCodes lists a
                                // language with a region suffix. If id L is not found, the lookup
                                // tries L-C, where C is first_country_code, or second_country_code
                                // when L equals second_language_id.
                                String country_code = this.host.activity.getString(R.string.first_country_code);

                                if(this.languageId.equals(this.host.activity.getString(R.string.second_language_id)))
                                {
                                    country_code = this.host.activity.getString(R.string.second_country_code);
                                }

                                int list_index = Arrays.asList(this.host.activity.tessdataLanguageCodes).indexOf(this.languageId) != -1 ? Arrays
                                        .asList(this.host.activity.tessdataLanguageCodes).indexOf(this.languageId)
                                        : Arrays.asList(this.host.activity.tessdataLanguageCodes)
                                        .indexOf(this.languageId + "-" + country_code);

                                // tessdataFiles holds one comma-separated row of file names per
                                // language; the name at downloadIndex becomes the copy's target
                                // file.
                                String[] data_array = this.host.activity.tessdataFiles[list_index].split(",");

                                // Copy the downloaded file into the tessdata directory
                                try (InputStream in = this.host.activity.getContentResolver().openInputStream(Uri.parse(fileUri)); OutputStream os = new FileOutputStream(this.host.activity.ocrDataStore.dataPath + "/tessdata/" + data_array[this.host.activity.downloadIndex]))
                                {

                                    byte[] buffer = new byte[1024];
                                    int len;

                                    // Streams in 1 KB chunks until read returns -1.
                                    while ((len = in.read(buffer)) != -1) {
                                        os.write(buffer, 0, len);
                                    }

                                } catch (FileNotFoundException e)
                                {
                                    // Nothing was copied, so the download ends here.
                                    c.close();
                                    break;
                                } catch (IOException | RuntimeException e)
                                {
                                    // A copy cut short (a full disk, a null stream) is removed so that
                                    // hasLanguageData does not count it, and the download ends here.
                                    new File(this.host.activity.ocrDataStore.dataPath + "/tessdata/" + data_array[this.host.activity.downloadIndex]).delete();
                                    c.close();
                                    break;
                                }

                            } catch (Exception e)
                            {
                            }

                            try
                            {
                                // The engine is set up once, after the last file.
                                if(this.host.activity.downloadIndex + 1 >= this.host.activity.downloadCount && this.host.activity.ocrDataStore.hasLanguageData(this.languageId))
                                {
                                    // A new task object is made because an AsyncTask instance can
                                    // be executed only once; the thread pool executor lets it run
                                    // beside other tasks.
                                    this.host.activity.ocrDownloadTask = this.host.activity.new OcrDataDownloadTask();
                                    this.host.activity.ocrDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{this.languageId});
                                }

                            } catch (Exception e)
                            {
                                // Clearing downloading and setting the interrupt flag ends the
                                // loop. continue jumps straight to the loop test, skipping the
                                // close and next-file steps.
                                downloading = false;
                                Thread.currentThread().interrupt();
                                continue;
                            }
                        }
                    }
                    c.close();

                    // The manager is fetched again from the system service before the next file is
                    // enqueued.
                    this.host.activity.downloadManager = (DownloadManager) this.host.activity.getSystemService(Context.DOWNLOAD_SERVICE);

                    // pos selects the display name for the request title and is passed to the
                    // dialog runnable.
                    int pos = Arrays.asList(this.host.activity.googleLanguageCodes).indexOf(this.languageId);

                    // URIs for this language row; the entry at the advanced downloadIndex is
                    // fetched next.
                    String[] data_array = this.host.activity.tessdataUris[this.index].split(",");

                    // Advancing before the bound check means a count of 3 fetches indices 0, 1 and
                    // 2 and stops when the index reaches 3.
                    this.host.activity.downloadIndex++;

                    // Once every file has been fetched, breaking skips the progress post.
                    if (this.host.activity.downloadIndex >= this.host.activity.downloadCount) {
                        break;
                    }

                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(data_array[this.host.activity.downloadIndex]));
                    request.setTitle(String.format(this.host.activity.getString(R.string.ocr_data_for), this.host.activity.googleLanguageNames[pos]));

                    // The new id is stored at the new index so the next pass polls it.
                    this.host.activity.downloadIds[this.host.activity.downloadIndex] = this.host.activity.downloadManager.enqueue(request);

                    // Show Approp dialog
                    this.host.activity.runOnUiThread(new ShowDownloadDialogRunnable(this.host, pos));
                }

                // A total of 0 (a pending download, an unknown size or a missing column) shows 0.
                int progress = bytes_total > 0 ? (int) ((bytes_downloaded * 100L) / bytes_total) : 0;
                // The percentage posted here works out as, for example, 3,000,000 of 12,000,000
                // bytes giving 300,000,000 / 12,000,000 = 25. The long multiply keeps sizes above
                // about 21 MB from overflowing int.
                this.host.activity.handler.post(new ProgressUpdater(this.host, progress));

                // Closed on every pass because a new cursor is opened on the next one.
                cursor.close();

            } catch (Exception e) {
                // Any failure, including an interrupted sleep, stops polling and closes the
                // dialog; interrupt then sets the thread's interrupt flag.
                downloading = false;
                this.host.activity.downloadProgressDialog.dismiss();
                Thread.currentThread().interrupt();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }
}
