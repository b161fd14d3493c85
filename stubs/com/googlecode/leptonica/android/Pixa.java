/*
 * Stand-in for tess-two's Leptonica Pixa (com.rmtheis:tess-two), whose native library does not load on a
 * desktop JVM: a set of boxes, here the word boxes that the TessBaseAPI stand-in reads from Debian's
 * tesseract. Only the member the app calls.
 */
package com.googlecode.leptonica.android;

import android.graphics.Rect;

import java.util.ArrayList;

public class Pixa {
    private final ArrayList<Rect> boxes;

    /** Made by the TessBaseAPI stand-in from the boxes tesseract found. */
    public Pixa(ArrayList<Rect> boxes) {
        this.boxes = boxes;
    }

    /** The boxes in image coordinates, one per element. */
    public ArrayList<Rect> getBoxRects() {
        return new ArrayList<>(boxes);
    }
}
