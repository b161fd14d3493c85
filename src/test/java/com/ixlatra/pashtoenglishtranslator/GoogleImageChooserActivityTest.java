package com.ixlatra.pashtoenglishtranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SearchView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GoogleImageChooserActivityTest {
    /**
     * Set only by tests that start a server; stopServer checks for null so any test can skip it.
     */
    private HttpServer server;

    /** The searches' background work, queued to be run by the test in the order it chooses. */
    private final ArrayList<Runnable> searches = new ArrayList<>();

    @After
    public void stopServer() {
        // Null hands AsyncTask work back to Robolectric's own executor, so a capture into searches
        // set by one test does not reach the next.
        ShadowPausedAsyncTask.overrideExecutor(null);
        if (server != null) server.stop(0);
    }

    /**
     * setup() runs create, start and resume; the controller is returned so callers can use get()
     * or drive the lifecycle further.
     */
    private ActivityController<GoogleImageChooserActivity> open(String text) {
        return Robolectric.buildActivity(GoogleImageChooserActivity.class,
                new Intent().putExtra("INPUT_TEXT", text).putExtra("FROM_LANGUAGE", "en")).setup();
    }

    /** Opens the chooser with the caller's intent, waits for the pictures and taps picture `index`. */
    static GoogleImageChooserActivity choose(Intent request, int index) throws InterruptedException {
        // new Intent(request) copies the caller's extras and setClass retargets the copy, so the
        // caller's intent is not changed.
        GoogleImageChooserActivity chooser = Robolectric.buildActivity(GoogleImageChooserActivity.class,
                new Intent(request).setClass(RuntimeEnvironment.getApplication(), GoogleImageChooserActivity.class)).setup().get();
        // Waits for the grid and for this cell's picture, so the tap lands on a loaded image;
        // index must be within imageViews.
        TestSupport.waitFor(() -> chooser.imageScrollView.getVisibility() == View.VISIBLE && chooser.imageViews[index].getDrawable() != null);
        chooser.imageViews[index].performClick();
        // A tap must both finish the chooser and set RESULT_OK; choose fails otherwise.
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        return chooser;
    }

    @Test
    public void listsTheServersPicturesAndReturnsTheTappedOne() throws Exception {
        server = TestSupport.serve(new File("stubs/server/www"));
        Intent request = new Intent().putExtra("INPUT_TEXT", "cat dog").putExtra("FROM_LANGUAGE", "en");
        GoogleImageChooserActivity chooser = choose(request, 1);
        // Two URLs for "cat dog" means cards 0 and 1 are shown and card 2 stays GONE.
        assertEquals(2, chooser.imageUrls.size());
        assertEquals(View.VISIBLE, chooser.imageCards[1].getVisibility());
        assertEquals(View.GONE, chooser.imageCards[2].getVisibility());
        assertTrue(chooser.imageUrls.get(0).endsWith("/pictures/cat.png"));
        // The returned IMAGE_URL is the URL at the tapped index 1, which is dog.png.
        assertEquals(chooser.imageUrls.get(1), shadowOf(chooser).getResultIntent().getStringExtra("IMAGE_URL"));
        assertTrue(chooser.imageUrls.get(1).endsWith("/pictures/dog.png"));
    }

    @Test
    public void noPicturesShowsTheRetryPanel() throws Exception {
        server = TestSupport.serve(new File("stubs/server/www"));
        GoogleImageChooserActivity chooser = Robolectric.buildActivity(GoogleImageChooserActivity.class,
                new Intent().putExtra("INPUT_TEXT", "zebra").putExtra("FROM_LANGUAGE", "en")).setup().get();
        // With "zebra" the server yields no pictures, so the retry panel must appear and the
        // progress bar must be hidden.
        TestSupport.waitFor(() -> chooser.noInternetLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, chooser.progressBar.getVisibility());
    }

    @Test
    public void aCellTappedBeforeItsPictureLoadsReturnsItsAddress() throws Exception {
        server = TestSupport.serve(new File("stubs/server/www"));
        GoogleImageChooserActivity chooser = open("banana").get();
        // Waits only for the grid, not a drawable, so cell 0 is tapped while still empty, as the
        // next assert confirms.
        TestSupport.waitFor(() -> chooser.imageScrollView.getVisibility() == View.VISIBLE);
        assertNull(chooser.imageViews[0].getDrawable());
        chooser.imageViews[0].performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertTrue(shadowOf(chooser).getResultIntent().getStringExtra("IMAGE_URL").endsWith("/pictures/banana.png"));
    }

    @Test
    public void aNewQueryOutdatesTheSearchStillRunning() throws Exception {
        server = TestSupport.serve(new File("stubs/server/www"));
        // Each AsyncTask's background job is added to searches instead of running, so index 0 is
        // the "cat" search from open and index 1 the submitted "dog" query.
        ShadowPausedAsyncTask.overrideExecutor(searches::add);
        GoogleImageChooserActivity chooser = open("cat").get();
        ((SearchView) chooser.findViewById(R.id.sv_search)).setQuery("dog", true);
        searches.get(1).run(); // the typed query is answered first, the first search last
        searches.get(0).run();
        // Runs the results that both searches posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // Only dog's result may remain: the older cat search answers last and must not replace it.
        assertEquals(1, chooser.imageUrls.size());
        assertTrue(chooser.imageUrls.get(0).endsWith("/pictures/dog.png"));
    }
}
