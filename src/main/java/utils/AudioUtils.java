package utils;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.ixlatra.pashtoenglishtranslator.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * General helpers of the screens: click feedback, the volume and network checks, assets and the
 * two languages.
 */
public final class AudioUtils {
    private AudioUtils() {
    }

    /**
     * Click feedback on a tapped view: the key click sound and a short press of the view.
     */
    public static void playClickSound(Context context, View view) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
        // The view shrinks to 90% about its centre in 80 ms, then the reverse repeat grows it back
        // in another 80 ms, so a press lasts 160 ms in all.
        ScaleAnimation press = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        press.setDuration(80);
        press.setRepeatCount(1);
        press.setRepeatMode(Animation.REVERSE);
        view.startAnimation(press);
    }

    /**
     * True when the media volume, which speech plays on, is at 0.
     */
    public static boolean isVolumeOff(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Without an audio service this reports the volume as on, so callers give no volume
        // warning.
        return audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The text of an asset file, or null when it cannot be read.
     */
    public static String readAssetText(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Only the n bytes of each read are kept, because the last read usually fills the
            // buffer only in part.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The text is decoded once all bytes are in, so a UTF-8 character split between two
            // reads stays whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * True when the app bundles the sample lessons (R.string.presample_local_json_file names an
     * asset that is there), so offering to install them can work.
     */
    public static boolean canInstallSampleData(Context context) {
        String assetName = context.getString(R.string.presample_local_json_file);
        // An empty resource means no sample file, so nothing is opened.
        if ("".equals(assetName)) {
            return false;
        }
        // Opening the asset is the existence check; the stream is closed again at once.
        try (InputStream in = context.getAssets().open(assetName)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The display names of the two languages: the first language, then the second.
     */
    public static ArrayList<String> getLanguages(Context context) {
        ArrayList<String> languages = new ArrayList<>();
        // The ids go into Locale as they stand; the names come out in the device's current
        // language.
        languages.add(new Locale(context.getString(R.string.first_language_id)).getDisplayLanguage());
        languages.add(new Locale(context.getString(R.string.second_language_id)).getDisplayLanguage());
        return languages;
    }

    /**
     * True when the Play services text recognizer reads the language
     * (R.array.ocr_supported_language_codes).
     */
    public static boolean isTextRecognitionSupported(Context context, String languageId) {
        // The id must equal an entry of the array exactly.
        return Arrays.asList(context.getResources().getStringArray(R.array.ocr_supported_language_codes)).contains(languageId);
    }
}
