/*
 * Robolectric tests of the clipboard-watching overlay service: they build the service, drive its
 * bubble and panel with touch events and clipboard changes, and read its package-visible fields to
 * check window placement, visibility and what the speech engine was last asked to say. The
 * engine's startup is played by hand through its init listener, so every check made before that
 * call sees the not-ready state. The second test also needs the HttpServer that TestSupport.serve
 * returns for the translation, and stops it in a finally block.
 */
package com.ixlatra.pashtoenglishtranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CBTranslatorWatcherServiceTest {

    /**
     * Builds one event with the current uptime as both down and event time and meta state 0, sends
     * it through dispatchTouchEvent so the view's own touch listener handles it, then recycles it.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void bubbleDragsExpandsOnTapAndShowsAndSpeaksCopiedText() {
        // startCommand(0, 1) passes flags 0 and start id 1; by then the service must have posted a
        // foreground notification.
        ServiceController<CBTranslatorWatcherService> controller =
                Robolectric.buildService(CBTranslatorWatcherService.class).create().startCommand(0, 1);
        CBTranslatorWatcherService service = controller.get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        ShadowWindowManagerImpl windows = Shadow.extract(service.windowManager);
        // Exactly one overlay window, the bubble, is attached after start.
        assertEquals(1, windows.getViews().size());
        assertEquals(service.bubbleView, windows.getViews().get(0));
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, service.windowParams.type);

        // a drag moves the bubble by the finger's travel and does not expand it
        int startX = service.windowParams.x;
        int startY = service.windowParams.y;
        touch(service.bubbleView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(service.bubbleView, MotionEvent.ACTION_MOVE, 40, 60);
        touch(service.bubbleView, MotionEvent.ACTION_UP, 40, 60);
        // Down at (10,10) then move to (40,60) is a travel of (30,50), so the window origin shifts
        // by exactly that much.
        assertEquals(startX + 30, service.windowParams.x);
        assertEquals(startY + 50, service.windowParams.y);
        // Still the bubble: a 30 by 50 pixel travel counts as a drag, not a tap.
        assertEquals(service.bubbleView, windows.getViews().get(0));

        // a tap swaps the bubble for the panel
        touch(service.bubbleView, MotionEvent.ACTION_DOWN, 40, 60);
        // A one-pixel move between down and up counts as a tap, so the bubble window is replaced
        // by the panel and the overlay turns visible.
        touch(service.bubbleView, MotionEvent.ACTION_UP, 41, 61);
        assertEquals(1, windows.getViews().size());
        assertEquals(service.expandedView, windows.getViews().get(0));
        assertEquals(View.VISIBLE, service.overlayView.getVisibility());

        // the panel dragged above the screen and let go is put back at the top
        View.OnTouchListener panel = shadowOf(service.expandedView).getOnTouchListener();
        long now = SystemClock.uptimeMillis();
        // The panel's listener is called directly rather than through dispatchTouchEvent; the move
        // to y -400 takes it well above the top edge.
        panel.onTouch(service.expandedView, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 60, 0));
        panel.onTouch(service.expandedView, MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 40, -400, 0));
        panel.onTouch(service.expandedView, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 40, -400, 0));
        // Idling the main looper runs the posted window update before the applied attributes are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The applied layout is read from the view root's private mWindowAttributes field by
        // reflection; y 0 means the panel was put back at the top.
        WindowManager.LayoutParams shown = ReflectionHelpers.getField(service.expandedView.getViewRootImpl(), "mWindowAttributes");
        assertEquals(0, shown.y);

        // copied text shows in the panel and is spoken once the engine is ready
        ClipboardManager clipboard = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "good morning"));
        // The clip change reaches the text view within setPrimaryClip here, so the text is checked
        // at once.
        assertEquals("good morning", service.copiedTextView.getText().toString());
        View speakInput = service.expandedView.findViewById(R.id.img_service_speak_input);
        // Speak-input stays hidden until the engine reports ready.
        assertEquals(View.GONE, speakInput.getVisibility());
        shadowOf(service.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(service.ttsReady);
        // SUCCESS sets ttsReady and shows speak-input; clicking it speaks the copied text.
        assertEquals(View.VISIBLE, speakInput.getVisibility());
        speakInput.performClick();
        assertEquals("good morning", shadowOf(service.textToSpeech).getLastSpokenText());

        // collapse brings the bubble back; stopping removes it
        service.expandedView.findViewById(R.id.img_service_collapse).performClick();
        assertEquals(service.bubbleView, windows.getViews().get(0));
        // Destroy must detach every overlay window and stop the clipboard listening, so a clip set
        // afterwards never reaches the text view.
        controller.destroy();
        assertTrue(windows.getViews().isEmpty());
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "later"));
        assertFalse("later".equals(service.copiedTextView.getText().toString()));
    }

    @Test
    public void copiedTextShowsItsTranslationAndEachSpeakButtonItsText() throws Exception {
        // Stopped in finally so a failing assertion does not leave the server running into later
        // tests.
        HttpServer server = TestSupport.serve(new File("stubs/server/www"));
        try {
            // No startCommand here; create alone must be enough for the service to react to copied
            // text.
            CBTranslatorWatcherService service = Robolectric.buildService(CBTranslatorWatcherService.class).create().get();
            ClipboardManager clipboard = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("copied", "پیشو او سپی"));
            // The translation arrives asynchronously, so the test waits until the translation view
            // holds text before comparing.
            TestSupport.waitFor(() -> service.translationView.length() > 0);
            assertEquals("cat and dog", service.translationView.getText().toString());

            shadowOf(service.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            // The speak button says the translation, while speak-input says the copied source
            // text.
            service.expandedView.findViewById(R.id.img_service_speak).performClick();
            assertEquals("cat and dog", shadowOf(service.textToSpeech).getLastSpokenText());
            service.expandedView.findViewById(R.id.img_service_speak_input).performClick();
            assertEquals("پیشو او سپی", shadowOf(service.textToSpeech).getLastSpokenText());
        } finally {
            server.stop(0);
        }
    }
}
