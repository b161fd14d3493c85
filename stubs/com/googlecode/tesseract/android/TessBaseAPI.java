/*
 * Stand-in for tess-two's TessBaseAPI (com.rmtheis:tess-two), whose native library does not load on a
 * desktop JVM: the members the app calls. Recognition is handed on to Debian's tesseract command
 * (packages tesseract-ocr, tesseract-ocr-eng, tesseract-ocr-pus) with its TSV output, reading the
 * traineddata of <datapath>/tessdata as tess-two does.
 */
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.googlecode.leptonica.android.Pixa;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TessBaseAPI {
    private String dataPath;
    private String language;
    private File image;
    /** The words of the current image, as TSV rows (level 5) of tesseract; null until recognised. */
    private List<String[]> words;

    /** Starts on datapath/tessdata/LANG.traineddata (LANG may be "a+b"); false when a data file is missing. */
    public boolean init(String datapath, String language) {
        File tessdata = new File(datapath, "tessdata");
        if (!tessdata.isDirectory()) {
            throw new IllegalArgumentException("Data path must contain subfolder tessdata!");
        }
        // A missing data file gives false here; tess-two throws IllegalArgumentException instead.
        for (String lang : language.split("\\+")) {
            if (!new File(tessdata, lang + ".traineddata").isFile()) {
                return false;
            }
        }
        this.dataPath = datapath;
        this.language = language;
        return true;
    }

    /** The image to recognise; kept as a PNG file for the tesseract command. */
    public void setImage(Bitmap bmp) {
        words = null;
        try {
            if (image == null) {
                image = File.createTempFile("tess", ".png");
            }
            try (OutputStream os = new FileOutputStream(image)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The recognised text: the words of a line joined by spaces, lines by newlines. */
    public String getUTF8Text() {
        // Lines are joined without a trailing newline or blank lines between paragraphs, unlike
        // tess-two's text.
        StringBuilder text = new StringBuilder();
        String line = null;
        for (String[] word : recognize()) {
            String key = word[2] + "." + word[3] + "." + word[4];
            if (line != null) {
                text.append(key.equals(line) ? " " : "\n");
            }
            line = key;
            text.append(word[11]);
        }
        return text.toString();
    }

    /** The word boxes, in the order of the words of getUTF8Text. */
    public Pixa getWords() {
        ArrayList<Rect> boxes = new ArrayList<>();
        for (String[] w : recognize()) {
            int left = Integer.parseInt(w[6]), top = Integer.parseInt(w[7]);
            boxes.add(new Rect(left, top, left + Integer.parseInt(w[8]), top + Integer.parseInt(w[9])));
        }
        return new Pixa(boxes);
    }

    /** Frees the engine and its image. */
    public void end() {
        if (image != null) {
            image.delete();
        }
        image = null;
        words = null;
        dataPath = null;
    }

    private List<String[]> recognize() {
        if (words != null) {
            return words;
        }
        if (dataPath == null || image == null) {
            throw new IllegalStateException("init and setImage first");
        }
        words = new ArrayList<>();
        ProcessBuilder pb = new ProcessBuilder("tesseract", image.getPath(), "stdout",
                "--tessdata-dir", new File(dataPath, "tessdata").getPath(), "-l", language, "-c", "tessedit_create_tsv=1");
        pb.redirectError(ProcessBuilder.Redirect.DISCARD);
        try {
            Process process = pb.start();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                // level page block par line word left top width height conf text
                for (String row = in.readLine(); row != null; row = in.readLine()) {
                    String[] cols = row.split("\t");
                    if (cols.length == 12 && "5".equals(cols[0]) && !cols[11].trim().isEmpty()) {
                        words.add(cols);
                    }
                }
            }
            process.waitFor();
        } catch (IOException e) {
            throw new RuntimeException("tesseract (Debian's tesseract-ocr) could not run", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return words;
    }
}
