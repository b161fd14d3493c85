/*
 * Hands the text blocks found by the vision text recognizer to the capture view, recomputes the
 * image-to-view scales, rebuilds the outline path with one rectangle per block and redraws the
 * view. It must run on the UI thread, as it invalidates a view. A cancelled task or a gone or
 * destroyed activity makes it return without changes.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.graphics.Path;
import android.graphics.RectF;
import android.util.SparseArray;

import com.google.android.gms.vision.text.TextBlock;
import com.ixlatra.pashtoenglishtranslator.view.CaptureTextView;

public final class UpdateTextBoxesRunnable implements Runnable {


    public final CaptureTextActivity.TextRecognitionTask captureTask;
    public final CaptureTextActivity activity;
    /**
     * A raw SparseArray; every value must be a TextBlock, as the cast in run requires.
     */
    public final SparseArray boxes;

    public UpdateTextBoxesRunnable(CaptureTextActivity.TextRecognitionTask captureTask, CaptureTextActivity activity, SparseArray boxes) {
        this.captureTask = captureTask;
        this.activity = activity;
        this.boxes = boxes;
    }

    @Override
    public void run() {


        if (activity == null || captureTask.isCancelled() || activity.isDestroyed()) {

            return;
        }

        CaptureTextView captureTextView = activity.captureTextView;
        captureTextView.textBlocks = boxes;
        // For example, a 2000 × 1500 image in a 1000 × 750 view gives scales of 0.5 and inverse
        // scales of 2. The view must already hold a drawable.
        captureTextView.widthScale = 1f * captureTextView.getWidth() / captureTextView.getDrawable().getIntrinsicWidth();
        captureTextView.heightScale = 1f * captureTextView.getHeight() / captureTextView.getDrawable().getIntrinsicHeight();
        captureTextView.inverseWidthScale = 1f * captureTextView.getDrawable().getIntrinsicWidth() / captureTextView.getWidth();
        captureTextView.inverseHeightScale = 1f * captureTextView.getDrawable().getIntrinsicHeight() / captureTextView.getHeight();
        // Reset so blocks from an earlier result are not drawn again.
        captureTextView.boxPath.reset();

        // Walks the array by position and looks up each value by the key at that position, so
        // sparse keys are skipped without gaps.
        for (int  i = 0; i < boxes.size(); i++) {
            TextBlock block = (TextBlock) boxes.get(boxes.keyAt(i));
            RectF rectF = captureTextView.mapRect(block.getBoundingBox());
            captureTextView.boxPath.addRect(rectF, Path.Direction.CW);

        }

        captureTextView.invalidate();



    }
}
