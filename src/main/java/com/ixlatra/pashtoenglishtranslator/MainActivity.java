package com.ixlatra.pashtoenglishtranslator;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.startapp.sdk.ads.banner.Banner;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.callbacks.BannerAdSetupTask;
import app.callbacks.ClearInputTask;
import app.callbacks.ClearOutputTask;
import app.callbacks.DelayedEnableTask;
import app.callbacks.ImageSourceDialogListener;
import app.callbacks.MainBannerListener;
import app.callbacks.MenuAdapter;
import app.callbacks.PreferenceStore;
import database.HistoryDatabase;
import network.HttpUtils;
import ocr.TesseractHelper;
import utils.AdHelper;
import utils.AudioUtils;
import utils.SpeechManager;

/**
 * The translator's main screen: the input and output fields, filled from the extras that the
 * history list sends when a row is reopened. Translate sends the input to the translation server
 * (R.string.translate_url) in the direction fromLanguage to toLanguage, which the swap button
 * exchanges; each translation is saved to the history, and the favourite button saves the shown
 * one as a favourite. Its picture button reads the input from a photo or a
 * gallery picture (CaptureTextActivity). The drawer menu (MenuAdapter) opens the other screens, and
 * the footer banner (AdMob or StartApp) sits below the content and the new-feature card.
 */
public class MainActivity extends TTMABaseActivity {
    public EditText inputText;
    public TextView outputText;
    public String fromLanguage;
    public String toLanguage;
    /** Shows the direction; a tap swaps it. */
    public Button swapButton;
    /** The history and favourite rows that translations are saved as. */
    public HistoryDatabase historyDatabase;
    /** The Tesseract engine of the input language, ready once DelayedEnableTask has loaded it. */
    public TesseractHelper engine;
    public boolean engineReady;
    /** The picture button. */
    public View engineButton;
    /** The language the picture text is read in: the input language. */
    public String language;
    public Uri cameraImageUri;
    public Handler handler = new Handler(Looper.getMainLooper());
    public DrawerLayout drawerLayout;
    public MenuAdapter menuAdapter;
    /** The drawer's ad helper (its interstitial), also the banner's request. */
    public AdHelper adHelper;
    public AdView adView;
    public ViewGroup adViewContainer;
    public Banner startAppBanner;
    public PreferenceStore featureSettings;
    public View newFeatureCard;
    public View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        inputText = findViewById(R.id.et_input);
        outputText = findViewById(R.id.tv_output);
        engineButton = findViewById(R.id.btn_read_picture);
        engineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureSourceDialog();
            }
        });
        findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is cleared first, then output, in the order they were posted.
                handler.post(new ClearInputTask(MainActivity.this));
                handler.post(new ClearOutputTask(MainActivity.this));
            }
        });
        findViewById(R.id.btn_translate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                translateInput();
            }
        });
        findViewById(R.id.btn_favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFavorite();
            }
        });
        swapButton = findViewById(R.id.btn_swap);
        swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String from = fromLanguage;
                fromLanguage = toLanguage;
                toLanguage = from;
                // The swapped direction is stored, so the next launch opens with it.
                featureSettings.setLanguages(fromLanguage, toLanguage);
                showDirection();
                // showDirection has dropped the loaded engine; this readies the engine of the new
                // input language.
                new InitTask().start();
            }
        });
        featureSettings = new PreferenceStore(this);
        fromLanguage = featureSettings.getFromLanguage();
        // TO_LANGUAGE is read straight from the preferences; "" means nothing has been stored yet.
        toLanguage = featureSettings.preferences.getString("TO_LANGUAGE", "");
        // The default direction is the first language to the second.
        if ("".equals(fromLanguage)) {
            fromLanguage = getString(R.string.first_language_id);
        }
        if ("".equals(toLanguage)) {
            toLanguage = getString(R.string.second_language_id);
        }
        historyDatabase = new HistoryDatabase(this);
        engine = new TesseractHelper(this);
        // The shared speech engines are made at launch, so their languages are known when a lesson opens.
        SpeechManager.instance.init(getApplicationContext(), null, null, null, null);
        if (savedInstanceState != null) {
            // A recreation while the camera app is open would otherwise lose the file that request
            // 1888 writes to.
            cameraImageUri = savedInstanceState.getParcelable("CAMERA_IMAGE_URI");
        }
        // setupDrawer must run before setupBanner, which uses the adHelper it takes from the menu
        // adapter.
        setupDrawer();
        setupBanner();
        showIntent(getIntent());
    }

    /** The drawer: a header and the 12 rows of R.array.menu_titles and R.array.menu_icons. */
    private void setupDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        String[] titles = getResources().getStringArray(R.array.menu_titles);
        TypedArray iconArray = getResources().obtainTypedArray(R.array.menu_icons);
        int[] icons = new int[iconArray.length()];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = iconArray.getResourceId(i, 0);
        }
        iconArray.recycle();
        menuAdapter = new MenuAdapter(this, titles, icons, getString(R.string.app_name), getString(R.string.developer_id));
        // The drawer and the banner share this one helper, and onDestroy destroys it once.
        adHelper = menuAdapter.adHelper;
        RecyclerView menuList = findViewById(R.id.rv_menu);
        menuList.setLayoutManager(new LinearLayoutManager(this));
        menuList.setAdapter(menuAdapter);
    }

    /**
     * One banner network is used and the other banner stays hidden; their listeners move the
     * content and the new-feature card around the banner.
     */
    private void setupBanner() {
        contentView = findViewById(R.id.ll_main_content);
        newFeatureCard = findViewById(R.id.cv_new_feature);
        adViewContainer = findViewById(R.id.ad_view_container);
        startAppBanner = findViewById(R.id.startappAdView);
        if (!featureSettings.shouldShowNewFeature()) {
            newFeatureCard.setVisibility(View.GONE);
        }
        findViewById(R.id.btn_new_feature_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                featureSettings.markNewFeatureSeen();
                newFeatureCard.setVisibility(View.GONE);
            }
        });
        // StartApp and AdMob are exclusive: the unused network's view is hidden.
        if (adHelper.isStartAppEnabled()) {
            adViewContainer.setVisibility(View.GONE);
            startAppBanner.setBannerListener(new MainBannerListener(this));
        } else {
            startAppBanner.setVisibility(View.GONE);
            // Posted so the container's width is known when the banner size is chosen.
            adViewContainer.post(new BannerAdSetupTask(this));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the first intent.
        setIntent(intent);
        showIntent(intent);
    }

    private void showIntent(Intent intent) {
        // A history row's direction replaces the current one, but unlike a swap it is not stored.
        // TO_LANGUAGE is taken only together with FROM_LANGUAGE.
        if (intent.hasExtra("FROM_LANGUAGE")) {
            fromLanguage = intent.getStringExtra("FROM_LANGUAGE");
            toLanguage = intent.getStringExtra("TO_LANGUAGE");
        }
        if (intent.hasExtra("INPUT_TEXT")) {
            inputText.setText(intent.getStringExtra("INPUT_TEXT"));
            outputText.setText(intent.getStringExtra("TRANSLATE_TEXT"));
        }
        showDirection();
    }

    /** The picture button reads the input language; its engine is readied again in onResume or by the swap. */
    private void showDirection() {
        swapButton.setText(getString(R.string.swap_languages, fromLanguage, toLanguage));
        language = fromLanguage;
        // The loaded engine belongs to the old input language. The button stays visible only where
        // Play services can read the new one, until InitTask loads its engine.
        engineReady = false;
        refreshEngineState(this);
    }

    /** The engine's data may have been downloaded meanwhile (lesson editor), so it is checked again. */
    @Override
    protected void onResume() {
        super.onResume();
        if (!engineReady) {
            new InitTask().start();
        }
    }

    /** The translation of text, or null when the server cannot be reached; run it off the main thread. */
    public static String fetchTranslation(Context context, String fromLanguage, String toLanguage, String text) {
        try {
            // {1} and {2} become the language ids and the encoded text is appended. For example,
            // "good day" is sent as "good+day".
            return HttpUtils.fetchPage(context.getString(R.string.translate_url).replace("{1}", fromLanguage)
                    .replace("{2}", toLanguage) + URLEncoder.encode(text, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /** Translates the input in the background; the answer is shown and saved as a history row. */
    public final void translateInput() {
        final String input = inputText.getText().toString();
        // Blank or whitespace-only input sends no request.
        if (input.trim().isEmpty()) {
            Toast.makeText(this, R.string.input_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        // The direction is copied, so a swap during the request doesn't change what is saved with
        // this translation.
        final String from = fromLanguage;
        final String to = toLanguage;
        new Thread() {
            @Override
            public void run() {
                final String translation = fetchTranslation(MainActivity.this, from, to, input);
                // The view and the database are touched only on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (translation == null) {
                            Toast.makeText(MainActivity.this, R.string.no_connection, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        outputText.setText(translation);
                        // Kind 1 is a history row; saveFavorite uses 2 for a favourite.
                        historyDatabase.addHistory(input, translation, from, to, 1);
                    }
                });
            }
        }.start();
    }

    /** Saves the shown input and translation as a favourite; nothing before a translation shows. */
    public final void saveFavorite() {
        String output = outputText.getText().toString();
        if (output.isEmpty()) {
            return;
        }
        historyDatabase.addHistory(inputText.getText().toString(), output, fromLanguage, toLanguage, 2);
        Toast.makeText(this, R.string.favorite_saved, Toast.LENGTH_SHORT).show();
    }

    /** Shows the picture button while the input language can be read: by Play services or by the loaded engine. */
    public static void refreshEngineState(MainActivity activity) {
        // The loaded engine or Play services is enough; neither means no button.
        boolean readable = activity.engineReady || AudioUtils.isTextRecognitionSupported(activity, activity.language);
        activity.engineButton.setVisibility(readable ? View.VISIBLE : View.GONE);
    }

    /** The camera or gallery choice of the picture button. */
    public final void showPictureSourceDialog() {
        CharSequence[] items = {getString(R.string.from_camera), getString(R.string.from_gallery)};
        new android.app.AlertDialog.Builder(this).setTitle(R.string.app_name).setIcon(R.drawable.app_icon)
                .setItems(items, new ImageSourceDialogListener(this, items)).create().show();
    }

    /** Takes a photo into cache/images (shared through the FileProvider); it comes back as request 1888. */
    public final void openCamera() {
        try {
            File imagesDir = new File(getCacheDir(), "images/");
            // The result of mkdirs is not checked. If the folder cannot be made, createTempFile
            // throws and the toast below shows.
            imagesDir.mkdirs();
            File file = File.createTempFile("temp_", ".jpg", imagesDir);
            // This authority must equal the one of the FileProvider declared for the app, or
            // getUriForFile throws.
            cameraImageUri = FileProvider.getUriForFile(this, "com.ixlatra.pashtoenglishtranslator.fileprovider", file);
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri), 1888);
        } catch (IOException | ActivityNotFoundException e) {
            Toast.makeText(this, R.string.device_not_support_activity, Toast.LENGTH_LONG).show();
        }
    }

    /** Play services cannot read pictures here: the lesson editor's dialog tells why. */
    public static void onServicesUnavailable(MainActivity activity) {
        UpdateLessonActivity.showPlayServicesErrorDialog(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request comes back with no results and counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // 8: camera permission, 9: gallery permission
        if (requestCode == 8) {
            if (granted) {
                openCamera();
            } else {
                Toast.makeText(this, R.string.permission_camera_rationale, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 9) {
            if (granted) {
                try {
                    // Without a gallery app the tap silently does nothing.
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1889);
                } catch (ActivityNotFoundException ignored) {
                }
            } else {
                Toast.makeText(this, R.string.permission_gallery, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2084: back from the overlay permission page (drawer row 3), which sets no result code
        if (requestCode == 2084) {
            // Before Android M there is no overlay permission to grant; canDrawOverlays exists
            // only from M.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
                MenuAdapter.ensureWatcherServiceRunning(menuAdapter);
            }
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        // 1888: photo taken, 1889: gallery picture, 10: text read from it
        if (requestCode == 1888 || (requestCode == 1889 && data != null)) {
            Intent intent = new Intent(this, CaptureTextActivity.class);
            intent.putExtra("IMAGE_URI", requestCode == 1888 ? cameraImageUri : data.getData());
            // The text is read in the input language as it is at this moment.
            intent.putExtra("FROM_LANGUAGE", language);
            startActivityForResult(intent, 10);
        } else if (requestCode == 10 && data != null) {
            inputText.setText(data.getStringExtra("SELECTED_TEXT"));
            // The old translation is cleared because it belonged to the replaced input.
            outputText.setText("");
        }
    }

    /** The photo's address outlives a recreation while the camera app is open. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("CAMERA_IMAGE_URI", cameraImageUri);
    }

    @Override
    protected void onDestroy() {
        engine.release();
        historyDatabase.close();
        adHelper.destroy();
        // adView is never assigned in this class, so it may still be null here.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Readies the engine of the input language: its data is checked off the main thread, and when
     * it is there DelayedEnableTask loads it on the main thread and shows the picture button.
     */
    public class InitTask extends Thread {
        @Override
        public void run() {
            // This runs on the worker thread; only the loading is handed to the main thread.
            new Listener().onChecked(engine.hasLanguageData(language));
        }

        /** Hands the data check on to the main thread. */
        public class Listener {
            public void onChecked(boolean hasData) {
                // Without data nothing is posted, and the button stays as showDirection left it.
                if (hasData) {
                    handler.post(new DelayedEnableTask(new Result()));
                }
            }

            /** What DelayedEnableTask works on. */
            public class Result {
                public MainActivity activity() {
                    return MainActivity.this;
                }
            }
        }
    }
}
