package com.ixlatra.pashtoenglishtranslator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Gestures, waiting and the stand-in server, shared by the screens' tests. */
final class TestSupport {
    private TestSupport() {
    }

    /** A horizontal fling through the view's touch listener: dx < 0 is right to left. */
    static void fling(View view, float dx) {
        // The listener is called directly, so no other touch handling sees these events. This
        // needs a touch listener on the view.
        View.OnTouchListener listener = shadowOf(view).getOnTouchListener();
        long t = SystemClock.uptimeMillis();
        // Right-to-left starts at x 400, so x + dx stays on screen for dx down to -400. For
        // example, dx -300 gives 400, 250, 100.
        float x = dx < 0 ? 400 : 50;
        listener.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        // The down, move and up events are 20 ms apart, so the gesture has a nonzero duration.
        listener.onTouch(view, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, 100, 0));
        listener.onTouch(view, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, 100, 0));
    }

    /** Runs the main looper until the condition holds (background work such as picture loads posts to it). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1500 rounds of 20 ms sleep, about 30 seconds plus idle time.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a timeout fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Starts the stand-in server on the port that the server settings (R.string.remote_package_url) name. */
    static HttpServer serve(File folder) throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.remote_package_url);
        // The port comes from the URL. Uri.getPort gives -1 when the URL names none.
        return StandInServer.start(Uri.parse(url).getPort(), folder);
    }
}
