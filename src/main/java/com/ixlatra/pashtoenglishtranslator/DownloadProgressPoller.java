/*
 * Runs on a worker thread started by OcrDownloadConfirmListener and checks the system
 * DownloadManager every 200 ms for the file at the activity's downloadIndex, posting a whole
 * percent to the progress dialog. When a file finishes, its content is copied into the tessdata
 * folder under the matching name from tessdataFiles. The index then advances, the next URI is
 * enqueued, and a fresh dialog is shown on the UI thread. The download state lives in activity
 * fields (downloadIds, downloadIndex, downloadCount, downloadProgressDialog) that the UI thread
 * also reads. After the last file, if the language data is complete, OCR setup starts in an
 * OcrDataDownloadTask.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public final class DownloadProgressPoller implements Runnable {
    /**
     * The listener that started this download; through it the poller reaches the activity's shared
     * download fields and the language id being fetched.
     */
    public final OcrDownloadConfirmListener confirmListener;

    @Override
    public final void run() {
        // Declared outside the loop so that the cursor of a pass that breaks, which the loop body
        // leaves open, can still be closed after the loop.
        Cursor cursor = null;
        try {
            while (true) {
                // An interrupt during the sleep throws InterruptedException into the outer catch,
                // which dismisses the dialog and ends polling.
                Thread.sleep(200);
                DownloadManager.Query query = new DownloadManager.Query();
                // Each pass asks only for the current file's id, so once downloadIndex advances
                // the poll follows the newly enqueued download.
                query.setFilterById(this.confirmListener.activity.downloadIds[this.confirmListener.activity.downloadIndex]);
                cursor = this.confirmListener.activity.downloadManager.query(query);

                // The query for a single id yields one row, and the byte counts and status of this
                // pass are read from it.
                cursor.moveToFirst();
                int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                // A failed download (a network or server error) closes the dialog and ends polling.
                if (status == DownloadManager.STATUS_FAILED) {
                    this.confirmListener.activity.downloadProgressDialog.dismiss();
                    break;
                }

                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    this.confirmListener.activity.downloadProgressDialog.dismiss();
                    // A second query for the same id reads the local URI of the finished file, and
                    // the copy runs only if this row still reports success.
                    DownloadManager.Query query2 = new DownloadManager.Query();
                    query2.setFilterById(this.confirmListener.activity.downloadIds[this.confirmListener.activity.downloadIndex]);
                    Cursor cursor2 = this.confirmListener.activity.downloadManager.query(query2);
                    if (cursor2.moveToFirst()) {
                        int columnIndex = cursor2.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        if (DownloadManager.STATUS_SUCCESSFUL == cursor2.getInt(columnIndex)) {
                            String uriString = cursor2.getString(cursor2.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            // The tessdata folder is created on demand under the OCR data path,
                            // because the copy below writes straight into it.
                            File tdata = new File(confirmListener.activity.ocrDataStore.dataPath + "/tessdata");
                            if (!tdata.exists()) {
                                tdata.mkdirs();
                            }
                            try {
                                // The country code builds the suffixed form that the tessdata code
                                // list may use; second_country_code is chosen only for the second
                                // language id.
                                String countryCode = confirmListener.activity.getString(R.string.first_country_code);
                                if (confirmListener.languageId.equals(confirmListener.activity.getString(R.string.second_language_id))) {
                                    countryCode = confirmListener.activity.getString(R.string.second_country_code);
                                }

                                // The file names use the same tessdata index lookup as startOcr(),
                                // so file i matches URI i.
                                int languageIndex = Arrays.asList(confirmListener.activity.tessdataLanguageCodes).indexOf(confirmListener.languageId) != -1 ?
                                        Arrays.asList(confirmListener.activity.tessdataLanguageCodes).indexOf(confirmListener.languageId) :
                                        Arrays.asList(confirmListener.activity.tessdataLanguageCodes).indexOf(confirmListener.languageId + "-" + countryCode);
                                // Splitting the entry at its commas gives the file names, and
                                // downloadIndex picks the one for the file just finished; for
                                // example, an entry "a,b" with index 1 gives "b".
                                String[] tessdataFiles = confirmListener.activity.tessdataFiles[languageIndex].split(",");
                                InputStream is = confirmListener.activity.getContentResolver().openInputStream(Uri.parse(uriString));
                                // try-with-resources closes the output file, while the input
                                // stream is closed by hand on both the success and the failure
                                // path.
                                try (OutputStream os = new FileOutputStream(confirmListener.activity.ocrDataStore.dataPath + "/tessdata/" + tessdataFiles[confirmListener.activity.downloadIndex])) {
                                    byte[] buffer = new byte[1024];
                                    // Copies in 1 KB chunks until read returns -1 at the end of
                                    // the stream, writing only the r bytes each read filled.
                                    for (int r = is.read(buffer); r != -1; r = is.read(buffer)) {
                                        os.write(buffer, 0, r);
                                    }
                                } catch (Throwable copyError) {
                                    // A copy cut short (a full disk, a null stream) is removed so
                                    // that hasLanguageData does not count it.
                                    new File(tdata, tessdataFiles[confirmListener.activity.downloadIndex]).delete();
                                    // The input is closed before rethrowing, and a failure to
                                    // close is attached as suppressed so the copy error stays the
                                    // one reported.
                                    if (is != null) {
                                        try {
                                            is.close();
                                        } catch (Throwable closeError) {
                                            copyError.addSuppressed(closeError);
                                        }
                                    }
                                    // The rethrown error lands in the catch below, which stops the
                                    // whole download set without advancing the index.
                                    throw copyError;
                                }
                                if (is != null) {
                                    is.close();
                                }
                            } catch (Exception e) {
                                // A file that is not copied ends the download.
                                cursor2.close();
                                break;
                            }
                            // The OCR engine is set up once, after the last file.
                            if (confirmListener.activity.downloadIndex + 1 >= confirmListener.activity.downloadCount
                                    && this.confirmListener.activity.ocrDataStore.hasLanguageData(confirmListener.languageId)) {
                                // The task is created through the activity instance because
                                // OcrDataDownloadTask is an inner class, and it runs initLanguage
                                // for this language on the thread pool.
                                confirmListener.activity.ocrDownloadTask = confirmListener.activity.new OcrDataDownloadTask();
                                confirmListener.activity.ocrDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{confirmListener.languageId});
                            }
                        }
                    }
                    cursor2.close();

                    // The DownloadManager service is fetched again before the next file is
                    // enqueued.
                    this.confirmListener.activity.downloadManager = (DownloadManager) this.confirmListener.activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    // This index is into googleLanguageCodes and serves only the readable language
                    // name in the next download's title; the URI list comes from the listener's
                    // tessdata index instead.
                    int languageIndex = Arrays.asList(this.confirmListener.activity.googleLanguageCodes).indexOf(confirmListener.languageId);
                    String[] tessdataUris = this.confirmListener.activity.tessdataUris[confirmListener.languageIndex].split(",");
                    // The index advances before the check: with three files, finishing index 2
                    // makes it 3, which equals downloadCount, so polling stops.
                    ++this.confirmListener.activity.downloadIndex;
                    if (confirmListener.activity.downloadIndex >= confirmListener.activity.downloadCount) {
                        break;
                    }

                    // The next URI is enqueued and its id stored at the new index, which is where
                    // the next pass and DownloadCancelListener look it up.
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(tessdataUris[this.confirmListener.activity.downloadIndex]));
                    request.setTitle(String.format(this.confirmListener.activity.getString(R.string.ocr_data_for), this.confirmListener.activity.googleLanguageNames[languageIndex]));
                    this.confirmListener.activity.downloadIds[this.confirmListener.activity.downloadIndex] = this.confirmListener.activity.downloadManager.enqueue(request);
                    // The dialog dismissed above is replaced on the UI thread by a new one whose
                    // title shows the new position in the set.
                    this.confirmListener.activity.runOnUiThread(new ShowProgressDialogTask(this, languageIndex));
                }
                // Progress is a whole percent; for example, 512 of 2048 bytes gives 25. A total of
                // 0 or less, from a pending download or an unknown size, shows 0.
                int dl_progress = bytes_total > 0 ? (int) (bytes_downloaded * 100L / bytes_total) : 0;
                // The percent is applied on the main thread through the activity's handler, so it
                // updates whichever dialog the activity holds when it runs, including one
                // ShowProgressDialogTask has just created.
                this.confirmListener.activity.handler.post(new UpdateProgressTask(this, dl_progress));
                // Closing each pass's cursor keeps only one open at a time; the paths that break
                // leave theirs for the close after the loop.
                cursor.close();
            }
        } catch (Exception e) {
            // Any other exception, such as an interrupted sleep or a failing query, closes the
            // dialog; the interrupt flag is set again so the interruption stays visible on this
            // thread.
            this.confirmListener.activity.downloadProgressDialog.dismiss();
            Thread.currentThread().interrupt();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    public DownloadProgressPoller(OcrDownloadConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
