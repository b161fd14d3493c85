/*
 * Shows the user's lessons in a paged list that can be searched, multi-selected and deleted, and
 * installs the bundled sample lessons the first time it is needed. onCreate wires the views and
 * listeners and starts a background check that hides the packages button. onStart either reveals
 * the list at once or queues installSampleData on workerExecutor, and onResume reloads through
 * reloadLessons. The search callbacks, the scroll listener and loadNextPage share lessons,
 * currentPage, totalLessons and loadingMore: a query refills the list and sets currentPage to 1,
 * and reaching the last row requests the next page while fewer than totalLessons rows are shown.
 * onDestroy dismisses open dialogs and menus, closes the database holders and stops the worker
 * threads.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixlatra.pashtoenglishtranslator.model.Lesson;
import com.ixlatra.pashtoenglishtranslator.model.Word;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.LessonAdapter;
import app.callbacks.LessonLoadTask;
import app.callbacks.PreferenceStore;
import app.callbacks.YourLessonsRefreshTask;
import util.StringUtils;
import database.HistoryDatabase;
import callback.SelectionHost;
import utils.AudioUtils;

public class YourLessonsActivity extends TTMABaseActivity implements SelectionHost {
    public ProgressBar loadingBar;
    public RecyclerView lessonList;
    public FloatingActionButton addButton;
    public CustomSearchView searchView;
    public CustomBackIcon backIcon;
    public ImageView packagesButton;
    public LinearLayout deleteLayout;
    public LinearLayout cancelLayout;
    public LinearLayout bottomBar;

    /**
     * Rows handed to lessonAdapter at construction; the search and close callbacks refill it in
     * place, and loadNextPage appends a null entry as a placeholder row.
     */
    public ArrayList<Lesson> lessons = new ArrayList<>();

    public LessonAdapter lessonAdapter;
    /**
     * Both managers are built up front so onCreate can attach the one matching the orientation,
     * and onScrolled can query that same one later.
     */
    public GridLayoutManager gridLayoutManager;
    public LinearLayoutManager linearLayoutManager;

    /**
     * Four background threads run the package check and the sample install; onDestroy calls
     * shutdownNow on them.
     */
    public ExecutorService workerExecutor = Executors.newFixedThreadPool(4);

    /**
     * DIRECTION extra from the launching intent, 0 when absent; 0 makes the back icon act as Back,
     * and any other value starts MainActivity instead.
     */
    public int direction;

    public HistoryDatabase dbHelper;
    public PreferenceStore prefsHelper;

    /**
     * Last page number requested; the search and close callbacks set it to 1 after a fresh load,
     * and onScrolled pre-increments it before each loadNextPage call.
     */
    public int currentPage = 0;
    /**
     * Set to true when a next-page load is posted; while it is true, onScrolled posts no further
     * loads.
     */
    public boolean loadingMore = false;
    /**
     * Row count for the current query, from countLessons; paging continues only while
     * lessons.size() is below it.
     */
    public int totalLessons;

    /**
     * Both dialogs are kept so onDestroy can dismiss them if they are still showing.
     */
    public AlertDialog installDialog;
    public Dialog deleteDialog;

    /**
     * Appends a null placeholder row and tells the adapter about the insert at the new last index,
     * then posts LessonLoadTask for pageNumber 2000 ms later. Example: with 15 rows shown, the
     * placeholder lands at index 15. A no-argument Handler binds to the calling thread's looper,
     * so this must be called from the UI thread, as onScrolled does.
     */
    public static void loadNextPage(YourLessonsActivity activity, int pageNumber) {
        activity.lessons.add(null);
        activity.lessonAdapter.notifyItemInserted(activity.lessons.size() - 1);

        new Handler().postDelayed(new LessonLoadTask(activity, pageNumber), 2000);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which look views up in this layout.
        setContentView(R.layout.activity_your_lessons);

        Intent intent = getIntent();
        direction = intent.getIntExtra("DIRECTION", 0);

        prefsHelper = new PreferenceStore(this);

        lessonList = findViewById(R.id.lesson_list);
        addButton = findViewById(R.id.fab_add_lesson);
        loadingBar = findViewById(R.id.pb_installing);
        backIcon = findViewById(R.id.img_back);
        searchView = findViewById(R.id.sv_search);
        packagesButton = findViewById(R.id.img_packages);
        deleteLayout = findViewById(R.id.ll_delete);
        RelativeLayout mainView = findViewById(R.id.rl_your_lessons);
        cancelLayout = findViewById(R.id.ll_cancel);
        // A plain Dialog so deleteDialog is non-null before any delete; the delete button later
        // replaces it with the AlertDialog it shows.
        deleteDialog = new Dialog(this);
        bottomBar = findViewById(R.id.ll_bottom_bar);

        dbHelper = new HistoryDatabase(this);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addLessonIntent = new Intent(YourLessonsActivity.this, AddLessonActivity.class);
                // CLEAR_TOP closes the activities above an existing AddLessonActivity in the task
                // instead of stacking another copy.
                addLessonIntent.addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(addLessonIntent);
            }
        });

        // The list and add button start hidden behind the progress bar; onStart reveals them
        // directly when INSTALL_SAMPLE_DATA is already set.
        lessonList.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);

        lessonAdapter = new LessonAdapter(this, lessons);

        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        gridLayoutManager = new GridLayoutManager(this, 2);

        // Landscape gets two columns through the grid manager and portrait one column; if reading
        // the configuration throws, isLandscape stays false and the linear manager is used.
        boolean isLandscape = false;
        try {
            isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        } catch (Exception e) {
        }
        if (isLandscape) {
            lessonList.setLayoutManager(gridLayoutManager);
        }
        else {
            lessonList.setLayoutManager(linearLayoutManager);
        }
        // Registers this activity as the adapter's SelectionHost.
        lessonAdapter.selectionHost = this;
        lessonList.setAdapter(lessonAdapter);
        new app.callbacks.LessonSwipeCallback(this, this, lessonList);

        // Check if there is a remote package
        String packageUrl = getString(R.string.remote_package_url);
        // An empty resource string means there is no package source, so the packages button is
        // hidden at once; otherwise the background check at the end of onCreate decides.
        if ("".equals(packageUrl)) {
            packagesButton.setVisibility(View.GONE);
        }

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (direction == 0)
                {
                    onBackPressed();
                }
                else {
                    Intent mainActivityIntent = new Intent(YourLessonsActivity.this, MainActivity.class);
                    mainActivityIntent.addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mainActivityIntent);
                }
            }
        });

        packagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent packagesActivityIntent = new Intent(YourLessonsActivity.this, YourPackagesActivity.class);
                packagesActivityIntent.addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(packagesActivityIntent);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Refills the list with getLessons(s, 0, 15) and stores the matching total, then
                // sets currentPage to 1 so the next scroll load continues after this batch.
                // Returning false leaves the search view's default submit handling in place.
                lessons.clear();
                lessons.addAll(dbHelper.getLessons(s, 0, 15));
                totalLessons = dbHelper.countLessons(s);
                lessonAdapter.notifyDataSetChanged();
                currentPage = 1;
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Runs the same reload on every text change, and also scrolls back to position 0
                // so the refreshed rows are seen from the top.
                lessons.clear();
                lessons.addAll(dbHelper.getLessons(s, 0, 15));
                totalLessons = dbHelper.countLessons(s);
                lessonAdapter.notifyDataSetChanged();
                lessonList.scrollToPosition(0);
                currentPage = 1;
                return false;
            }
        });

        searchView.setOnSearchClickListener(new EmptyClickListener());

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search reloads with the empty query string, the same calls the text
                // callbacks make with typed text.
                lessons.clear();
                lessons.addAll(dbHelper.getLessons("", 0, 15));
                totalLessons = dbHelper.countLessons("");
                lessonAdapter.notifyDataSetChanged();
                currentPage = 1;
                return false;
            }
        });

        lessonList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires on every scroll step. A page load starts only when none is pending, the
                // last row is completely visible and fewer rows are shown than totalLessons.
                // Example: totalLessons 40 and 15 rows, so the last visible index 14 equals 15 -
                // 1; currentPage goes from 1 to 2, and page 2 is requested.
                if (!loadingMore) {
                    // Orientation is read again on each scroll so the check queries the manager
                    // that onCreate attached for it.
                    boolean isLandscape = false;
                    try {
                        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                    } catch (Exception e) {
                    }
                    if (isLandscape) {
                        if (gridLayoutManager != null && gridLayoutManager.findLastCompletelyVisibleItemPosition() == lessons.size() - 1) {
                            if (lessons.size() < totalLessons) {
                                // ++currentPage increments before the call, so the page passed is
                                // one past the last page requested.
                                loadNextPage(YourLessonsActivity.this, ++currentPage);
                                loadingMore = true;
                            }
                        }
                    }
                    else {
                        if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == lessons.size() - 1) {
                            if (lessons.size() < totalLessons) {
                                loadNextPage(YourLessonsActivity.this, ++currentPage);
                                loadingMore = true;
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {}
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No confirmation dialog is built once the activity is finishing.
                if (!YourLessonsActivity.this.isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(YourLessonsActivity.this);
                    builder.setMessage(YourLessonsActivity.this.getResources().getString(R.string.remove_selected_lessons));
                    builder.setPositiveButton(YourLessonsActivity.this.getResources().getString(R.string.ok_button), new DialogInterface
                            .OnClickListener() {
                        // Image paths are gathered from the word rows before any row is deleted,
                        // because once the words are gone getWords could no longer return them.
                        public void onClick(DialogInterface dialog, int id) {
                            // Delete lessons from database and remove files
                            ArrayList<Lesson> dbLessons = (ArrayList<Lesson>)lessonAdapter.getSelectedLessons();
                            // The ids are held as Integer objects so TextUtils.join can take them
                            // as an Object array; for example, ids 3 and 7 join to "3, 7" for the
                            // IN lists.
                            Integer[] lessonIds = new Integer[dbLessons.size()];
                            ArrayList<String> filesToDelete = new ArrayList<>();
                            for (int i = 0; i < dbLessons.size(); ++i) {
                                lessonIds[i] = (dbLessons.get(i).id);
                                // Get words for each lesson so we know the files to remove
                                ArrayList<Word> words = dbHelper.getWords(dbLessons.get(i).id);
                                for (Word word : words) {
                                    // Collect the word's file
                                    if (!StringUtils.isEmpty(word.imagePath)) {
                                        filesToDelete.add(word.imagePath);
                                    }
                                }
                            }
                            String ids = TextUtils.join(", ", lessonIds);
                            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                            // Word rows are removed by lesson_id first, then the lesson rows by
                            // id.
                            writableDatabase.execSQL(String.format("DELETE FROM word WHERE lesson_id IN (%s);", ids));
                            writableDatabase.execSQL(String.format("DELETE FROM lesson WHERE id IN (%s);", ids));

                            // Delete files
                            for (int i = 0; i < dbLessons.size(); ++i) {
                                // Remove the lesson icon file
                                String fileToRemove = dbLessons.get(i).image;
                                // Files live directly under getFilesDir() by bare name, the layout
                                // installSampleData writes; a missing file is skipped, and a
                                // failed delete is only logged.
                                File file = new File(YourLessonsActivity.this.getFilesDir() + "/" + fileToRemove);
                                if (file.exists()) {
                                    if (!file.delete()) {
                                        Log.d("TTMA_LOG", "Can't delete file " + file.getAbsolutePath());
                                    }
                                }
                            }
                            // Delete word files
                            for (String fileToRemove : filesToDelete) {
                                File file = new File(YourLessonsActivity.this.getFilesDir() + "/" + fileToRemove);
                                if (file.exists()) {
                                    if (!file.delete()) {
                                        Log.d("TTMA_LOG", "Can't delete file " + file.getAbsolutePath());
                                    }
                                }
                            }

                            // Posts a list refresh to the UI thread so the deleted lessons
                            // disappear.
                            reloadLessons();

                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(YourLessonsActivity.this.getResources().getString(R.string.cancel_button), new DeleteCancelListener());
                    // The shown dialog replaces the placeholder so onDestroy can dismiss it.
                    deleteDialog = builder.show();
                }
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the selection flag on every adapter row, leaves selection mode and
                // redraws, then hides the bottom bar.
                for (Lesson lesson : lessonAdapter.lessons) {
                    lesson.selected = false;
                }
                lessonAdapter.selectionMode = false;
                lessonAdapter.notifyDataSetChanged();
                addButton.setVisibility(View.VISIBLE);
                setBottomBarVisible(false);
            }
        });

        // Check packages
        workerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Check if there is a remote package
                String packageUrl = getString(R.string.remote_package_url);
                boolean hasPackages = false;
                if (!StringUtils.isEmpty(packageUrl)) {
                    java.net.HttpURLConnection conn = null;
                    try {
                        java.net.URL url = new java.net.URL(packageUrl);
                        conn = (java.net.HttpURLConnection) url.openConnection();
                        conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                        conn.setRequestMethod("GET");
                        conn.setDoInput(true);
                        // Ten-second connect and read timeouts bound how long this worker can
                        // block.
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(10000);
                        conn.connect();
                        InputStream responseStream = conn.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "utf-8"), 8);
                        StringBuilder responseJson = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            // Lines are rejoined with newlines; only whether the text parses as a
                            // non-empty JSON array matters.
                            responseJson.append(line + "\n");
                        }
                        responseStream.close();
                        String data = responseJson.toString();

                        if (!StringUtils.isEmpty(data)) {
                            try {
                                JSONArray packagesArray = new JSONArray(data);
                                // Example: "[]" parses but has length 0, so the button is still
                                // hidden.
                                if (packagesArray.length() != 0)
                                {
                                    hasPackages = true;
                                }
                            } catch (JSONException e) {
                            }
                        }
                    }
                    catch (Exception e) {
                    }
                    finally {
                        // Also closes the response stream when a read or the status failed.
                        if (conn != null) conn.disconnect();
                    }
                }
                if (!hasPackages) {
                    // View changes must happen on the UI thread, so the hide is posted back from
                    // this worker.
                    YourLessonsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            packagesButton.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    @Override
    public final void onDestroy() {
        // Dismisses the adapter's menu and dialog, closes its repository and dbHelper, and
        // dismisses the install and delete dialogs before the window goes away.
        if (lessonAdapter != null) {
            if (lessonAdapter.moreMenu != null) {
                lessonAdapter.moreMenu.dismiss();
            }
            if (lessonAdapter.dialog != null && lessonAdapter.dialog.isShowing()) {
                lessonAdapter.dialog.dismiss();
            }
            if (lessonAdapter.lessonRepository != null) {
                lessonAdapter.lessonRepository.close();
            }
        }
        if (dbHelper != null) {
            dbHelper.close();
        }
        if (installDialog != null && installDialog.isShowing()) {
            installDialog.dismiss();
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        // shutdownNow interrupts running tasks and drops queued ones before the activity is
        // destroyed.
        workerExecutor.shutdownNow();

        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground, so rows changed on other screens
        // show up.
        reloadLessons();

    }

    @Override
    public final void onStart() {
        super.onStart();

        // Fast path. With INSTALL_SAMPLE_DATA set, the list is shown at once.
        // SHOW_INSTALL_PACKAGE_DIALOG defaults to true and is written false right after the prompt
        // is shown, so the prompt appears at most once, and only when a package URL is configured.
        if (prefsHelper.preferences.getBoolean("INSTALL_SAMPLE_DATA", false)) {
            // Sample data already installed
            lessonList.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            if (prefsHelper.preferences.getBoolean("SHOW_INSTALL_PACKAGE_DIALOG", true)) {
                String packageUrl = getString(R.string.remote_package_url);
                if (!StringUtils.isEmpty(packageUrl))
                {
                    showInstallDialog();
                    SharedPreferences.Editor editor = prefsHelper.preferences.edit();
                    editor.putBoolean("SHOW_INSTALL_PACKAGE_DIALOG", false);
                    // commit writes synchronously, so the flag is stored before onStart returns.
                    editor.commit();
                }
            }
            // Skips queuing the install task below.
            return;
        }

        // Install presample files
        workerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A restart or a new instance may queue a second install before the first is
                // marked done; the lock and the flag let only the first one run.
                synchronized (YourLessonsActivity.class) {
                    if (!prefsHelper.preferences.getBoolean("INSTALL_SAMPLE_DATA", false)) {
                        installSampleData(YourLessonsActivity.this, dbHelper, prefsHelper);
                    }
                }
                // Can be called from this worker because reloadLessons posts its work with
                // runOnUiThread.
                reloadLessons();

                // The prompt is built on the UI thread because it shows a dialog; it uses the same
                // once-only flag as the fast path.
                YourLessonsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (prefsHelper.preferences.getBoolean("SHOW_INSTALL_PACKAGE_DIALOG", true)) {
                            String packageUrl = getString(R.string.remote_package_url);
                            if (!StringUtils.isEmpty(packageUrl))
                            {
                                showInstallDialog();
                                SharedPreferences.Editor editor = prefsHelper.preferences.edit();
                                editor.putBoolean("SHOW_INSTALL_PACKAGE_DIALOG", false);
                                editor.commit();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Installs the bundled sample lessons: the lessons and words of the JSON asset named by
     * R.string.presample_local_json_file, then their pictures from the zip asset named by
     * R.string.presample_local_data_file, and marks INSTALL_SAMPLE_DATA. Runs on a worker thread;
     * FlashCardActivity installs through it too, so whichever screen opens first installs.
     */
    public static void installSampleData(final Activity activity, HistoryDatabase dbHelper, PreferenceStore prefsHelper) {
        // 1. create all the lessons and words on the db
        String jsonFile = activity.getString(R.string.presample_local_json_file);
        // An empty resource name means no sample set is bundled; the flag is still set, so later
        // starts take the fast path.
        if ("".equals(jsonFile)) {
            // There is not presample data, mark as installed
            prefsHelper.markSampleDataInstalled();
        }
        else {
            // Read json file
            String jsonData = AudioUtils.readAssetText(activity, jsonFile);
            // A null read also marks the install as done, so the asset is not read again on later
            // starts.
            if (jsonData == null) {
                // No data
                prefsHelper.markSampleDataInstalled();
            } else {
                // Parse json and insert lessons and words
                Map<String, Integer> iconFileInfo = new HashMap<>();
                Map<String, Long> wordFileInfo = new HashMap<>();

                try {
                    // Expects an array of lessons, each with lessonName, lessonIcon and a words
                    // array whose entries hold term, definition, fromLanguage, toLanguage, icon
                    // and pronunciation. A JSONException anywhere stops parsing but keeps the rows
                    // and map entries made so far.
                    JSONArray jsonLessons = new JSONArray(jsonData);
                    for (int l_index = 0; l_index < jsonLessons.length(); ++l_index) {
                        JSONObject jsonLesson = jsonLessons.getJSONObject(l_index);
                        String lessonName = jsonLesson.getString("lessonName");
                        String lessonIcon = jsonLesson.getString("lessonIcon");
                        int lessonId;
                        // Looking the lesson up by name first lets a rerun reuse existing lessons;
                        // both branches record the icon for the file step.
                        Lesson lesson = dbHelper.findLessonByName(lessonName);
                        if (lesson == null) {
                            lesson = dbHelper.insertLesson(lessonName);
                            iconFileInfo.put(lessonIcon, lesson.id);
                            lessonId = lesson.id;
                        }
                        else {
                            iconFileInfo.put(lessonIcon, lesson.id);
                            lessonId = lesson.id;
                        }

                        JSONArray jsonWords = jsonLesson.getJSONArray("words");
                        for (int w_index = 0; w_index < jsonWords.length(); ++w_index) {
                            JSONObject jsonWord = jsonWords.getJSONObject(w_index);
                            String wordTerm = jsonWord.getString("term");
                            String wordDefinition = jsonWord.getString("definition");
                            String wordFromLanguage = jsonWord.getString("fromLanguage");
                            String wordToLanguage = jsonWord.getString("toLanguage");
                            String wordIcon = jsonWord.getString("icon");
                            // Word icons are keyed under the lesson's folder. For example, a
                            // lesson named Food with icon apple.png expects the zip entry
                            // Food/apple.png.
                            wordIcon = lessonName + "/" + wordIcon;
                            String wordPronunciation = jsonWord.getString("pronunciation");
                            Word word = dbHelper.findWord(lessonId, wordTerm);
                            long wordId = 0;
                            // A Word with id 0 marks a term that is not yet in this lesson, and
                            // only then is a row added, stamped with the current time in
                            // milliseconds. An existing word keeps its id, so a rerun adds no
                            // duplicate.
                            if (word.id == 0) {
                                wordId = dbHelper.addWord(lessonId, 0, wordTerm,
                                        wordDefinition, wordFromLanguage,
                                        wordToLanguage, (new Date()).getTime(),
                                        wordPronunciation, null);
                            }
                            else {
                                wordId = word.id;
                            }
                            // A repeated icon path overwrites the earlier mapping, so only the
                            // last word listed under that path gets the file.
                            wordFileInfo.put(wordIcon, wordId);
                        }
                    }
                } catch (JSONException e) {

                }

                // 2. create files
                String dataFile = activity.getString(R.string.presample_local_data_file);
                // Without a data zip the pictures are skipped, but the install is still marked as
                // done.
                if ("".equals(dataFile)) {
                    // There is not presample data, mark as installed
                    prefsHelper.markSampleDataInstalled();
                }
                else {
                    // try-with-resources closes the zip stream on every path, including an early
                    // IOException exit.
                    try (ZipInputStream zis = new ZipInputStream(activity.getAssets().open(dataFile))) {
                        ZipEntry zipEntry = null;
                        while((zipEntry = zis.getNextEntry()) != null) {
                            // Directory entries carry no file data.
                            if (zipEntry.isDirectory()) {
                                continue;
                            }
                            if (iconFileInfo.containsKey(zipEntry.getName())) {
                                // A null mapped value would give -1 here instead of throwing on
                                // unboxing.
                                int lessonId = iconFileInfo.get(zipEntry.getName()) == null ? -1 : iconFileInfo.get(zipEntry.getName());
                                // Each copy gets a fresh random UUID name under getFilesDir(),
                                // redrawn until no file of that name exists, so bundled names
                                // never overwrite stored files.
                                String fileName = UUID.randomUUID().toString();
                                File filePath = new File(activity.getFilesDir() + "/" + fileName);
                                while (filePath.exists()) {
                                    fileName = UUID.randomUUID().toString();
                                    filePath = new File(activity.getFilesDir() + "/" + fileName);
                                }
                                try (FileOutputStream fos = new FileOutputStream(filePath)) {
                                    byte[] buffer = new byte[16 * 1024];
                                    try {
                                        int len = 0;
                                        // zis.read returns -1 at the end of the current entry, so
                                        // this loop copies exactly one entry.
                                        while ((len = zis.read(buffer)) != -1) {
                                            fos.write(buffer, 0, len);
                                        }
                                    }
                                    catch (IOException io) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(activity, activity.getString(R.string.low_storage_error), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }

                                // Stores the generated file name, not the zip entry name, as the
                                // lesson's image; the delete handler later resolves it under
                                // getFilesDir().
                                dbHelper.updateLessonIcon(lessonId, fileName);
                                // closeEntry moves the stream on to the next entry.
                                zis.closeEntry();
                            }
                            // Word pictures go through the same copy steps, keyed by their
                            // lessonName/icon path.
                            if (wordFileInfo.containsKey(zipEntry.getName())) {
                                long wordId = wordFileInfo.get(zipEntry.getName());
                                String fileName = UUID.randomUUID().toString();
                                File filePath = new File(activity.getFilesDir() + "/" + fileName);
                                while (filePath.exists()) {
                                    fileName = UUID.randomUUID().toString();
                                    filePath = new File(activity.getFilesDir() + "/" + fileName);
                                }
                                try (FileOutputStream fos = new FileOutputStream(filePath)) {
                                    byte[] buffer = new byte[16 * 1024];
                                    try {
                                        int len = 0;
                                        while ((len = zis.read(buffer)) != -1) {
                                            fos.write(buffer, 0, len);
                                        }
                                    }
                                    catch (IOException io) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(activity, activity.getString(R.string.low_storage_error), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }
                                // The long word id is narrowed to int for updateWordImage.
                                dbHelper.updateWordImage((int)wordId, fileName);
                                zis.closeEntry();
                            }
                        }

                    } catch (IOException ioex) {
                    }

                    // 3. Mark as installed
                    prefsHelper.markSampleDataInstalled();
                }
            }
        }
    }

    /**
     * Posts YourLessonsRefreshTask to the UI thread, so both the UI thread and the install worker
     * can call it.
     */
    public final void reloadLessons()
    {
        runOnUiThread(new YourLessonsRefreshTask(this));
    }

    /**
     * Asks whether to open the packages screen. OK dismisses the dialog and starts
     * YourPackagesActivity with CLEAR_TOP, while cancel only dismisses it. Nothing is shown while
     * the activity is finishing, and the shown dialog is kept in installDialog so onDestroy can
     * close it.
     */
    public final void showInstallDialog() {

        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(YourLessonsActivity.this);
            String content = YourLessonsActivity.this.getResources().getString(R.string.install_package_content);
            builder.setMessage(content);
            builder.setPositiveButton(YourLessonsActivity.this.getResources().getString(R.string.ok_button),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();

                            // Open packages screen
                            Intent packageActivity = new Intent(YourLessonsActivity.this, YourPackagesActivity.class);
                            packageActivity.addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(packageActivity);

                        }
                    });
            builder.setNegativeButton(YourLessonsActivity.this.getResources().getString(R.string.cancel_button),
                    new DismissClickListener());
            installDialog = builder.show();
        }
    }

    /**
     * Swaps the add button for the delete and cancel bar, and back again. While the bar is shown,
     * the list is laid out above it so the bar does not cover the last rows; removing the rule
     * lets the list reach the bottom again.
     */
    public final void setBottomBarVisible(boolean visible) {
        if (visible)
        {
            bottomBar.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) lessonList.getLayoutParams();
            listParams.addRule(RelativeLayout.ABOVE, bottomBar.getId());
        }
        else
        {
            bottomBar.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) lessonList.getLayoutParams();
            listParams.removeRule(RelativeLayout.ABOVE);
        }
    }
}
