/*
 * Hands the recognized texts and a Leptonica box set to the capture view, recomputes its
 * image-to-view scales, rebuilds its outline path from the boxes and redraws it. It must run on
 * the UI thread, because it changes and invalidates a view. A cancelled task or a gone or
 * destroyed activity makes it do nothing.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.googlecode.leptonica.android.Pixa;
import com.ixlatra.pashtoenglishtranslator.view.CaptureTextView;

public final class UpdatePixaRunnable implements Runnable {

    public final CaptureTextActivity.TextRecognitionTask captureTask;
    public final CaptureTextActivity activity;
    public final Pixa pixa;


    public UpdatePixaRunnable(CaptureTextActivity.TextRecognitionTask captureTask, CaptureTextActivity activity, Pixa pixa) {
        this.captureTask = captureTask;
        this.activity = activity;
        this.pixa = pixa;
    }

    @Override
    public void run() {

        if (activity == null || captureTask.isCancelled() || activity.isDestroyed()) {

            return;
        }

        CaptureTextView captureTextView = activity.captureTextView;
        captureTextView.recognizedTexts = captureTask.outerActivity.recognizedTexts;
        // The scales link the drawable's intrinsic size to the view size; for example, a
        // 1000-px-wide image in a 500-px view gives widthScale 0.5 and inverseWidthScale 2. The
        // view must already hold a drawable.
        captureTextView.widthScale = 1f * captureTextView.getWidth() / captureTextView.getDrawable().getIntrinsicWidth();
        captureTextView.heightScale = 1f * captureTextView.getHeight() / captureTextView.getDrawable().getIntrinsicHeight();
        captureTextView.inverseWidthScale = 1f * captureTextView.getDrawable().getIntrinsicWidth() / captureTextView.getWidth();
        captureTextView.inverseHeightScale = 1f * captureTextView.getDrawable().getIntrinsicHeight() / captureTextView.getHeight();
        // Clearing first keeps boxes from an earlier recognition from being drawn again.
        captureTextView.boxPath.reset();
        captureTextView.pixa = pixa;
        // The view maps each box from image to view coordinates before it is added to the path as
        // a clockwise rectangle.
        for (Rect rect : pixa.getBoxRects()) {
            RectF rectF = captureTextView.mapRect(rect);
            captureTextView.boxPath.addRect(rectF, Path.Direction.CW);

        }

        captureTextView.invalidate();



    }
}
