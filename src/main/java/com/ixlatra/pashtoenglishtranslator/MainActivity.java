package com.ixlatra.pashtoenglishtranslator;

import android.content.ActivityNotFoundException;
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

import app.callbacks.BannerAdSetupTask;
import app.callbacks.ClearSearchTask;
import app.callbacks.ClearTextTask;
import app.callbacks.DelayedEnableTask;
import app.callbacks.ImageSourceDialogListener;
import app.callbacks.MenuAdapter;
import app.callbacks.PreferenceStore;
import app.callbacks.StartAppBannerListener2;
import ocr.TesseractHelper;
import utils.AdHelper;
import utils.AudioUtils;

/**
 * The translator's main screen: the input and output fields, filled from the extras that the
 * history list sends when a row is reopened. Its picture button reads the input from a photo or a
 * gallery picture (CaptureTextActivity). The drawer menu (MenuAdapter) opens the other screens, and
 * the footer banner (AdMob or StartApp) sits below the content and the new-feature card.
 */
public class MainActivity extends TTMABaseActivity {
    public EditText inputText;
    public TextView outputText;
    public String fromLanguage;
    public String toLanguage;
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
                handler.post(new ClearSearchTask(MainActivity.this));
                handler.post(new ClearTextTask(MainActivity.this));
            }
        });
        engine = new TesseractHelper(this);
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("CAMERA_IMAGE_URI");
        }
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
        featureSettings = new PreferenceStore(this);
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
        if (adHelper.isStartAppEnabled()) {
            adViewContainer.setVisibility(View.GONE);
            startAppBanner.setBannerListener(new StartAppBannerListener2(this));
        } else {
            startAppBanner.setVisibility(View.GONE);
            // Posted so the container's width is known when the banner size is chosen.
            adViewContainer.post(new BannerAdSetupTask(this));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showIntent(intent);
    }

    private void showIntent(Intent intent) {
        if (intent.hasExtra("FROM_LANGUAGE")) {
            fromLanguage = intent.getStringExtra("FROM_LANGUAGE");
            toLanguage = intent.getStringExtra("TO_LANGUAGE");
        }
        if (intent.hasExtra("INPUT_TEXT")) {
            inputText.setText(intent.getStringExtra("INPUT_TEXT"));
            outputText.setText(intent.getStringExtra("TRANSLATE_TEXT"));
        }
        language = fromLanguage != null ? fromLanguage : getString(R.string.first_language_id);
        engineReady = false;
        refreshEngineState(this);
        new InitTask().start();
    }

    /** Shows the picture button while the input language can be read: by Play services or by the loaded engine. */
    public static void refreshEngineState(MainActivity activity) {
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
            imagesDir.mkdirs();
            File file = File.createTempFile("temp_", ".jpg", imagesDir);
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
            intent.putExtra("FROM_LANGUAGE", language);
            startActivityForResult(intent, 10);
        } else if (requestCode == 10 && data != null) {
            inputText.setText(data.getStringExtra("SELECTED_TEXT"));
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
        adHelper.destroy();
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
            new Listener().onChecked(engine.hasLanguageData(language));
        }

        /** Hands the data check on to the main thread. */
        public class Listener {
            public void onChecked(boolean hasData) {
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
