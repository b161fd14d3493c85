package com.ixlatra.pashtoenglishtranslator;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.Menu;

import java.util.Arrays;

import app.callbacks.AddLessonImagePicker;
import app.callbacks.OcrDataDownloader;

/**
 * Creates a lesson: a name, an icon and word rows. It is the lesson editor started without a
 * LESSON_ID, so no lesson is loaded, every row is a new word, and the save inserts the lesson with
 * its words. Started from the lesson list's add button and from the flash cards
 * (BUSINESS_DIRECTION 4).
 */
public class AddLessonActivity extends UpdateLessonActivity {
    /** Read by DismissDialogListener. */
    public static int sharedState;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Until the lesson is saved there is nothing to delete.
        menu.findItem(R.id.action_delete).setVisible(lesson != null);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Builds the yes handler for the OCR data prompt; the country is not passed on, only the
     * language and its index.
     */
    @Override
    public DialogInterface.OnClickListener downloadClickListener(String language, String country, int languageIndex) {
        return new AddLessonDownloadClickListener(language, languageIndex);
    }

    @Override
    public DialogInterface.OnClickListener imageSourceListener(CharSequence[] items) {
        return new AddLessonImagePicker(this, items);
    }

    /**
     * Yes to the OCR data download: queues the first of the language's files (index into the
     * tessdata arrays) and shows its progress; OcrDataDownloader copies each file and queues the next.
     */
    public class AddLessonDownloadClickListener implements DialogInterface.OnClickListener {
        /**
         * Public so the runnable and the downloader, which are handed this listener, can reach the
         * activity.
         */
        public final AddLessonActivity activity = AddLessonActivity.this;
        public final String languageId;
        public final int index;

        public AddLessonDownloadClickListener(String languageId, int index) {
            this.languageId = languageId;
            this.index = index;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // One language can need several files, listed comma-separated; two URLs give
            // downloadCount 2 and two download ids.
            String[] urls = tessdataUris[index].split(",");
            downloadCount = urls.length;
            downloadIds = new long[downloadCount];
            downloadIndex = 0;
            // The position in googleLanguageCodes also indexes googleLanguageNames, so both arrays
            // must stay in the same order.
            int pos = Arrays.asList(googleLanguageCodes).indexOf(languageId);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(urls[0]));
            request.setTitle(String.format(getString(R.string.ocr_data_for), googleLanguageNames[pos]));
            downloadIds[0] = downloadManager.enqueue(request);
            // Run in place on the click's UI thread, before the cancel listener is attached to
            // downloadProgressDialog.
            new ShowDownloadDialogRunnable(this, pos).run();
            downloadProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    // Removes the download at downloadIndex as it stands when the dialog is
                    // cancelled.
                    downloadManager.remove(downloadIds[downloadIndex]);
                }
            });
            // The waiting on downloads and the copying run off the UI thread.
            new Thread(new OcrDataDownloader(this, languageId, index)).start();
        }
    }
}
