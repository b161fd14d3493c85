/*
 * Edits one lesson: its name, its icon, and a list of term and definition rows, each a
 * DefinitionItemView backed by a Word, with two spinners that keep the row languages opposite.
 * onCreate loads the lesson and rows from HistoryDatabase or from saved state, and Save writes
 * them back and opens LessonDetailActivity. Rows call back here for speech, image, OCR and
 * removal; each call records its row as a target and starts an activity whose result, matched by
 * request code in onActivityResult, fills that row. OCR may first fetch tessdata files through
 * OcrDownloadConfirmListener and DownloadProgressPoller, which share this activity's download
 * fields.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.definition.DefinitionItemRemoveWordCallback;
import app.definition.DefinitionItemImageCallback;
import app.definition.DefinitionItemSpeakDefinitionCallback;
import app.definition.DefinitionItemOcrCallback;
import app.definition.DefinitionItemSpeakTermCallback;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.text.TextRecognizer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.ixlatra.pashtoenglishtranslator.model.Lesson;
import com.ixlatra.pashtoenglishtranslator.model.Word;
import com.ixlatra.pashtoenglishtranslator.view.DefinitionItemView;

import util.StringUtils;
import database.HistoryDatabase;
import network.HttpUtils;
import ocr.TesseractHelper;
import utils.AudioUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import app.callbacks.ImageSourceClickListener;
import app.callbacks.PlayServicesErrorListener;
import app.callbacks.CancelClickListener;
import app.callbacks.LessonSearchListener;
import app.callbacks.PreferenceStore;

/**
 * The activity implements the row callbacks itself, so every DefinitionItemView built here points
 * its five callbacks back at this activity.
 */
public class UpdateLessonActivity extends TTMABaseActivity implements
        DefinitionItemRemoveWordCallback,
        DefinitionItemSpeakTermCallback,
        DefinitionItemSpeakDefinitionCallback,
        DefinitionItemOcrCallback,
        DefinitionItemImageCallback {

    public Toolbar toolbar;

    public ImageView lessonIconView;
    public TextInputEditText lessonNameInput;
    public LinearLayout definitionsLayout;
    public Spinner termLanguageSpinner;
    public Spinner definitionLanguageSpinner;
    public FloatingActionButton addDefinitionButton;
    public ScrollView definitionsScroll;

    /**
     * The remove word confirmation, kept so that onPause and onDestroy can dismiss it if it is
     * still showing.
     */
    public androidx.appcompat.app.AlertDialog dialog;
    public HistoryDatabase lessonDatabase;

    public SharedPreferences preferences;
    public Lesson lesson;
    /**
     * An image URL chosen or restored for the lesson icon that may not be saved as a file yet; it
     * is kept in the saved state, and onStart or the result of request 12 downloads it into the
     * files directory.
     */
    public String iconUrl;
    /**
     * The file name, under the app's files directory, of the icon that Save writes to the lesson
     * row; when it is empty, an update changes only the name.
     */
    public String iconFileName;
    /**
     * The lesson picker of showAddToLessonDialog, whose list click handler is set anew on each
     * call.
     */
    public Dialog lessonPickerDialog;
    public ListView lessonListView;
    /**
     * Raw list of Lesson objects whose positions match the names shown in the picker's adapter.
     */
    public ArrayList lessons;

    /**
     * One view per row, added and removed together with words, so onStart can pair the two lists
     * by index.
     */
    public ArrayList<DefinitionItemView> definitionViews = new ArrayList<>();
    /**
     * Word data of the rows, saved in the instance state under WORD_DATAS and rebuilt into views
     * in onCreate.
     */
    public ArrayList<Word> words;

    public DownloadManager downloadManager;
    /**
     * Parallel resource arrays: the google name and code arrays share indices, as do the three
     * tessdata arrays, whose URI and file entries are comma-separated lists.
     */
    public String[] googleLanguageNames, googleLanguageCodes, tessdataFiles, tessdataLanguageCodes, tessdataUris;
    public OcrDataDownloadTask ocrDownloadTask;
    public ProgressDialog downloadProgressDialog;
    /**
     * DownloadManager ids of the current tessdata set, one per file; downloadIndex points at the
     * file in progress and downloadCount is the number of files in the set.
     */
    public long[] downloadIds;
    public int downloadIndex = 0, downloadCount = 0;
    /**
     * Created in the field initializer while the activity is built on the main thread, so
     * runnables the poller thread posts here run on the UI.
     */
    public Handler handler = new Handler();
    /**
     * Holds the local OCR data path, reports whether a language's files are present and sets a
     * language up; it is released in onDestroy.
     */
    public TesseractHelper ocrDataStore;

    public PreferenceStore languagePrefs;
    public ImageSearchTask imageSearchTask;

    public String termLanguage;
    public String definitionLanguage;

    /**
     * speechTargetView, imageTargetView and ocrTargetView are the rows that last started speech,
     * image or OCR input; a result is written into them because the result intent carries no
     * reference to a row.
     */
    public DefinitionItemView speechTargetView;
    public DefinitionItemView imageTargetView;
    public DefinitionItemView ocrTargetView;
    /**
     * Words of the three target rows, in slot 0 for speech, 1 for image and 2 for OCR, filled on
     * save so onCreate can find the same rows again with matches().
     */
    public Word[] currentWords = new Word[3];
    /**
     * Where the camera writes its photo; it is kept in the saved state because the activity may be
     * recreated while the camera app is open.
     */
    public Uri cameraImageUri;
    /**
     * Which field OCR fills: 1 is the term, 2 is the definition.
     */
    public int cameraInputType;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_lesson);

        languagePrefs = new PreferenceStore(this);
        Context context = getApplicationContext();

        // The toast appears only when the on-device text recognizer is not ready and the sticky
        // low-storage broadcast is present; registerReceiver with a null receiver just returns
        // that sticky intent, or null.
        if (!new TextRecognizer.Builder(context).build().isOperational()
                && registerReceiver(null, new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW)) != null) {
            Toast.makeText(this, R.string.low_storage_error, Toast.LENGTH_LONG).show();
        }

        // Created before the OCR data directory is made below, since that step uses its dataPath.
        ocrDataStore = new TesseractHelper(this);
        toolbar = findViewById(R.id.toolbar);
        lessonNameInput = findViewById(R.id.edt_lesson_name);
        lessonIconView = findViewById(R.id.img_lesson_icon);
        termLanguageSpinner = findViewById(R.id.term_language_spinner);
        definitionLanguageSpinner = findViewById(R.id.definition_language_spinner);

        preferences = getSharedPreferences(
                "preference_translator_key", Context.MODE_PRIVATE);
        lessonDatabase = new HistoryDatabase(getApplicationContext());

        lessonPickerDialog = new Dialog(this);
        lessonPickerDialog.setContentView(R.layout.selectlesson_dialog);
        lessonPickerDialog.setTitle(getString(R.string.select_history_type));
        lessonListView = lessonPickerDialog.findViewById(R.id.lv_type_selection);

        // Loaded once here; the picker's click handler indexes this list directly by position.
        lessons = lessonDatabase.getLessons("", 0, -1);
        SearchView searchView = lessonPickerDialog.findViewById(R.id.search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        String[] values = new String[lessons.size()];
        for (int x = 0; x < lessons.size(); x++) {
            // Each picker entry shows only the lesson name.
            values[x] = String.format("%s",
                    ((Lesson) lessons.get(x)).name);
        }
        ArrayList<String> array = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            array.add(values[i]);
        }
        final ArrayAdapter adapter = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, array);
        lessonListView.setAdapter(adapter);
        // The search listener gets the same name list and adapter so it can filter them in place.
        searchView.setOnQueryTextListener(new LessonSearchListener(this, array, adapter));

        // The OCR data directory is made up front, and the poller later adds its tessdata
        // subfolder inside it.
        File file = new File(this.ocrDataStore.dataPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        this.getResources().getStringArray(R.array.ocr_supported_language_codes);
        this.tessdataLanguageCodes = this.getResources().getStringArray(R.array.tessdata_array_language_codes);
        this.tessdataUris = this.getResources().getStringArray(R.array.tessdata_array_language_uris);
        this.tessdataFiles = this.getResources().getStringArray(R.array.tessdata_file_list);
        String[] googleLanguages = this.getResources().getStringArray(R.array.google_supported__language_codes);
        this.googleLanguageNames = new String[googleLanguages.length];
        this.googleLanguageCodes = new String[googleLanguages.length];

        for (int i = 0; i < googleLanguages.length; ++i) {
            // Each entry holds a name and a code separated by a comma; for example, "Name,xx"
            // gives name Name and code xx at the same index of both arrays.
            this.googleLanguageNames[i] = googleLanguages[i].split(",")[0];
            this.googleLanguageCodes[i] = googleLanguages[i].split(",")[1];
        }

        addDefinitionButton = findViewById(R.id.fab_add_definition);
        definitionsLayout = findViewById(R.id.ll_definitions);
        definitionsScroll = findViewById(R.id.sv_definitions);

        // Both spinners list the same languages, and the code below treats positions 0 and 1 as
        // the first and second language ids.
        ArrayList languages = AudioUtils.getLanguages(this);
        ArrayAdapter termsAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, languages);
        ArrayAdapter definitionAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, languages);
        this.termLanguageSpinner.setAdapter(termsAdapter);
        this.definitionLanguageSpinner.setAdapter(definitionAdapter);

        lessonIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String defaultLanguageCode = "en";
                // A missing or blank FROM_LANGUAGE preference falls back to "en" for the image
                // search.
                final String lang = preferences.getString("FROM_LANGUAGE", null) != null
                        && !"".equals(preferences.getString("FROM_LANGUAGE", "").trim())
                        ? preferences.getString("FROM_LANGUAGE", defaultLanguageCode) : defaultLanguageCode;
                Intent intent = new Intent(UpdateLessonActivity.this, GoogleImageChooserActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("INPUT_TEXT", UpdateLessonActivity.this.lessonNameInput.getText().toString());
                intent.putExtra("FROM_LANGUAGE", lang);
                // Request code 12 brings back an IMAGE_URL that becomes the lesson icon in
                // onActivityResult.
                UpdateLessonActivity.this.startActivityForResult(intent, 12);
            }
        });
        lessonNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable textIn) {
                // The watcher is attached before the stored name is put into the field, and that
                // setText leaves the text equal to lesson.name, so loading a lesson starts no
                // search. Each later edit starts a new task, and only the latest one is held in
                // imageSearchTask for cancelling.
                if (lesson == null || !textIn.toString().equals(lesson.name)) {
                    final String defaultLanguageCode = "en";
                    String lang = preferences.getString("FROM_LANGUAGE", null) != null &&
                            !"".equals(preferences.getString("FROM_LANGUAGE", "").trim()) ?
                            preferences.getString("FROM_LANGUAGE", defaultLanguageCode) : defaultLanguageCode;
                    imageSearchTask = new ImageSearchTask(UpdateLessonActivity.this);
                    imageSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{textIn.toString(), lang});
                }
            }
        });
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // A missing LESSON_ID gives 0, and getLesson then decides whether lesson is null.
        int lessonId = intent.getIntExtra("LESSON_ID", 0);
        lesson = lessonDatabase.getLesson(lessonId);
        if (lesson != null) {
            String name = lesson.name;
            getSupportActionBar().setTitle(name);
            lessonNameInput.setText(name);
            // iconFileName starts as the stored icon, so a save without a new pick writes the same
            // name back.
            iconFileName = lesson.image;
            if (!StringUtils.isEmpty(iconFileName)) {
                // Icons are stored in the app's files directory under their bare file name.
                File iconFile = new File(UpdateLessonActivity.this.getFilesDir() + "/" + iconFileName);
                if (iconFile.exists()) {
                    RequestBuilder<Bitmap> request = Glide.with(this)
                            .asBitmap();
                    request = request.load(Uri.fromFile(iconFile));
                    request.into(lessonIconView);
                }
            }
        }
        // After recreation the words come from the bundle, but each stored word reloads imagePath
        // from the database, because the saved copy may be out of date.
        if (savedInstanceState != null) {
            words = savedInstanceState.getParcelableArrayList("WORD_DATAS");
            // The bundle returns a Parcelable[], so its elements are copied into a three-slot
            // Word[] instead of casting the array.
            currentWords = Arrays.copyOf(savedInstanceState.getParcelableArray("CURRENT_WORDS"), 3, Word[].class);
            cameraInputType = savedInstanceState.getInt("CURRENT_CAMERA_INPUT_TYPE");
            String savedName = savedInstanceState.getString("CURRENT_LESSON_NAME");
            lessonNameInput.setText(savedName);
            iconUrl = savedInstanceState.getString("CURRENT_LESSON_ICON_URL");
            // The spinners get the saved pair back; their listeners retag the rows with it at layout.
            termLanguage = savedInstanceState.getString("TERM_LANGUAGE");
            definitionLanguage = savedInstanceState.getString("DEFINITION_LANGUAGE");
            termLanguageSpinner.setSelection(getString(R.string.first_language_id).equals(termLanguage) ? 0 : 1);
            definitionLanguageSpinner.setSelection(getString(R.string.first_language_id).equals(definitionLanguage) ? 0 : 1);
            for (int i = 0; i < words.size(); i++) {
                if (words.get(i).id != 0) {
                    Word actual = lessonDatabase.getWord(words.get(i).id);
                    if (actual != null) {
                        words.get(i).imagePath = actual.imagePath;
                    }
                }
            }
        } else {
            // On a fresh start the rows come from the database. The first word's languages set the
            // pair; with no words, the stored preferences do, and a blank preference falls back to
            // the first or second language id.
            words = lessonDatabase.getWords(lessonId);
            if (words.size() > 0) {
                this.termLanguage = words.get(0).languageId;
                this.definitionLanguage = words.get(0).toLanguage;
            } else {
                this.termLanguage = languagePrefs.getFromLanguage();
                this.definitionLanguage = languagePrefs.preferences.getString("TO_LANGUAGE", "");
                if ("".equals(this.termLanguage)) {
                    this.termLanguage = this.getString(R.string.first_language_id);
                }
                if ("".equals(this.definitionLanguage)) {
                    this.definitionLanguage = this.getString(R.string.second_language_id);
                }
            }

            // The first language id selects position 0, and any other id selects position 1.
            if (this.termLanguage.equals(this.getString(R.string.first_language_id))) {
                this.termLanguageSpinner.setSelection(0);
            } else {
                this.termLanguageSpinner.setSelection(1);
            }

            if (this.definitionLanguage.equals(this.getString(R.string.first_language_id))) {
                this.definitionLanguageSpinner.setSelection(0);
            } else {
                this.definitionLanguageSpinner.setSelection(1);
            }
        }
        // The layout is cleared so that the views come only from words, in the same order.
        definitionsLayout.removeAllViews();
        for (Word data : words) {
            DefinitionItemView definitionItemView = new DefinitionItemView(this, data);
            definitionItemView.removeWordCallback = this;
            definitionItemView.speakTermCallback = this;
            definitionItemView.speakDefinitionCallback = this;
            definitionItemView.ocrCallback = this;
            definitionItemView.imageCallback = this;
            // Every row gets this activity for all its callbacks and as its back reference.
            definitionItemView.updateLessonActivity = this;

            // A restored target Word is matched to its new row, so a result that arrives after
            // recreation still reaches the right view.
            if (currentWords[0] != null && data.matches(currentWords[0])) {
                speechTargetView = definitionItemView;
            }
            if (currentWords[1] != null && data.matches(currentWords[1])) {
                imageTargetView = definitionItemView;
            }
            if (currentWords[2] != null && data.matches(currentWords[2])) {
                ocrTargetView = definitionItemView;
            }
            definitionsLayout.addView(definitionItemView);
            definitionViews.add(definitionItemView);
        }

        addDefinitionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A new row starts with the current term language.
                DefinitionItemView definitionItemView = new DefinitionItemView(UpdateLessonActivity.this, UpdateLessonActivity.this.termLanguage);
                definitionItemView.removeWordCallback = UpdateLessonActivity.this;
                definitionItemView.speakTermCallback = UpdateLessonActivity.this;
                definitionItemView.speakDefinitionCallback = UpdateLessonActivity.this;
                definitionItemView.ocrCallback = UpdateLessonActivity.this;
                definitionItemView.imageCallback = UpdateLessonActivity.this;
                definitionItemView.updateLessonActivity = UpdateLessonActivity.this;

                // The new row's Word is added to words so it is saved with the instance state.
                UpdateLessonActivity.this.words.add(definitionItemView.getSelectedItem());
                UpdateLessonActivity.this.definitionsLayout.addView(definitionItemView);
                UpdateLessonActivity.this.definitionViews.add(definitionItemView);

                // The scroll is posted so it runs after the new row is laid out and the bottom
                // includes it.
                UpdateLessonActivity.this.definitionsScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        definitionsScroll.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        });

        termLanguageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Each spinner forces the other to the opposite item, so the pair always shows two
                // different languages. Picking term position 0 sets definition position 1, whose
                // listener's case 1 writes the same pair again, so the exchange settles at once.
                UpdateLessonActivity.this.definitionLanguageSpinner.setSelection(1 - pos);
                switch (pos) {
                    case 0:
                        UpdateLessonActivity.this.termLanguage = UpdateLessonActivity.this.getString(R.string.first_language_id);
                        UpdateLessonActivity.this.definitionLanguage = UpdateLessonActivity.this.getString(R.string.second_language_id);
                        break;
                    case 1:
                        UpdateLessonActivity.this.termLanguage = UpdateLessonActivity.this.getString(R.string.second_language_id);
                        UpdateLessonActivity.this.definitionLanguage = UpdateLessonActivity.this.getString(R.string.first_language_id);
                        break;
                }
                // Every row is retagged, so all words carry the pair the spinners show.
                for (DefinitionItemView definitionItemView : UpdateLessonActivity.this.definitionViews) {
                    definitionItemView.getSelectedItem().languageId = UpdateLessonActivity.this.termLanguage;
                    definitionItemView.getSelectedItem().toLanguage = UpdateLessonActivity.this.definitionLanguage;
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        definitionLanguageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // This mirrors the term spinner: definition position 0 puts the second language in
                // the term and the first in the definition.
                UpdateLessonActivity.this.termLanguageSpinner.setSelection(1 - pos);
                switch (pos) {
                    case 0:
                        UpdateLessonActivity.this.termLanguage = UpdateLessonActivity.this.getString(R.string.second_language_id);
                        UpdateLessonActivity.this.definitionLanguage = UpdateLessonActivity.this.getString(R.string.first_language_id);
                        break;
                    case 1:
                        UpdateLessonActivity.this.termLanguage = UpdateLessonActivity.this.getString(R.string.first_language_id);
                        UpdateLessonActivity.this.definitionLanguage = UpdateLessonActivity.this.getString(R.string.second_language_id);
                        break;
                }
                for (DefinitionItemView definitionItemView : UpdateLessonActivity.this.definitionViews) {
                    definitionItemView.getSelectedItem().languageId = UpdateLessonActivity.this.termLanguage;
                    definitionItemView.getSelectedItem().toLanguage = UpdateLessonActivity.this.definitionLanguage;
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_update_lesson, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_save:
                String name = lessonNameInput.getText().toString();

                // A blank or space-only name saves nothing and returns focus to the name field.
                if (!"".contentEquals(name.trim())) {
                    // With no lesson loaded from LESSON_ID (a new lesson), the lesson is inserted
                    // below.
                    Lesson savedLesson = lesson == null ? null : lessonDatabase.getLesson(lesson.id);
                    // The lesson still has its row, so it is updated in place and its stored words
                    // keep their ids.
                    if (savedLesson != null) {
                        // With no icon file, only the name column is written.
                        if (StringUtils.isEmpty(iconFileName)) {
                            SQLiteDatabase db = lessonDatabase.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("name", name.trim());
                            // CONFLICT_IGNORE makes a constraint conflict leave the row unchanged
                            // instead of throwing.
                            db.updateWithOnConflict("lesson", values, "id=?",
                                    new String[]{String.valueOf(lesson.id)}, SQLiteDatabase.CONFLICT_IGNORE);
                            Lesson updatedLesson = new Lesson();
                            updatedLesson.name = name.trim();
                            updatedLesson.id = lesson.id;
                        } else {
                            SQLiteDatabase db = lessonDatabase.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("name", name.trim());
                            values.put("icon_uri", iconFileName);
                            db.updateWithOnConflict("lesson", values, "id=?",
                                    new String[]{String.valueOf(lesson.id)}, SQLiteDatabase.CONFLICT_IGNORE);
                            Lesson updatedLesson = new Lesson();
                            updatedLesson.name = name.trim();
                            updatedLesson.id = lesson.id;
                            // A replaced icon's old file is deleted from the files directory, and
                            // a failed delete is only logged.
                            if (!iconFileName.equals(savedLesson.image)) {
                                File file = new File(UpdateLessonActivity.this.getFilesDir() + "/" + savedLesson.image);
                                if (file.exists() && !file.delete()) {
                                    Log.d("TTMA_LOG", "Can't delete file " + file.getAbsolutePath());
                                }
                            }
                        }
                    } else {
                        // A new lesson whose trimmed name already exists is not saved: the menu
                        // event is consumed, nothing is written, and the screen stays open.
                        savedLesson = lessonDatabase.findLessonByName(name.trim());
                        if (savedLesson != null) {
                            return true;
                        } else {
                            if (StringUtils.isEmpty(iconFileName)) {
                                lesson = lessonDatabase.insertLesson(name.trim());
                            } else {
                                lesson = lessonDatabase.insertLessonWithIcon(name.trim(), iconFileName);
                            }
                        }
                    }
                    // Rows missing a term or a definition are skipped. Only complete rows are
                    // written. A new row, or any row of a newly inserted lesson (the rows of a
                    // deleted lesson went with it), is inserted and keeps its new id and lesson,
                    // so a later save from this screen updates it instead of adding it again.
                    for (DefinitionItemView definitionItemView : definitionViews) {
                        Word data = definitionItemView.getSelectedItem();
                        if (data.text != null && !"".contentEquals(data.text)) {
                            if (data.definition != null && !"".contentEquals(data.definition)) {
                                if (savedLesson == null || data.id == 0) {
                                    // The id returned by addWord is narrowed to int and kept on
                                    // the Word, together with the lesson id.
                                    data.id = (int) lessonDatabase.addWord(lesson.id, 0, data.text, data.definition, data.languageId, data.toLanguage, new Date().getTime(), data.pronunciation, data.imagePath);
                                    data.lessonId = lesson.id;
                                } else {
                                    lessonDatabase.updateWord(lesson.id, data.id, data.text, data.definition, data.languageId, data.toLanguage, new Date().getTime(), data.pronunciation, data.imagePath);
                                }
                            }
                        }
                    }
                    // The saved lesson opens in its detail screen, and CLEAR_TOP removes any
                    // activities above an existing instance of it.
                    Intent intent = new Intent(this, LessonDetailActivity.class);
                    intent.putExtra("LESSON_ID", lesson.id);
                    intent.putExtra("DIRECTION", 2);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    lessonNameInput.requestFocus();
                }
                break;
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_delete:
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(UpdateLessonActivity.this);
                // The prompt names the loaded lesson.
                String message = String.format(
                        getString(R.string.remove_lesson),
                        lesson.name);
                builder.setMessage(message);
                builder.setPositiveButton(getResources().getString(R.string.ok_button),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The words are read before the delete because the lesson's rows
                                // go with it, and their image names are needed for the file
                                // cleanup.
                                ArrayList<Word> lessonWords = lessonDatabase.getWords(lesson.id);
                                lessonDatabase.deleteLesson(lesson.id);

                                ArrayList<String> allImages = new ArrayList<>();
                                if (!StringUtils.isEmpty(lesson.image)) {
                                    allImages.add(lesson.image);
                                }
                                for (Word word : lessonWords) {
                                    if (!StringUtils.isEmpty(word.imagePath)) {
                                        allImages.add(word.imagePath);
                                    }
                                }
                                // Every collected name is resolved in the files directory and
                                // deleted if present, and failures are only logged.
                                for (String fileName : allImages) {
                                    File file = new File(UpdateLessonActivity.this.getFilesDir() + "/" + fileName);
                                    if (file.exists() && !file.delete()) {
                                        Log.d("TTMA_LOG", "Can't delete file " + file.getAbsolutePath());
                                    }
                                }
                                Intent intent = new Intent(UpdateLessonActivity.this, YourLessonsActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        });

                builder.setNegativeButton(getResources().getString(R.string.cancel_button),
                        new RemoveLessonCancelListener());
                builder.show();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Lets the user pick a lesson for the given word; the word is stored there and its view is removed.
     */
    public final void showAddToLessonDialog(final Word word, final DefinitionItemView definitionItemView) {
        if (definitionItemView.getSelectedItem() == null) {
            return;
        }
        // The listener is replaced on each call, so it always holds the word and row of the latest
        // request.
        lessonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes lessons directly; the search filter refills lessons in step
                // with the names shown, so a click picks the lesson it names.
                Lesson selectedLesson = (Lesson) lessons.get(position);
                lessonDatabase.getWritableDatabase();
                // Moving a word is an update of its lesson id; the row then leaves this screen's
                // layout, view list and words.
                lessonDatabase.updateWord(selectedLesson.id, word.id, word.text, word.definition, word.languageId, word.toLanguage, new Date().getTime(), word.pronunciation, word.imagePath);
                UpdateLessonActivity.this.definitionsLayout.removeView(definitionItemView);
                UpdateLessonActivity.this.definitionViews.remove(definitionItemView);
                UpdateLessonActivity.this.words.remove(word);
                UpdateLessonActivity.this.lessonPickerDialog.dismiss();
            }
        });
        lessonPickerDialog.show();
    }

    /**
     * Creates a file for the photo, stores its URI in cameraImageUri and starts the camera with
     * request code 1888, whose result reads that field. On API 23 and up the file is a temporary
     * one in the cache images folder, shared through FileProvider.
     */
    public final void launchCamera() {
        File file = null;
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                File imagesDir = new File(getCacheDir(), "images/");
                if (!imagesDir.exists()) {
                    imagesDir.mkdir();
                }
                // createTempFile adds a unique part between the "temp_" prefix and the ".jpg"
                // suffix, so photos do not overwrite each other.
                file = File.createTempFile("temp_", ".jpg", imagesDir);
            } catch (IOException e) {
                // If the file cannot be made, the low storage message is shown and no camera
                // starts.
                Toast.makeText(this, getString(R.string.low_storage_error), Toast.LENGTH_SHORT).show();
            }
            if (file != null) {
                try {
                    cameraImageUri = FileProvider.getUriForFile(this, "com.ixlatra.pashtoenglishtranslator.fileprovider", file);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    startActivityForResult(intent, 1888);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, getString(R.string.device_not_support_activity), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Below API 23 one fixed file in the external cache is reused, and the camera gets
                // its plain file URI.
                File cacheFile = new File(getExternalCacheDir(), "temp_.jpg");
                if (cacheFile.exists()) {
                    // An existing directory with that name leaves file null, so no camera starts.
                    if (!cacheFile.isDirectory()) {
                        file = cacheFile;
                    }
                } else {
                    try {
                        if (cacheFile.createNewFile()) {
                            file = cacheFile;
                        }
                    } catch (IOException e) {
                        // Even when creation throws, the path is still used as the output.
                        file = cacheFile;
                    }
                }
                if (file != null) {
                    ContentValues values = new ContentValues();
                    values.put("title", "Cache OCR snapshot");
                    values.put("description", "Language translator OCR recognizer");
                    cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    cameraImageUri = Uri.fromFile(file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    startActivityForResult(intent, 1888);
                }
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    /**
     * A Word with lessonId 0 is only taken off the screen and out of both lists. Any other word is
     * deleted from the word table by its id, and its image file removed, after the user confirms.
     */
    @Override
    public final void removeWord(final DefinitionItemView definitionItemView) {
        final Word data = definitionItemView.getSelectedItem();
        if (data == null) {
            return;
        }
        if (data.lessonId == 0) {
            definitionsLayout.removeView(definitionItemView);
            definitionViews.remove(definitionItemView);
            words.remove(data);
        } else {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(UpdateLessonActivity.this);
            String message = String.format(
                    getResources().getString(R.string.remove_word),
                    data.text, lesson.name);
            builder.setMessage(message);
            builder.setPositiveButton(getResources().getString(R.string.ok_button),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            UpdateLessonActivity.this.lessonDatabase.getWritableDatabase().delete("word", "id = ?", new String[]{Integer.toString(data.id)});

                            // The image file is resolved in the files directory, and a failed
                            // delete is only logged.
                            File file = new File(UpdateLessonActivity.this.getFilesDir() + "/" + data.imagePath);
                            if (file.exists() && !file.delete()) {
                                Log.d("TTMA_LOG", "Can't delete file " + file.getAbsolutePath());
                            }
                            UpdateLessonActivity.this.definitionsLayout.removeView(definitionItemView);
                            UpdateLessonActivity.this.definitionViews.remove(definitionItemView);
                            UpdateLessonActivity.this.words.remove(data);
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(getResources().getString(R.string.cancel_button),
                    new RemoveWordCancelListener());
            // The shown dialog is kept so that onPause or onDestroy can dismiss it.
            this.dialog = builder.show();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 8: camera permission, 9: gallery permission
        if (requestCode == 8) {
            // An empty result array, as from an interrupted request, counts as denied.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            } else {
                Toast.makeText(UpdateLessonActivity.this, getString(R.string.permission_camera_rationale), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 9) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(galleryIntent, 1889);
                } catch (ActivityNotFoundException anfe) {
                }
            } else {
                Toast.makeText(UpdateLessonActivity.this, getString(R.string.permission_gallery), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void startOcr(final DefinitionItemView definitionItemView, final int type) {
        // The definition (type 2) is read in its own language.
        String languageId = type == 2 ? definitionItemView.getSelectedItem().toLanguage : definitionItemView.getSelectedItem().languageId;
        ocrTargetView = definitionItemView;
        cameraInputType = type;

        // OCR can run when the platform recognizer supports the language or local tessdata files
        // for it exist.
        boolean recogniseSupported = AudioUtils.isTextRecognitionSupported(this, languageId) || ocrDataStore.hasLanguageData(languageId);

        if (!recogniseSupported) {
            String countryCode = getString(R.string.first_country_code);
            if (languageId.equals(getString(R.string.second_language_id))) {
                countryCode = getString(R.string.second_country_code);
            }

            // The lookup tries the bare id first and then the id with a hyphen and country code,
            // for example xx and then xx-YY; -1 means no data is offered for the language.
            int languageIndex = Arrays.asList(this.tessdataLanguageCodes).indexOf(languageId) != -1 ? Arrays.asList(this.tessdataLanguageCodes).indexOf(languageId) :
                    Arrays.asList(this.tessdataLanguageCodes).indexOf(languageId + "-" + countryCode);

            if (languageIndex != -1) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setTitle(this.getString(R.string.confirm));
                builder.setMessage(this.getString(R.string.wanna_download_ocr_data));
                // Yes downloads every file listed for this tessdata index, and No only closes the
                // prompt.
                builder.setPositiveButton(this.getString(R.string.yes_button), downloadClickListener(languageId, countryCode, languageIndex));
                builder.setNegativeButton(this.getString(R.string.no_button), new OcrDownloadCancelListener());
                builder.create().show();
            } else {
                Toast.makeText(this, this.getString(R.string.ocr_not_supported), Toast.LENGTH_LONG).show();
            }
        } else {

            // With local data present, the OCR engine is set up in the background while the user
            // chooses an image source.
            if (ocrDataStore.hasLanguageData(languageId)) {
                this.ocrDownloadTask = new OcrDataDownloadTask();
                ocrDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{languageId});
            }
            final CharSequence[] items = {
                    getResources().getString(R.string.from_camera),
                    getResources().getString(R.string.from_gallery)};
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                    UpdateLessonActivity.this);
            builder.setTitle(getResources().getString(R.string.app_name))
                    .setIcon(R.drawable.app_icon);
            // ImageSourceClickListener handles the choice between the two labels.
            builder.setItems(items, imageSourceListener(items));

            android.app.AlertDialog alertdialog = builder.create();

            alertdialog.show();
        }
    }

    /** The yes button of the OCR data download; AddLessonActivity has its own. */
    public DialogInterface.OnClickListener downloadClickListener(String language, String country, int languageIndex) {
        return new OcrDownloadConfirmListener(this, language, country, languageIndex);
    }

    /** The camera/gallery choice of the OCR; AddLessonActivity has its own. */
    public DialogInterface.OnClickListener imageSourceListener(CharSequence[] items) {
        return new ImageSourceClickListener(this, items);
    }

    @Override
    public final void onActivityResult(int req, int result, Intent intent) {
        super.onActivityResult(req, result, intent);

        switch (req) {
            // photo taken with the camera
            case 1888:
                if (result == RESULT_OK) {
                    // The photo goes to CaptureTextActivity with the language of the field being
                    // filled, and the chosen text comes back under request code 10.
                    Intent imageIntent = new Intent(UpdateLessonActivity.this, CaptureTextActivity.class);
                    imageIntent.putExtra("IMAGE_URI", cameraImageUri);
                    // cameraInputType 2 reads the definition language and any other value the term
                    // language, matching the choice in startOcr.
                    imageIntent.putExtra("FROM_LANGUAGE", cameraInputType == 2 ? ocrTargetView.getSelectedItem().toLanguage : ocrTargetView.getSelectedItem().languageId);
                    startActivityForResult(imageIntent, 10);
                }
                break;
            // image picked from the gallery
            case 1889:
                if (result == RESULT_OK) {
                    Uri selectedImageUri = intent.getData();
                    Intent imageIntent = new Intent(UpdateLessonActivity.this, CaptureTextActivity.class);
                    imageIntent.putExtra("IMAGE_URI", selectedImageUri);
                    imageIntent.putExtra("FROM_LANGUAGE", cameraInputType == 2 ? ocrTargetView.getSelectedItem().toLanguage : ocrTargetView.getSelectedItem().languageId);
                    startActivityForResult(imageIntent, 10);
                }
                break;

            // speech input for the term
            case 100:
                if (result == RESULT_OK && null != intent) {
                    ArrayList<String> text = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The recognizer's results list is ordered best first, so the first entry
                    // replaces the term.
                    speechTargetView.setWord(text.get(0));
                }
                break;
            // speech input for the definition
            case 101:
                if (result == RESULT_OK && null != intent) {
                    ArrayList<String> text = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    speechTargetView.setDefinition(text.get(0));
                }
                break;
            // image chosen for a word
            case 11:
                if (result == RESULT_OK && null != intent) {
                    // Without a target row or a returned URL, nothing changes.
                    if (this.imageTargetView != null && intent.getStringExtra("IMAGE_URL") != null) {
                        String url = intent.getStringExtra("IMAGE_URL");
                        this.imageTargetView.setImageUrl(url);
                    }
                }
                break;
            // text recognized from an image
            case 10:
                if (result == RESULT_OK && null != intent) {
                    // cameraInputType values other than 1 and 2 leave both fields unchanged.
                    switch (cameraInputType) {
                        case 1:
                            ocrTargetView.setWord(intent.getStringExtra("SELECTED_TEXT"));
                            break;
                        case 2:
                            ocrTargetView.setDefinition(intent.getStringExtra("SELECTED_TEXT"));
                            break;
                    }
                }
                break;
            // image chosen for the lesson icon
            case 12:
                if (result == RESULT_OK && null != intent && intent.getStringExtra("IMAGE_URL") != null) {
                    iconUrl = intent.getStringExtra("IMAGE_URL");
                    RequestOptions options = new RequestOptions()
                            .fitCenter();
                    RequestBuilder<Bitmap> request = Glide.with(UpdateLessonActivity.this)
                            .asBitmap();
                    request = request.load(Uri.parse(iconUrl));
                    request.apply(options)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    // The loaded bitmap is copied for compressing, while the view
                                    // shows the original.
                                    Bitmap imageBitmap = bitmap.copy(bitmap.getConfig(), true);
                                    String fileName = UUID.randomUUID().toString();
                                    File file = new File(UpdateLessonActivity.this.getFilesDir() + "/" + fileName);
                                    // Random names are drawn until one is unused in the files
                                    // directory.
                                    while (file.exists()) {
                                        fileName = UUID.randomUUID().toString();
                                        file = new File(UpdateLessonActivity.this.getFilesDir() + "/" + fileName);
                                    }

                                    try (FileOutputStream fos = new FileOutputStream(file)) {
                                        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                        // iconFileName changes only when no IOException occurs, so
                                        // a failed open keeps the previous icon name for Save.
                                        iconFileName = fileName;
                                    } catch (IOException e) {
                                        Toast.makeText(UpdateLessonActivity.this, getString(R.string.low_storage_error), Toast.LENGTH_SHORT).show();
                                    }
                                    lessonIconView.setImageBitmap(bitmap);
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                }
                            });
                }
                break;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Rows get their images back from words by index. A pending imageUrl takes priority over a
        // saved imagePath, and the size check skips words that have no view at that index.
        for (int i = 0; i < words.size(); i++) {
            if (words.get(i).imageUrl != null) {
                if (i < definitionViews.size() && definitionViews.get(i) != null) {
                    definitionViews.get(i).setImageUrl(words.get(i).imageUrl);
                }
            } else if (!StringUtils.isEmpty(words.get(i).imagePath)) {
                if (i < definitionViews.size() && definitionViews.get(i) != null) {
                    definitionViews.get(i).setImage(words.get(i).imagePath);
                }
            }
        }
        // A restored iconUrl is downloaded and saved as a new file once; after that iconFileName
        // names that file instead of the stored lesson's icon, and later starts skip it.
        if (iconUrl != null && !"".equals(iconUrl)
                && (iconFileName == null || lesson != null && iconFileName.equals(lesson.image))) {
            RequestOptions options = new RequestOptions()
                    .fitCenter();
            RequestBuilder<Bitmap> request = Glide.with(this)
                    .asBitmap();
            request = request.load(Uri.parse(iconUrl));
            request.apply(options)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            Bitmap imageBitmap = bitmap.copy(bitmap.getConfig(), true);
                            String fileName = UUID.randomUUID().toString();
                            File file = new File(UpdateLessonActivity.this.getFilesDir() + "/" + fileName);
                            while (file.exists()) {
                                fileName = UUID.randomUUID().toString();
                                file = new File(UpdateLessonActivity.this.getFilesDir() + "/" + fileName);
                            }

                            try (FileOutputStream fos = new FileOutputStream(file)) {
                                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                iconFileName = fileName;
                            } catch (IOException e) {
                                Toast.makeText(UpdateLessonActivity.this, getString(R.string.low_storage_error), Toast.LENGTH_SHORT).show();
                            }
                            lessonIconView.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        // The class loader lets the bundle rebuild the Word parcelables.
        savedInstanceState.setClassLoader(Word.class.getClassLoader());
        words = savedInstanceState.getParcelableArrayList("WORD_DATAS");
        currentWords = Arrays.copyOf(savedInstanceState.getParcelableArray("CURRENT_WORDS"), 3, Word[].class);
        cameraInputType = savedInstanceState.getInt("CURRENT_CAMERA_INPUT_TYPE");
        String lessonName = savedInstanceState.getString("CURRENT_LESSON_NAME");
        iconUrl = savedInstanceState.getString("CURRENT_LESSON_ICON_URL");
        // cameraImageUri is restored only here, so a camera result delivered after recreation
        // still has the photo's URI.
        cameraImageUri = savedInstanceState.getParcelable("CAMERA_IMAGE_URI");
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.setClassLoader(Word.class.getClassLoader());

        outState.putParcelableArrayList("WORD_DATAS", words);
        // Views cannot be saved, so the three target rows are reduced to their Words, which
        // onCreate matches back to new rows.
        if (speechTargetView != null) {
            currentWords[0] = speechTargetView.getSelectedItem();
        }
        if (imageTargetView != null) {
            currentWords[1] = imageTargetView.getSelectedItem();
        }
        if (ocrTargetView != null) {
            currentWords[2] = ocrTargetView.getSelectedItem();
        }
        outState.putParcelableArray("CURRENT_WORDS", currentWords);
        outState.putInt("CURRENT_CAMERA_INPUT_TYPE", cameraInputType);
        outState.putString("CURRENT_LESSON_NAME", lessonNameInput.getText().toString());
        outState.putString("CURRENT_LESSON_ICON_URL", iconUrl);
        outState.putParcelable("CAMERA_IMAGE_URI", cameraImageUri);
        outState.putString("TERM_LANGUAGE", termLanguage);
        outState.putString("DEFINITION_LANGUAGE", definitionLanguage);
    }

    @Override
    public final void onPause() {
        // The remove word prompt is closed whenever the screen pauses.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public final void onStop() {
        // Background OCR setup and the latest image search are cancelled once the screen is no
        // longer visible; cancel(true) may interrupt their threads.
        if (this.ocrDownloadTask != null) {
            this.ocrDownloadTask.cancel(true);
        }
        if (this.imageSearchTask != null) {
            this.imageSearchTask.cancel(true);
        }
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        if (this.imageSearchTask != null) {
            this.imageSearchTask.cancel(true);
        }
        // Each row releases its own resources before the prompt is closed and the database and OCR
        // store are released.
        for (DefinitionItemView definitionItemView : definitionViews) {
            definitionItemView.release();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (lessonDatabase != null) {
            lessonDatabase.close();
        }
        if (ocrDataStore != null) {
            ocrDataStore.release();
        }
        super.onDestroy();
    }

    /**
     * Starts speech recognition for a row's definition with request code 101, and the first result
     * becomes the definition. The locale is the definition language, an underscore and a country
     * code: first_country_code when it is the first language id, second_country_code otherwise.
     */
    @Override
    public final void speakDefinition(DefinitionItemView definitionItemView) {
        Intent intent = new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        speechTargetView = definitionItemView;
        Word data = definitionItemView.getSelectedItem();
        if (data.toLanguage.equals(getResources().getString(R.string.first_language_id))) {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, data.toLanguage + "_" + getResources().getString(R.string.first_country_code));
        } else {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, data.toLanguage + "_" + getResources().getString(R.string.second_country_code));
        }
        intent.putExtra(
                RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speak_now));
        try {
            startActivityForResult(intent, 101);
        } catch (ActivityNotFoundException tim) {
            // Without a speech recognizer, a toast is shown and the store page for voice search is
            // opened if possible; a failure there is ignored.
            Toast.makeText(
                    getApplicationContext(),
                    getResources().getString(
                            R.string.device_not_support_tts),
                    Toast.LENGTH_SHORT).show();
            try {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://market.android.com/details?id=com.google.android.voicesearch")));
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public final void chooseImage(DefinitionItemView definitionItemView) {
        // The target is set before the null check, and the chooser searches for the term text in
        // the term language; the URL comes back under request code 11.
        this.imageTargetView = definitionItemView;
        Word data = definitionItemView.getSelectedItem();
        if (data == null) {
            return;
        }

        Intent intent = new Intent(UpdateLessonActivity.this, GoogleImageChooserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("INPUT_TEXT", data.text);
        intent.putExtra("FROM_LANGUAGE", data.languageId);
        startActivityForResult(intent, 11);
    }

    /**
     * Works like speakDefinition but for the term, using languageId and request code 100.
     */
    @Override
    public final void speakTerm(DefinitionItemView definitionItemView) {
        Intent intent = new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        speechTargetView = definitionItemView;
        Word data = definitionItemView.getSelectedItem();
        if (data.languageId.equals(getResources().getString(R.string.first_language_id))) {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, data.languageId + "_" + getResources().getString(R.string.first_country_code));
        } else {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, data.languageId + "_" + getResources().getString(R.string.second_country_code));
        }
        intent.putExtra(
                RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speak_now));
        try {
            startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException tim) {
            Toast.makeText(
                    getApplicationContext(),
                    getResources().getString(
                            R.string.device_not_support_tts),
                    Toast.LENGTH_SHORT).show();
            try {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://market.android.com/details?id=com.google.android.voicesearch")));
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Shows why Google Play services is unavailable; a code outside the five handled cases leaves
     * the message empty.
     */
    public static void showPlayServicesErrorDialog(Activity activity) {
        int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity.getApplicationContext());
        String errorMessage = "";

        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
                errorMessage = activity.getResources().getString(R.string.google_service_missing);
                break;
            case ConnectionResult.SERVICE_UPDATING:
                errorMessage = activity.getResources().getString(R.string.google_service_updating);
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                errorMessage = activity.getResources().getString(R.string.google_service_version_update_required);
                break;
            case ConnectionResult.SERVICE_DISABLED:
                errorMessage = activity.getResources().getString(R.string.google_service_disabled);
                break;
            case ConnectionResult.SERVICE_INVALID:
                errorMessage = activity.getResources().getString(R.string.google_service_invalid);
                break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Google Play Service is out of date!").setIcon(R.drawable.app_icon);
        builder.setPositiveButton(activity.getResources().getString(R.string.showgps_dialog_button_ok),
                new PlayServicesErrorListener(activity, errorCode));
        builder.setNegativeButton(activity.getResources().getString(R.string.showgps_dialog_button_cancel), new CancelClickListener());

        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
        // The message goes into a custom layout set as the dialog's view, not through setMessage.
        View view = inflater.inflate(R.layout.gps_dialog_message, null);
        TextView messageView = view.findViewById(R.id.txt_gps_message);
        messageView.setText(errorMessage);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Looks up an image for a lesson name on a worker thread, then loads the found URL into a
     * Glide target on the UI thread. Both phases first check through the weak reference that the
     * activity exists, is not destroyed and the task is not cancelled.
     */
    public final class ImageSearchTask extends AsyncTask {
        /**
         * Holds the fetched page and then whatever findImageUrl extracts from it; empty means
         * nothing to load.
         */
        public String pageHtml = "";
        public WeakReference<UpdateLessonActivity> activityRef;

        public ImageSearchTask(UpdateLessonActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final Object doInBackground(Object[] params) {
            String text = ((String[]) params)[0];
            // The image_search_url template gets the language in place of {1} and the URL-encoded
            // text appended; for example, "red car" is encoded as red+car.
            String requestString = this.activityRef.get() == null ? "" : this.activityRef.get().getString(R.string.image_search_url);
            requestString = requestString.replace("{1}", ((String[]) params)[1]);
            UpdateLessonActivity activity = this.activityRef.get();
            if (activity != null && !isCancelled() && !activity.isDestroyed()) {
                try {
                    String url = requestString + URLEncoder.encode(text, "UTF-8");
                    this.pageHtml = HttpUtils.fetchPage(url);
                    this.pageHtml = HttpUtils.findImageUrl(this.pageHtml);
                } catch (UnsupportedEncodingException e) {
                    // An encoding failure leaves no URL, so onPostExecute loads nothing.
                    this.pageHtml = "";
                }
            }
            return null;
        }

        @Override
        public final void onPreExecute() {
        }

        @Override
        public final void onPostExecute(Object result) {
            // Nothing is loaded for an empty result, a cancelled task or a destroyed activity.
            if (!"".contentEquals(this.pageHtml)) {
                UpdateLessonActivity activity = this.activityRef.get();
                if (activity != null && !isCancelled() && !activity.isDestroyed()) {
                    try {
                        RequestOptions options = new RequestOptions()
                                .fitCenter();
                        RequestBuilder<Bitmap> request = Glide.with(activity)
                                .asBitmap();
                        request = request.load(Uri.parse(pageHtml));
                        request.apply(options)
                                .into(activity instanceof AddLessonActivity ? new ImageSaveTarget(this, (AddLessonActivity) activity)
                                        : new LessonImageCallback(this, activity));
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Runs ocrDataStore.initLanguage for one language code on a worker thread and skips it when
     * the task is cancelled or the activity is gone or destroyed; errors are only printed.
     */
    public final class OcrDataDownloadTask extends AsyncTask {
        public WeakReference<UpdateLessonActivity> activityRef = new WeakReference<>(UpdateLessonActivity.this);

        @Override
        public final Object doInBackground(Object[] params) {
            String languageCode = ((String[]) params)[0];
            UpdateLessonActivity activity = this.activityRef.get();
            if (activity != null && !isCancelled() && !activity.isDestroyed()) {
                try {
                    activity.ocrDataStore.initLanguage(languageCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public final void onPreExecute() {
        }

        @Override
        public final void onPostExecute(Object result) {
        }
    }
}
