/*
 * onCreate wires the touch and OK handlers, decodes the picture and hands it to
 * TextRecognitionTask on the thread pool. The task falls back to Tesseract when Play services does
 * not report the language as supported or its recognizer is not operational. Either path posts a
 * runnable that draws the boxes and returns the whole text. onPostExecute puts that text in the
 * field, or shows a toast when it is null. onDestroy cancels the task and releases the Tesseract
 * helper, and onPostExecute checks isDestroyed because the task can finish after the activity is
 * gone.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.googlecode.leptonica.android.Pixa;
import com.ixlatra.pashtoenglishtranslator.view.CaptureTextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ocr.TesseractHelper;
import utils.AudioUtils;

/**
 * The OCR capture: shows the picture of IMAGE_URI and recognises its text in FROM_LANGUAGE, with
 * Play services' TextRecognizer when it reads the language and is operational, else with Tesseract
 * on the downloaded data. The boxes are drawn over the picture and the text fills the text field;
 * tapping a box takes that box's text. OK returns the field's text as SELECTED_TEXT.
 */
public class CaptureTextActivity extends TTMABaseActivity {
    public CaptureTextView captureTextView;
    public EditText selectedText;
    public View progressBar;
    /** Tesseract's words, in the order of its word boxes. */
    public List<String> recognizedTexts = new ArrayList<>();
    public String language;
    public TesseractHelper ocrHelper;
    public TextRecognitionTask recognitionTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_text);
        captureTextView = findViewById(R.id.iv_capture);
        selectedText = findViewById(R.id.edt_selected_text);
        progressBar = findViewById(R.id.pb_recognizing);
        language = getIntent().getStringExtra("FROM_LANGUAGE");
        ocrHelper = new TesseractHelper(this);

        // Returning true for every event consumes the gesture, so ACTION_UP is delivered. Only the
        // lift picks text, and a null from textAt keeps the current text.
        captureTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    String text = captureTextView.textAt(event.getX(), event.getY());
                    if (text != null) {
                        selectedText.setText(text);
                    }
                }
                return true;
            }
        });
        findViewById(R.id.btn_use_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is trimmed, so surrounding spaces and newlines are dropped.
                setResult(RESULT_OK, new Intent().putExtra("SELECTED_TEXT", selectedText.getText().toString().trim()));
                finish();
            }
        });

        Bitmap bitmap = decodeImage(getIntent().getParcelableExtra("IMAGE_URI"));
        // Returns right after finish so no recognition starts on a closing activity.
        if (bitmap == null) {
            Toast.makeText(this, R.string.device_not_support_activity, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        captureTextView.setImageBitmap(bitmap);
        recognitionTask = new TextRecognitionTask(this);
        // The thread pool keeps the task from waiting behind other AsyncTasks on the serial
        // executor.
        recognitionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap);
    }

    /** The picture, scaled down by a power of two to at most 2048 pixels a side; null if unreadable. */
    public final Bitmap decodeImage(Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // The whole image is buffered because it is decoded twice and a stream cannot be read
            // twice.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
            byte[] image = bytes.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass allocates no pixels; it just fills outWidth and outHeight.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(image, 0, image.length, options);
            options.inSampleSize = 1;
            // For 5000×3000: 5000/1 and 5000/2 exceed 2048, 5000/4 = 1250 does not, so the sample
            // size is 4 and the result is about 1250×750.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(image, 0, image.length, options);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        if (recognitionTask != null) {
            // A cancelled AsyncTask does not run onPostExecute.
            recognitionTask.cancel(true);
        }
        if (ocrHelper != null) {
            ocrHelper.release();
        }
        super.onDestroy();
    }

    /** Recognises the picture off the UI thread; the boxes are drawn by the runnables it posts. */
    public static final class TextRecognitionTask extends AsyncTask<Bitmap, Void, String> {
        public final CaptureTextActivity outerActivity;

        public TextRecognitionTask(CaptureTextActivity outerActivity) {
            this.outerActivity = outerActivity;
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            CaptureTextActivity activity = outerActivity;
            if (AudioUtils.isTextRecognitionSupported(activity, activity.language)) {
                TextRecognizer recognizer = new TextRecognizer.Builder(activity).build();
                try {
                    // If the recognizer is not operational, control falls through to Tesseract
                    // below.
                    if (recognizer.isOperational()) {
                        SparseArray<TextBlock> blocks = recognizer.detect(new Frame.Builder().setBitmap(bitmaps[0]).build());
                        StringBuilder text = new StringBuilder();
                        for (int i = 0; i < blocks.size(); i++) {
                            // Blocks are joined with newlines in the array's order; "Hello" and
                            // "World" give "Hello\nWorld".
                            text.append(i > 0 ? "\n" : "").append(blocks.valueAt(i).getValue());
                        }
                        activity.runOnUiThread(new UpdateTextBoxesRunnable(this, activity, blocks));
                        return text.toString();
                    }
                } finally {
                    // The recognizer is released on every exit, including the return above.
                    recognizer.release();
                }
            }
            if (activity.ocrHelper.hasLanguageData(activity.language)) {
                try {
                    activity.ocrHelper.initLanguage(activity.language);
                    activity.ocrHelper.baseApi.setImage(bitmaps[0]);
                    String text = activity.ocrHelper.baseApi.getUTF8Text();
                    Pixa words = activity.ocrHelper.baseApi.getWords();
                    // Splitting on runs of whitespace turns " good  morning " into [good,
                    // morning]. Blank text gives an empty list instead of the single empty string
                    // split would return.
                    activity.recognizedTexts = text.trim().isEmpty() ? new ArrayList<String>() : Arrays.asList(text.trim().split("\\s+"));
                    activity.runOnUiThread(new UpdatePixaRunnable(this, activity, words));
                    return text;
                } catch (Exception e) {
                    // Any Tesseract failure is only logged, and the method ends with null.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String text) {
            if (outerActivity.isDestroyed()) {
                return;
            }
            // The progress bar is hidden on success and on failure.
            outerActivity.progressBar.setVisibility(View.GONE);
            if (text == null) {
                Toast.makeText(outerActivity, R.string.ocr_not_supported, Toast.LENGTH_LONG).show();
            } else {
                outerActivity.selectedText.setText(text.trim());
            }
        }
    }
}
