/*
 * Shows remote lesson packages in a paged carousel and installs the package on screen. On start,
 * PackageListTask fetches a package list JSON from a URL resource and fills packages. The download
 * button runs LessonPackageTask on that package's lesson JSON, which creates missing lessons and
 * words in the database and starts a plain thread for each lesson icon and each new word image.
 * wordDownloaded holds one flag per icon and per word, and the controls come back once every flag
 * is true; both tasks are cancelled in onDestroy.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.ixlatra.pashtoenglishtranslator.model.Lesson;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import database.HistoryDatabase;
import data.PackageInfo;

public class YourPackagesActivity extends TTMABaseActivity {

    /**
     * Opened in onCreate; LessonPackageTask uses it on the main thread to find and insert lessons
     * and words.
     */
    public HistoryDatabase wordDatabase;
    public LessonPackageTask lessonPackageTask;
    public PackageListTask packageListTask;
    /**
     * One flag per download slot: for each lesson, one slot for its icon and then one per word, in
     * JSON order. The array is sized in LessonPackageTask.onPostExecute, and words already in the
     * database start as true.
     */
    public boolean[] wordDownloaded;

    /**
     * Filled by PackageListTask; the pager's current item indexes into it when the download button
     * is pressed.
     */
    public ArrayList<PackageInfo> packages = new ArrayList<>();

    public ViewPager2 packagesViewPager;
    public LinearLayout downloadPackageButton;
    public ProgressBar installProgressBar;

    /**
     * Fetches the package list over HTTP off the main thread and parses it on the main thread. It
     * is a raw AsyncTask whose execute argument must be a String array with the URL first.
     */
    public final class PackageListTask extends AsyncTask
    {

        /**
         * Weak, so a pending task does not keep a closed activity alive; each step checks again
         * that the activity still exists and is not destroyed.
         */
        public WeakReference<YourPackagesActivity> activityRef;
        public InputStream inputStream = null;
        /**
         * Stays empty unless the whole body was read.
         */
        public String responseBody = "";

        public PackageListTask(YourPackagesActivity context)
        {
            activityRef = new WeakReference<>(context);
        }

        @Override
        public final void onPreExecute()
        {

            final Activity activity = activityRef.get();
            if (activity == null || isCancelled() || activity.isDestroyed())
            {
                return;
            }

        }

        /**
         * A failed connection leaves inputStream null; the second try then throws, and the failure
         * is swallowed, so responseBody stays empty and onPostExecute reports it.
         */
        @Override
        public final Object doInBackground(Object[] objects) {
            final Activity activity = activityRef.get();
            if (activity == null || isCancelled() || activity.isDestroyed())
            {
                return null;
            }

            // Any argument other than a String array throws ClassCastException here, outside the
            // try blocks.
            String strURL = ((String[])objects)[0];
            HttpURLConnection connection = null;
            try {
                URL url = new URL(strURL);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                // Both timeouts are 10 seconds, so a server that does not answer fails the load
                // after about that long.
                connection.setConnectTimeout(10 * 1000);
                connection.setReadTimeout(10 * 1000);
                connection.connect();
                inputStream = connection.getInputStream();
            } catch (Exception exception) {

            }

            try {
                // The body is read as UTF-8, line by line, with a newline added after each line,
                // which JSON parsing ignores.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 8);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line + '\n');
                }

                inputStream.close();
                responseBody = stringBuilder.toString();
            }
            catch (Exception exception)
            {

            }
            finally
            {
                // Also closes the stream when reading failed half way.
                if (connection != null) connection.disconnect();
            }

            return null;
        }

        @Override
        public final void onPostExecute(Object o) {

            // onPostExecute runs on the main thread, so the list, the Toast and the progress bar
            // are touched directly.
            final YourPackagesActivity activity = activityRef.get();
            if (activity == null || isCancelled() || activity.isDestroyed())
            {
                return;
            }

            try
            {
                // An empty or bad body throws JSONException before clear(), so the old package
                // list is kept and the failure is reported.
                JSONArray packageArray = new JSONArray(responseBody);
                activity.packages.clear();
                // Each element needs all five keys with the right types; a missing one throws part
                // way and leaves packages holding only the earlier entries.
                for (int i = 0; i < packageArray.length(); i++)
                {
                    JSONObject packageObject = packageArray.getJSONObject(i);
                    PackageInfo packageInfo = new PackageInfo();
                    packageInfo.name = packageObject.getString("packageName");
                    packageInfo.wordCount = packageObject.getInt("packageWordCount");
                    packageInfo.rate = packageObject.getInt("packageRate");
                    packageInfo.imageUrl = packageObject.getString("imageUrl");
                    packageInfo.jsonUrl = packageObject.getString("packageJson");
                    activity.packages.add(packageInfo);
                }

                // runOnUiThread resolves to the enclosing activity, and because onPostExecute is
                // already on the main thread, the runnable runs at once.
                runOnUiThread(new ShowListRunnable(activity));
            }
            catch (JSONException exception)
            {
                // A failed download leaves the body empty or unreadable, so no list comes.
                Toast.makeText(activity, activity.getString(R.string.download_package_error), Toast.LENGTH_SHORT).show();
                // Hides the progress bar so a failed load does not look as if it were still
                // running.
                activity.installProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Downloads one package's lesson JSON off the main thread, then, on the main thread, adds its
     * lessons and new words to the database and starts the icon and image download threads. It
     * takes the same String array argument as PackageListTask.
     */
    public final class LessonPackageTask extends AsyncTask
    {
        public WeakReference<YourPackagesActivity> activityRef;
        public InputStream inputStream = null;
        public String responseBody = "";

        public LessonPackageTask(YourPackagesActivity context)
        {
            activityRef = new WeakReference<>(context);
        }

        @Override
        public final void onPreExecute()
        {

            final Activity activity = activityRef.get();
            if (activity == null || isCancelled())
            {
                return;
            }

            if (activity.isDestroyed())
            {
                return;
            }


        }

        @Override
        public final Object doInBackground(Object[] objects) {

            final Activity activity = activityRef.get();
            if (activity == null || isCancelled() || activity.isDestroyed())
            {
                return null;
            }

            // The fetch below works as in PackageListTask: any failure leaves responseBody empty,
            // and onPostExecute reports it.
            String strURL = ((String[])objects)[0];
            HttpURLConnection connection = null;

            try {
                URL url = new URL(strURL);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                connection.setConnectTimeout(10 * 1000);
                connection.setReadTimeout(10 * 1000);
                connection.connect();
                inputStream = connection.getInputStream();
            } catch (Exception exception) {

            }

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 8);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line + '\n');
                }
                inputStream.close();
                responseBody = stringBuilder.toString();
            }
            catch (Exception exception)
            {

            }
            finally
            {
                // Also closes the stream when reading failed half way.
                if (connection != null) connection.disconnect();
            }

            return null;
        }

        @Override
        public final void onPostExecute(Object o) {


            final Activity activity = activityRef.get();
            if (activity == null || isCancelled())
            {
                return;
            }

            if (activity.isDestroyed())
            {
                return;
            }

            try {
                // The body is a JSON array of lessons, each with lessonName, lessonIcon and a
                // words array whose items have term, definition, fromLanguage, toLanguage, icon
                // and pronunciation.
                JSONArray lessonArray = new JSONArray(responseBody);

                // There is one slot per lesson plus one per word; for example, two lessons with 3
                // and 4 words give 2 + 7 = 9 slots.
                int downloadedWordCount = lessonArray.length();
                int wordsToDownloadCount = 0;

                // A first pass only counts words, so the flag array is fully sized before any
                // download thread is started.
                for (int i = 0; i < lessonArray.length(); i++)
                {
                    JSONObject lessonObject = lessonArray.getJSONObject(i);
                    JSONArray wordArray  = lessonObject.getJSONArray("words");
                    wordsToDownloadCount += wordArray.length();
                }

                downloadedWordCount += wordsToDownloadCount;

                // A new array replaces the one from any earlier install.
                YourPackagesActivity.this.wordDownloaded = new boolean[downloadedWordCount];

                int wordCount = 0;

                for (int i = 0; i < lessonArray.length(); i++)
                {

                    JSONObject lessonObject = lessonArray.getJSONObject(i);
                    JSONArray wordArray  = lessonObject.getJSONArray("words");

                    String lessonName = lessonObject.getString("lessonName");

                    String lessonIconURL = lessonObject.getString("lessonIcon");
                    // Lessons are matched by name, so a name already in the database reuses that
                    // lesson and installing a package twice merges into it.
                    Lesson addedLesson = YourPackagesActivity.this.wordDatabase.findLessonByName(lessonName);
                    int lessonID = 0;
                    if (addedLesson == null)
                    {
                        // Save Lesson object to database first
                        Lesson lesson = YourPackagesActivity.this.wordDatabase.insertLesson(lessonName);
                        lessonID = lesson.id;
                    }
                    else {
                        lessonID = addedLesson.id;
                    }

                    // Each lesson takes one slot for its icon, followed by one slot per word
                    int lessonRow = wordCount;

                    // Continuing the example, the first lesson takes slot 0 for its icon and slots
                    // 1 to 3 for its words, and the second takes slot 4 for its icon and slots 5
                    // to 8 for its words.
                    wordCount += (wordArray.length() + 1);

                    // Start thread for the lesson icon
                    YourPackagesActivity.this.wordDownloaded[lessonRow] = false;
                    // The runnable gets this task, the icon URL, the lesson id and the lesson's
                    // slot; the icon is fetched even when the lesson already existed.
                    Runnable iconDownload = new LessonIconDownloadRunnable(this, lessonIconURL, lessonID, lessonRow);
                    Thread thread = new Thread(iconDownload);
                    thread.start();

                    for (int j = 0; j < wordArray.length(); j++)
                    {
                        JSONObject wordObject = wordArray.getJSONObject(j);
                        String wordTerm = wordObject.getString("term");
                        String wordTranslation = wordObject.getString("definition");
                        String wordFromLang = wordObject.getString("fromLanguage");
                        String wordToLang = wordObject.getString("toLanguage");
                        String wordImage = wordObject.getString("icon");
                        String wordPronunciation = wordObject.getString("pronunciation");
                        // Check if word exists in database
                        int hasWord = YourPackagesActivity.this.wordDatabase.findWord(lessonID, wordTerm).id;
                        // A new word is stored with the current time and a null image; its image
                        // thread then gets the new row id and the slot lessonRow + 1 + j.
                        if (hasWord == 0) {
                            // Insert word to database
                            long wordID = YourPackagesActivity.this.wordDatabase.addWord(lessonID, 0, wordTerm, wordTranslation, wordFromLang, wordToLang, (new Date()).getTime(), wordPronunciation, null);

                            // Start thread for the word image

                            YourPackagesActivity.this.wordDownloaded[lessonRow + 1 + j] = false;
                            Runnable imageDownload = new WordImageDownloadRunnable(this, wordImage, wordID, lessonRow + 1 + j);
                            Thread imageDownloadThread = new Thread(imageDownload);
                            imageDownloadThread.start();

                        }
                        else
                        {
                            /**
                             * For already added words, push them as downloaded
                             */
                            YourPackagesActivity.this.wordDownloaded[lessonRow + 1 + j] = true;
                        }
                    }

                    // Toast that lesson is downloaded
                    Toast.makeText(activity, String.format(activity.getString(R.string.finish_download_lesson), lessonName), Toast.LENGTH_SHORT).show();
                }

                // The controls come back once every word's slot is marked downloaded.
                boolean isAllItemDownloaded = true;
                // An empty lesson array gives a zero-length array, so the controls come back at
                // once; any slot still false when this runs leaves them disabled.
                for (boolean downloaded : YourPackagesActivity.this.wordDownloaded) isAllItemDownloaded &= downloaded;
                if (isAllItemDownloaded) {
                    downloadPackageButton.setEnabled(true);
                    packagesViewPager.setEnabled(true);
                    packagesViewPager.setUserInputEnabled(true);
                    installProgressBar.setVisibility(View.GONE);
                }

            }
            catch (JSONException exception)
            {
                // A failed download leaves the body empty or unreadable: report it and give the
                // screen back.
                Toast.makeText(activity, activity.getString(R.string.download_package_error), Toast.LENGTH_SHORT).show();
                // A bad element part way through still leaves the lessons and words inserted so
                // far, and their download threads, in place.
                downloadPackageButton.setEnabled(true);
                packagesViewPager.setEnabled(true);
                packagesViewPager.setUserInputEnabled(true);
                installProgressBar.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Copies the bytes at a URL into a new randomly named file in the app's files directory and
     * returns that name, or null on any failure. It blocks on the network, so it must not run on
     * the main thread, where Android throws NetworkOnMainThreadException.
     */
    public static String downloadToFile(YourPackagesActivity context,String strURL)
    {
        // A null context fails here, before the network is touched, since the context supplies
        // both the files directory and the Toast.
        Objects.requireNonNull(context);

        URL url;

        try {

            url = new URL(strURL);

            URLConnection connection = url.openConnection();
            InputStream inputStream = connection.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            String fileName = UUID.randomUUID().toString();
            File file = new File(context.getFilesDir() + "/" + fileName);

            while (file.exists())
            {
                fileName = UUID.randomUUID().toString();
                file = new File(context.getFilesDir() + "/" + fileName);
            }

            // try-with-resources on the existing bis variable closes both the network stream and
            // the file, even if copying fails.
            try (bis; FileOutputStream out = new FileOutputStream(file))
            {
                // Copies in 16 KB chunks and writes only the count read each time, so a short
                // final chunk is not padded.
                byte[] dataBuffer = new byte[16 * 1024];
                int bytesRead;
                while ((bytesRead = bis.read(dataBuffer, 0, dataBuffer.length)) != -1) {
                    out.write(dataBuffer, 0, bytesRead);
                }
            }

            // The bare name is returned without the directory, the same form the other classes
            // here store and join to getFilesDir().
            return fileName;
        }
        catch (Exception exception)
        {
            // Every failure, network errors included, is reported as low storage, on the UI thread
            // since the callers run on plain worker threads.
            context.runOnUiThread(() -> Toast.makeText(context, context.getString(R.string.low_storage_error), Toast.LENGTH_SHORT).show());
            return null;
        }
    }

    /**
     * Sets up the toolbar with an up arrow, the database, the download button and the pager's
     * look, then starts the package list load if a remote URL is configured.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_packages);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.your_packages));

        this.wordDatabase = new HistoryDatabase(this);

        this.packagesViewPager = findViewById(R.id.packagesViewPager);
        this.downloadPackageButton = findViewById(R.id.ll_download_package);
        this.installProgressBar = findViewById(R.id.pb_installing);

        this.downloadPackageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageInfo selectedPackage;
                // The index check makes a click do nothing while packages is empty, before the
                // list loads or after a failed load.
                if (packagesViewPager.getCurrentItem() >= 0 && packagesViewPager.getCurrentItem() < packages.size())
                {

                    selectedPackage = packages.get(packagesViewPager.getCurrentItem());
                    lessonPackageTask = new LessonPackageTask(YourPackagesActivity.this);
                    lessonPackageTask.execute(new String[]{selectedPackage.jsonUrl});

                    // The button and paging stay disabled during an install, so a second install
                    // cannot start and the selected page cannot change; LessonPackageTask turns
                    // them back on.
                    downloadPackageButton.setEnabled(false);
                    packagesViewPager.setEnabled(false);
                    packagesViewPager.setUserInputEnabled(false);
                    installProgressBar.setVisibility(View.VISIBLE);


                }
            }
        });

        // With clipping off, neighbouring pages show at the sides and can be drawn while scaled;
        // three off-screen pages are kept so that those neighbours exist.
        packagesViewPager.setClipToPadding(false);
        packagesViewPager.setClipChildren(false);
        packagesViewPager.setOffscreenPageLimit(3);
        // Child 0 of a ViewPager2 is its internal RecyclerView, and its over-scroll glow is turned
        // off here.
        packagesViewPager.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);
        // For each page on every scroll, the margin is applied first and then the height scale.
        CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
        compositePageTransformer.addTransformer(new MarginPageTransformer(getResources().getDimensionPixelOffset(R.dimen.package_page_margin)));
        compositePageTransformer.addTransformer(new ScalePageTransformer());
        packagesViewPager.setPageTransformer(compositePageTransformer);

        String strRemotePackageURL = getString(R.string.remote_package_url);
        // An empty URL resource turns the remote list off, which leaves packages empty and the
        // download button without effect.
        if (!"".equals(strRemotePackageURL))
        {
            packageListTask = new PackageListTask(YourPackagesActivity.this);
            packageListTask.execute(new String[]{strRemotePackageURL});
        }

    }

    /**
     * A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no parsing or view work
     * happens after the screen closes.
     */
    @Override
    public final void onDestroy() {
        if (packageListTask != null)
        {
            packageListTask.cancel(true);
        }
        if (lessonPackageTask != null)
        {
            lessonPackageTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back key.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
