package com.ixlatra.pashtoenglishtranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GoogleImageChooserActivityTest {
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /** Opens the chooser with the caller's intent, waits for the pictures and taps picture `index`. */
    static GoogleImageChooserActivity choose(Intent request, int index) throws InterruptedException {
        GoogleImageChooserActivity chooser = Robolectric.buildActivity(GoogleImageChooserActivity.class,
                new Intent(request).setClass(RuntimeEnvironment.getApplication(), GoogleImageChooserActivity.class)).setup().get();
        TestSupport.waitFor(() -> chooser.imageScrollView.getVisibility() == View.VISIBLE && chooser.imageViews[index].getDrawable() != null);
        chooser.imageViews[index].performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        return chooser;
    }

    @Test
    public void listsTheServersPicturesAndReturnsTheTappedOne() throws Exception {
        server = TestSupport.serve(new File("stubs/server/www"));
        Intent request = new Intent().putExtra("INPUT_TEXT", "cat dog").putExtra("FROM_LANGUAGE", "en");
        GoogleImageChooserActivity chooser = choose(request, 1);
        assertEquals(2, chooser.imageUrls.size());
        assertEquals(View.VISIBLE, chooser.imageCards[1].getVisibility());
        assertEquals(View.GONE, chooser.imageCards[2].getVisibility());
        assertTrue(chooser.imageUrls.get(0).endsWith("/pictures/cat.png"));
        assertEquals(chooser.imageUrls.get(1), shadowOf(chooser).getResultIntent().getStringExtra("IMAGE_URL"));
        assertTrue(chooser.imageUrls.get(1).endsWith("/pictures/dog.png"));
    }

    @Test
    public void noPicturesShowsTheRetryPanel() throws Exception {
        server = TestSupport.serve(new File("stubs/server/www"));
        GoogleImageChooserActivity chooser = Robolectric.buildActivity(GoogleImageChooserActivity.class,
                new Intent().putExtra("INPUT_TEXT", "zebra").putExtra("FROM_LANGUAGE", "en")).setup().get();
        TestSupport.waitFor(() -> chooser.noInternetLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, chooser.progressBar.getVisibility());
    }
}
