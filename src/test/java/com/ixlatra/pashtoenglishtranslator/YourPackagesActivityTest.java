/*
 * Runs YourPackagesActivity against a local HTTP server, either the shared folder stubs/server/www
 * or a temporary folder holding hand-written packages.json and package files. openScreen builds
 * the activity and waits until the pager is visible, which marks a finished list load. Download
 * tests click the button, wait for it to be re-enabled, then check the toast, the lessons and
 * words in HistoryDatabase, and the picture files copied into getFilesDir. Failure cases check the
 * error toast and that the button, pager swiping and progress bar are restored.
 */
package com.ixlatra.pashtoenglishtranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ixlatra.pashtoenglishtranslator.TestSupport.serve;
import static com.ixlatra.pashtoenglishtranslator.TestSupport.waitFor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlatra.pashtoenglishtranslator.model.Lesson;
import com.ixlatra.pashtoenglishtranslator.model.Word;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import app.adapter.PackageListAdapter;
import database.HistoryDatabase;

@RunWith(RobolectricTestRunner.class)
public class YourPackagesActivityTest {
    /**
     * Gives each test its own folders, deleted after the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    private YourPackagesActivity openScreen() throws InterruptedException {
        YourPackagesActivity activity = Robolectric.buildActivity(YourPackagesActivity.class).setup().get();
        // Visibility is the sign that loading is done; by then the progress bar must already be
        // hidden.
        waitFor(() -> activity.packagesViewPager.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.installProgressBar.getVisibility());
        return activity;
    }

    @Test
    public void listsThePackagesOfTheServerAsCards() throws Exception {
        server = serve(new File("stubs/server/www"));
        YourPackagesActivity activity = openScreen();
        PackageListAdapter adapter = (PackageListAdapter) activity.packagesViewPager.getAdapter();
        // The shared folder's package list is expected to hold two packages.
        assertEquals(2, adapter.getItemCount());
        // ViewPager2 keeps its pages in a RecyclerView as its first child, so cards are reached
        // through it.
        RecyclerView pages = (RecyclerView) activity.packagesViewPager.getChildAt(0);
        // The card at position 1 may not be bound yet, so the test waits until a view holder
        // exists.
        waitFor(() -> pages.findViewHolderForAdapterPosition(1) != null);
        PackageListAdapter.PackageViewHolder card = (PackageListAdapter.PackageViewHolder) pages.findViewHolderForAdapterPosition(1);
        assertEquals("Fruits", card.nameView.getText().toString());
        assertEquals("2 words", card.countView.getText().toString());
        assertEquals("5", card.ratingView.getText().toString());
        // The background picture arrives asynchronously; only its presence is checked, not its
        // content.
        waitFor(() -> card.background.getDrawable() != null);
    }

    @Test
    public void downloadingAPackageStoresItsLessonsWordsAndPictures() throws Exception {
        server = serve(new File("stubs/server/www"));
        YourPackagesActivity activity = openScreen();
        // Jumps to the second card without animation, so the download acts on the Fruits package.
        activity.packagesViewPager.setCurrentItem(1, false);
        activity.downloadPackageButton.performClick();
        // The button is disabled while the click is handled, and becoming enabled again marks the
        // end of the download.
        assertTrue(!activity.downloadPackageButton.isEnabled());
        waitFor(() -> activity.downloadPackageButton.isEnabled());
        assertEquals("Fruits downloaded", ShadowToast.getTextOfLatestToast());

        HistoryDatabase db = new HistoryDatabase(activity);
        Lesson lesson = db.findLessonByName("Fruits");
        assertNotNull(lesson);
        assertEquals(View.GONE, activity.installProgressBar.getVisibility());
        assertPicture(activity, lesson.image, "fruits.png");
        ArrayList<Word> words = db.getWords(lesson.id);
        assertEquals(2, words.size());
        assertEquals("apple", words.get(0).text);
        assertEquals("مڼه", words.get(0).definition);
        assertPicture(activity, words.get(0).imagePath, "apple.png");
        assertPicture(activity, words.get(1).imagePath, "banana.png");

        // a second download finds lesson and words present: no copies, and the screen is given back
        activity.downloadPackageButton.performClick();
        waitFor(() -> activity.downloadPackageButton.isEnabled());
        // limit -1 returns every match, so one lesson named Fruits proves no duplicate was made.
        assertEquals(2, db.getWords(db.findLessonByName("Fruits").id).size());
        assertEquals(1, db.getLessons("Fruits", 0, -1).size());
    }

    @Test
    public void aPictureThatFailsToDownloadIsReportedAndTheScreenIsGivenBack() throws Exception {
        File folder = tmp.newFolder();
        // /none.png is never written to the folder, so the package's picture cannot be fetched.
        Files.write(new File(folder, "packages.json").toPath(), ("[{\"packageName\": \"Broken\", \"packageWordCount\": 1,"
                + " \"packageRate\": 1, \"imageUrl\": \"/none.png\", \"packageJson\": \"/broken.json\"}]").getBytes(StandardCharsets.UTF_8));
        // The lesson's icon points at the same missing file, and it has no words.
        Files.write(new File(folder, "broken.json").toPath(), ("[{\"lessonName\": \"Broken\", \"lessonIcon\": \"/none.png\","
                + " \"words\": []}]").getBytes(StandardCharsets.UTF_8));
        server = serve(folder);
        YourPackagesActivity activity = openScreen();
        // No page change is needed: the only package is at position 0.
        activity.downloadPackageButton.performClick();
        waitFor(() -> activity.downloadPackageButton.isEnabled());
        // A failed picture is reported with the low storage message, yet the lesson row from
        // broken.json must still be saved.
        waitFor(() -> activity.getString(R.string.low_storage_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(new HistoryDatabase(activity).findLessonByName("Broken"));
    }

    @Test
    public void aPackageOrListThatFailsToDownloadIsReportedAndTheScreenIsGivenBack() throws Exception {
        File folder = tmp.newFolder();
        // gone.json is never written, so fetching the package itself fails.
        Files.write(new File(folder, "packages.json").toPath(), ("[{\"packageName\": \"Gone\", \"packageWordCount\": 1,"
                + " \"packageRate\": 1, \"imageUrl\": \"/none.png\", \"packageJson\": \"/gone.json\"}]").getBytes(StandardCharsets.UTF_8));
        server = serve(folder);
        YourPackagesActivity activity = openScreen();
        activity.downloadPackageButton.performClick();
        waitFor(() -> activity.getString(R.string.download_package_error).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.downloadPackageButton.isEnabled());
        // Swiping must be re-enabled after the failure as well as the button.
        assertTrue(activity.packagesViewPager.isUserInputEnabled());
        assertEquals(View.GONE, activity.installProgressBar.getVisibility());

        // The open activity is not reloaded; only the new activity below fetches this non-JSON
        // list.
        Files.write(new File(folder, "packages.json").toPath(), "<html>".getBytes(StandardCharsets.UTF_8));
        // Clears earlier toasts so the next check sees only the new activity's message.
        ShadowToast.reset();
        YourPackagesActivity listless = Robolectric.buildActivity(YourPackagesActivity.class).setup().get();
        // The pager never appears here, so openScreen cannot be used; the hidden progress bar
        // marks the end of the failed load.
        waitFor(() -> listless.installProgressBar.getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.download_package_error), ShadowToast.getTextOfLatestToast());
    }

    private static void assertPicture(YourPackagesActivity activity, String fileName, String served) throws Exception {
        assertNotNull(fileName);
        // The expected bytes come from the served pictures folder, under the name the server
        // offers.
        byte[] expected = Files.readAllBytes(new File("stubs/server/www/pictures/" + served).toPath());
        // ISO-8859-1 maps each byte to one char, so comparing the strings compares the files byte
        // for byte and prints a readable difference.
        assertEquals(new String(expected, StandardCharsets.ISO_8859_1),
                new String(Files.readAllBytes(new File(activity.getFilesDir(), fileName).toPath()), StandardCharsets.ISO_8859_1));
    }
}
