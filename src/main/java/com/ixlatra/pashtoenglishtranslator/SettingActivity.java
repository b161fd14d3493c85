/*
 * Binds two switches and two seek bars to values kept in PreferenceStore, next to one banner
 * placed by AdHelper. Each control is first set from its stored value and only then given its
 * listener, so filling the screen writes nothing back. Later changes are saved as soon as they
 * happen. The seek bars map their integer progress to the stored value and show that value in the
 * label beside them.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.startapp.sdk.ads.banner.Banner;

import app.callbacks.PreferenceStore;
import app.callbacks.SettingAdListener;
import app.callbacks.SettingBannerListener;
import utils.AdHelper;

/**
 * The settings that the speaking and flash-card screens read through PreferenceStore: auto speak,
 * speech rate, flash-card auto slide and its interval in seconds.
 */
public class SettingActivity extends TTMABaseActivity {
    public View contentView;
    public AdView adView;
    public Banner startAppBanner;
    public AdHelper adHelper;
    /**
     * Read for each control's starting value and written by every listener below.
     */
    public PreferenceStore store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        store = new PreferenceStore(this);
        contentView = findViewById(R.id.sv_setting_content);
        adView = findViewById(R.id.adView);
        startAppBanner = findViewById(R.id.startappAdView);

        // Only one banner network is used; the other banner stays hidden.
        adHelper = new AdHelper(this);
        adHelper.showBanner(adView, new SettingAdListener(this), startAppBanner, new SettingBannerListener(this));

        Switch autoSpeak = findViewById(R.id.sw_auto_speak);
        autoSpeak.setChecked(store.isAutoSpeak());
        autoSpeak.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // commit writes synchronously, so the value is stored before this callback
                // returns.
                store.preferences.edit().putBoolean("setting_auto_speak", checked).commit();
            }
        });

        Switch autoSlide = findViewById(R.id.sw_auto_slide);
        autoSlide.setChecked(store.isAutoSlide());
        autoSlide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                store.setAutoSlide(checked);
            }
        });

        // Speech rate 0.5 to 2.0 in steps of 0.1: progress 0 to 15.
        final TextView speechRateText = findViewById(R.id.tv_speech_rate);
        SeekBar speechRate = findViewById(R.id.sb_speech_rate);
        // The stored rate maps back to progress: 1.0 gives round(10) - 5 = 5, 0.5 gives 0 and 2.0
        // gives 15. Rounding keeps a rate such as 1.2, whose float times 10 may not be exactly 12,
        // on progress 7.
        speechRate.setProgress(Math.round(store.getSpeechRate() * 10) - 5);
        speechRateText.setText(getString(R.string.setting_speech_rate_title, store.getSpeechRate()));
        speechRate.setOnSeekBarChangeListener(new ProgressListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverse of the mapping above: progress 7 gives (7 + 5) / 10 = 1.2. The f suffix
                // keeps the division from truncating to an int.
                float rate = (progress + 5) / 10f;
                // Saved on every progress change, including each step of a drag, not only when the
                // thumb is released.
                store.preferences.edit().putFloat("preference_speech_rate", rate).commit();
                speechRateText.setText(getString(R.string.setting_speech_rate_title, rate));
            }
        });

        // Interval 1 to 10 seconds: progress 0 to 9.
        final TextView intervalText = findViewById(R.id.tv_flashcard_interval);
        SeekBar interval = findViewById(R.id.sb_flashcard_interval);
        // A stored interval of 3 seconds puts the thumb at progress 2.
        interval.setProgress(store.getFlashcardInterval() - 1);
        intervalText.setText(getString(R.string.setting_interval_title, store.getFlashcardInterval()));
        interval.setOnSeekBarChangeListener(new ProgressListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is stored as 1 second and progress 9 as 10, matching the label set on
                // the next line.
                store.preferences.edit().putInt("setting_flashcard_interval", progress + 1).commit();
                intervalText.setText(getString(R.string.setting_interval_title, progress + 1));
            }
        });
    }

    /** A seek bar listener that only follows the progress. */
    abstract static class ProgressListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * Touch start and stop do nothing, so a value is saved through onProgressChanged alone.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
