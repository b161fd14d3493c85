package com.ixlatra.pashtoenglishtranslator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.ImageView;

import com.google.android.gms.vision.text.TextBlock;
import com.googlecode.leptonica.android.Pixa;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture of the OCR capture with the boxes of the recognised text drawn over it. The picture
 * fills the view (fitXY with adjusted bounds), so an image point maps to the view through
 * widthScale/heightScale and back through the inverse scales; UpdatePixaRunnable (Tesseract) and
 * UpdateTextBoxesRunnable (Play services' TextRecognizer) set them with the boxes.
 */
public class CaptureTextView extends ImageView {
    /** Tesseract's words, one per box of pixa. */
    public List<String> recognizedTexts;
    /**
     * Each scale is view size over image size: a 1000 px wide image in a 500 px view gives
     * widthScale 0.5 and inverseWidthScale 2. At 1 the two coordinate systems coincide.
     */
    public float widthScale = 1f, heightScale = 1f, inverseWidthScale = 1f, inverseHeightScale = 1f;
    /** The box outlines, in view coordinates. */
    public Path boxPath = new Path();
    public Pixa pixa;
    /** The TextRecognizer's TextBlocks. */
    public SparseArray textBlocks;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CaptureTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        boxPaint.setStyle(Paint.Style.STROKE);
        // Fully opaque.
        boxPaint.setColor(0xFF00C853);
        // 3 dp, converted to pixels for the screen's density.
        boxPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    /** A rectangle of the image in view coordinates. */
    public RectF mapRect(Rect rect) {
        return new RectF(rect.left * widthScale, rect.top * heightScale, rect.right * widthScale, rect.bottom * heightScale);
    }

    /** The text of the box under the view point (x, y), or null when no box is there. */
    public String textAt(float x, float y) {
        // Truncated to whole image pixels before the hit test.
        int imageX = (int) (x * inverseWidthScale), imageY = (int) (y * inverseHeightScale);
        // TextRecognizer blocks are checked first, so when both sources are set they win over
        // Tesseract's boxes. The first block that contains the point is returned.
        if (textBlocks != null) {
            for (int i = 0; i < textBlocks.size(); i++) {
                TextBlock block = (TextBlock) textBlocks.valueAt(i);
                if (block.getBoundingBox().contains(imageX, imageY)) {
                    return block.getValue();
                }
            }
        }
        if (pixa != null && recognizedTexts != null) {
            ArrayList<Rect> boxes = pixa.getBoxRects();
            // Stops at the shorter of the two lists, so a box without a text is never read.
            for (int i = 0; i < boxes.size() && i < recognizedTexts.size(); i++) {
                if (boxes.get(i).contains(imageX, imageY)) {
                    return recognizedTexts.get(i);
                }
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the picture, so the boxes sit on top of it.
        canvas.drawPath(boxPath, boxPaint);
    }
}
