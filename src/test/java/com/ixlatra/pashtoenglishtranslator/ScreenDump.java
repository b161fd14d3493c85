/*
 * Lets the view tree of MainActivity be checked by eye without a device. main runs this class
 * through JUnitCore so it can be started as a plain program, and it turns the result into the exit
 * code. dump sets up the activity and prints the decor view through the recursive print. It then
 * draws the same view into a bitmap of its laid-out size and saves it as a PNG.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: launches MainActivity under Robolectric, prints the visible view tree with its texts
 * and writes target/screen.png. Not named *Test, so Surefire skips it; see README for the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenDump {
    public static void main(String[] args) {
        // Set before JUnitCore runs the class, so the Robolectric runner already sees it when it
        // starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        org.junit.runner.Result result = new JUnitCore().run(ScreenDump.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // The exit code is 0 only when dump passed, so a shell can test for success.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void dump() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // The size comes from the layout that setup() produced. Bitmap.createBitmap throws if
        // either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream cannot open.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/screen.png");
    }

    private static void print(View v, String indent) {
        // A view that is INVISIBLE or GONE is dropped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder s = new StringBuilder(indent).append(v.getClass().getSimpleName());
        // Only ids whose top byte is not zero are looked up, as in 0x7f0a0012 >>> 24 = 0x7f. Ids
        // from View.generateViewId stay below that range and are skipped, because
        // getResourceEntryName would throw on them.
        if (v.getId() != View.NO_ID && (v.getId() >>> 24) != 0) s.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
        // Left and top are relative to the parent, so a line reads like "[0,63 480x737]".
        s.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ').append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) s.append(" \"").append(((TextView) v).getText()).append('"');
        System.out.println(s);
        if (v instanceof ViewGroup) {
            // Each level of depth adds two spaces of indent.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
