/*
 * Robolectric tests, with native graphics, of reading text from pictures with Tesseract and of
 * fetching missing language data. Two shadows replace the device: PlayServices answers the
 * availability check with a number the test sets, and HostDownloads fetches each DownloadManager
 * request from the stub server started in setUp, or holds it pending when asked. The tests read a
 * drawn English word into a lesson row's term, and download Pashto data after the offer in both
 * lesson editors, including pending and failed downloads. They also walk the main screen's camera
 * path through permission, Play services and capture. Static shadow state is reset before each
 * test.
 */
package com.ixlatra.pashtoenglishtranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.ixlatra.pashtoenglishtranslator.model.Lesson;
import com.ixlatra.pashtoenglishtranslator.view.DefinitionItemView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import database.HistoryDatabase;
import ocr.TesseractHelper;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {OcrCaptureTest.PlayServices.class, OcrCaptureTest.HostDownloads.class})
public class OcrCaptureTest {
    /** The device's Play services app, answering the availability check as the test sets it. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        /**
         * Returned as is: 0 is ConnectionResult.SUCCESS and 1 is SERVICE_MISSING.
         */
        static int answer;

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return answer;
        }
    }

    /** The device's DownloadManager: fetches each request into its cache and reports it done. */
    @Implements(DownloadManager.class)
    public static class HostDownloads extends ShadowDownloadManager {
        /** Set: a request stays pending, with no size known yet, until the test fetches or fails it. */
        static boolean hold;
        /**
         * The latest held request and its id, kept so a test can later fetch it or mark it failed.
         */
        static DownloadManager.Request held;
        static long heldId;

        @Implementation
        @Override
        protected long enqueue(DownloadManager.Request request) {
            // The parent shadow records the request and assigns the id the app will poll.
            long id = super.enqueue(request);
            if (hold) {
                held = request;
                heldId = id;
                // A pending request has no total size set, which is the state the download polling
                // must survive.
                Shadow.<ShadowRequest>extract(request).setStatus(DownloadManager.STATUS_PENDING);
                return id;
            }
            // Without hold, the file is fetched synchronously, so the request is already complete
            // when enqueue returns.
            return fetch(request, id);
        }

        /**
         * Downloads the request URI into cache file "download"+id, replacing any earlier copy, and
         * points the destination at it. Setting total and bytes-so-far to the same length reports
         * it complete before the status turns successful. Any exception marks it failed instead,
         * and the id is returned either way.
         */
        static long fetch(DownloadManager.Request request, long id) {
            ShadowRequest host = Shadow.extract(request);
            try (InputStream in = new URL(host.getUri().toString()).openStream()) {
                File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download" + id);
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                request.setDestinationUri(Uri.fromFile(file));
                host.setTotalSize(file.length());
                host.setBytesSoFar(file.length());
                host.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (Exception e) {
                host.setStatus(DownloadManager.STATUS_FAILED);
            }
            return id;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    // The tessdata folder under the helper's data path is where language data is looked for and
    // stored.
    private final File tessdata = new File(new TesseractHelper(app).dataPath, "tessdata");
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Statics outlive a single test, so the answer and hold flag are put back to success and
        // no-hold each time.
        PlayServices.answer = 0;
        HostDownloads.hold = false;
        String url = app.getResources().getStringArray(R.array.tessdata_array_language_uris)[0];
        // The stub server listens on the port of the first tessdata URI, so the app's own download
        // URLs reach it.
        server = StandInServer.start(Uri.parse(url).getPort(), new File("stubs/server/www"));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Debian's traineddata of tesseract-ocr-eng / -pus. */
    static File debianData(String name) {
        // Returns the file from the first version folder under /usr/share/tesseract-ocr that has
        // it; failing that, it raises an error naming the packages to install.
        for (File version : new File("/usr/share/tesseract-ocr").listFiles()) {
            File file = new File(version, "tessdata/" + name);
            if (file.isFile()) return file;
        }
        throw new AssertionError(name + " missing: apt-get install tesseract-ocr-eng tesseract-ocr-pus");
    }

    private void installData(String name) throws Exception {
        tessdata.mkdirs();
        // No replace option is given, so the copy fails if the file is already there.
        Files.copy(debianData(name).toPath(), new File(tessdata, name).toPath());
    }

    /** The edit screen of a lesson holding one word of the language. */
    private UpdateLessonActivity editScreen(Class<? extends UpdateLessonActivity> screen, String language) {
        HistoryDatabase db = new HistoryDatabase(app);
        Lesson lesson = db.insertLesson("Signs");
        // The word's term language is the given one and its definition language is the other of en
        // and ps: "en" gives en terms with ps definitions.
        db.addWord(lesson.id, 0, "", "x", language, "en".equals(language) ? "ps" : "en", 1L, "", null);
        db.close();
        Intent intent = new Intent(app, screen).putExtra("LESSON_ID", lesson.id);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void printedEnglishWordIsReadIntoTheTermOfTheRow() throws Exception {
        installData("eng.traineddata");
        Bitmap bitmap = Bitmap.createBitmap(480, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(90);
        // Default black paint at 90 px on a white 480×160 bitmap, saved as PNG for the gallery
        // pick.
        canvas.drawText("HELLO", 40, 115, paint);
        File picture = new File(app.getCacheDir(), "sign.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Storage permission lets the gallery choice go straight to the picker.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        UpdateLessonActivity screen = editScreen(UpdateLessonActivity.class, "en");
        DefinitionItemView row = screen.definitionViews.get(0);
        row.findViewById(R.id.btn_ocr_term).performClick();
        // Item 1 of the OCR dialog is the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(1889, pick.requestCode);
        // The picker result carries the PNG's file URI.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        // The editor then starts the capture screen for the term's language, en.
        assertEquals("en", capture.intent.getStringExtra("FROM_LANGUAGE"));
        // Robolectric does not run started activities, so the capture screen is built from the
        // same intent.
        CaptureTextActivity captureScreen = Robolectric.buildActivity(CaptureTextActivity.class, capture.intent).setup().get();
        // Recognition runs off the main thread, so the test waits for text.
        TestSupport.waitFor(() -> captureScreen.selectedText.length() > 0);
        assertEquals("HELLO", captureScreen.selectedText.getText().toString());
        // A non-empty box path means a frame was drawn around the recognised word.
        assertFalse(captureScreen.captureTextView.boxPath.isEmpty());
        captureScreen.findViewById(R.id.btn_use_text).performClick();
        // The capture screen's result code and intent are fed back to the editor, which fills the
        // row's term.
        shadow.receiveResult(capture.intent, shadowOf(captureScreen).getResultCode(), shadowOf(captureScreen).getResultIntent());
        assertEquals("HELLO", row.termInput.getText().toString());
    }

    /** English terms, Pashto definitions: the definition is read in Pashto, whose data is missing; yes to the offer. */
    private UpdateLessonActivity acceptDownload(Class<? extends UpdateLessonActivity> screenClass) {
        // Deleting pus.traineddata makes the Pashto definition button offer the download.
        new File(tessdata, "pus.traineddata").delete();
        UpdateLessonActivity screen = editScreen(screenClass, "en");
        screen.definitionViews.get(0).findViewById(R.id.btn_ocr_definition).performClick();
        android.app.AlertDialog offer = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.wanna_download_ocr_data), shadowOf(offer).getMessage().toString());
        offer.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by accepting the offer.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void languageWithoutDataOffersTheDownloadIntoTessdata() throws Exception {
        // AddLessonActivity is passed as an UpdateLessonActivity class here, so both editors go
        // through the same download path.
        for (Class<? extends UpdateLessonActivity> screenClass : new Class[] {UpdateLessonActivity.class, AddLessonActivity.class}) {
            UpdateLessonActivity screen = acceptDownload(screenClass);
            // The download loop is done once downloadIndex reaches downloadCount.
            TestSupport.waitFor(() -> screen.downloadIndex >= screen.downloadCount);
            // The stored file matches the Debian file in length, and the data store now reports
            // Pashto.
            assertEquals(debianData("pus.traineddata").length(), new File(tessdata, "pus.traineddata").length());
            assertTrue(screen.ocrDataStore.hasLanguageData("ps"));
        }
    }

    @Test
    public void downloadPendingAWhileIsCopiedAndAFailedOneClosesItsDialog() throws Exception {
        HostDownloads.hold = true;
        for (Class<? extends UpdateLessonActivity> screenClass : new Class[] {UpdateLessonActivity.class, AddLessonActivity.class}) {
            // polled while still pending with no size known
            UpdateLessonActivity screen = acceptDownload(screenClass);
            // The pause gives the screen's polling time to run while the request is still pending.
            Thread.sleep(600);
            // Only now is the held request fetched and completed.
            HostDownloads.fetch(HostDownloads.held, HostDownloads.heldId);
            TestSupport.waitFor(() -> screen.downloadIndex >= screen.downloadCount);
            assertTrue(screen.ocrDataStore.hasLanguageData("ps"));

            // a network error
            UpdateLessonActivity failing = acceptDownload(screenClass);
            // Marking the held request failed must close the progress dialog.
            Shadow.<ShadowDownloadManager.ShadowRequest>extract(HostDownloads.held).setStatus(DownloadManager.STATUS_FAILED);
            TestSupport.waitFor(() -> !failing.downloadProgressDialog.isShowing());
        }
    }

    @Test
    public void mainScreenAsksForTheCameraThenReadsThePhoto() throws Exception {
        Intent start = new Intent(app, MainActivity.class).putExtra("FROM_LANGUAGE", "ps").putExtra("TO_LANGUAGE", "en");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, start).setup();
        MainActivity main = controller.get();
        // The camera button stays hidden while no Pashto data is installed.
        assertEquals(View.GONE, main.engineButton.getVisibility());
        // data downloaded meanwhile (in the lesson editor) is found when the screen shows again
        installData("pus.traineddata");
        // Pausing and resuming makes the screen look for the data again.
        controller.pause().resume();
        TestSupport.waitFor(() -> main.engineReady);
        assertEquals(View.VISIBLE, main.engineButton.getVisibility());

        main.engineButton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Item 0 is the camera; without permission it asks with request code 8, and a denial shows
        // the rationale toast.
        assertEquals(8, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(8, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.permission_camera_rationale), ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Answer 1 (SERVICE_MISSING) shows the missing-services message instead of opening the
        // camera.
        PlayServices.answer = 1;
        main.engineButton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_gps_message);
        assertEquals(app.getString(R.string.google_service_missing), message.getText().toString());

        // Answer 0 lets the camera open for a photo.
        PlayServices.answer = 0;
        main.engineButton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        MainActivity recreated = controller.recreate().get(); // while the camera app is open
        shadowOf(recreated).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent capture = shadowOf(recreated).getNextStartedActivity();
        // The recreated screen still knows the output URI handed to the camera and passes it on as
        // IMAGE_URI with the ps source language.
        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), capture.getParcelableExtra("IMAGE_URI"));
        assertEquals("ps", capture.getStringExtra("FROM_LANGUAGE"));
        // the picture's text replaces the input, and the output of the old input goes
        recreated.outputText.setText("hello");
        // The selected text replaces the input, and the old output is cleared.
        shadowOf(recreated).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("SELECTED_TEXT", "سلام"));
        assertEquals("سلام", recreated.inputText.getText().toString());
        assertEquals("", recreated.outputText.getText().toString());
    }
}
