/*
 * Checks that YourLessonsActivity shows its packages button when the server lists packages and
 * hides it when the list is empty. Each case serves a folder over HTTP with TestSupport.serve and
 * opens a fresh activity. The helper lets the activity's worker executor finish and drains the
 * main looper before reading the button's visibility. The first case serves stubs/server/www; the
 * second serves a temporary folder whose packages.json is an empty array.
 */
package com.ixlatra.pashtoenglishtranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** Your lessons' packages button against the stand-in server's package list. */
@RunWith(RobolectricTestRunner.class)
public class YourLessonsPackagesButtonTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;

    @After
    public void stopServer() {
        // The field is null when a test fails before any server is started.
        if (server != null) server.stop(0);
    }

    @Test
    public void yourLessonsHidesThePackagesButtonOnlyWhenTheServerListsNoPackages() throws Exception {
        server = TestSupport.serve(new File("stubs/server/www"));
        assertEquals(View.VISIBLE, packagesButtonAfterTheCheck());
        // Stopped before the second folder is served, so the field then holds only the second
        // server, which the @After method stops.
        server.stop(0);
        File folder = tmp.newFolder();
        // An empty JSON array parses as a list with no packages, which must hide the button.
        Files.write(new File(folder, "packages.json").toPath(), "[]".getBytes(StandardCharsets.UTF_8));
        server = TestSupport.serve(folder);
        assertEquals(View.GONE, packagesButtonAfterTheCheck());
    }

    private static int packagesButtonAfterTheCheck() throws InterruptedException {
        YourLessonsActivity activity = Robolectric.buildActivity(YourLessonsActivity.class).setup().get();
        // shutdown takes no new tasks but lets submitted ones finish; awaitTermination returns
        // false after 20 seconds, failing the assert.
        activity.workerExecutor.shutdown();
        assertTrue(activity.workerExecutor.awaitTermination(20, TimeUnit.SECONDS));
        // Runs whatever is queued on the main looper, so any UI update the background work queued
        // is applied before the visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.packagesButton.getVisibility();
    }
}
