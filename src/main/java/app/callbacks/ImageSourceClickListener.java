/*
 * Turns a pick in the image-source dialog into an action on UpdateLessonActivity by matching the
 * picked label against two string resources. A granted permission and working Play services lead
 * to the camera or a gallery pick. A missing permission is requested under its own code, and
 * failing Play services brings up the activity's error dialog. The activity handles all follow-up,
 * and this listener holds no mutable state.
 */
package app.callbacks;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import com.ixlatra.pashtoenglishtranslator.R;
import com.ixlatra.pashtoenglishtranslator.UpdateLessonActivity;

import java.util.Objects;

/**
 * Handles the camera or gallery choice, asking for the matching permission first and checking
 * the Play services availability before launching.
 */
public final class ImageSourceClickListener implements DialogInterface.OnClickListener
{
    public final UpdateLessonActivity activity;
    /**
     * Labels shown in the dialog; which indexes into this array, so an index outside it throws.
     */
    public final CharSequence[] items;

    public ImageSourceClickListener(UpdateLessonActivity activity, CharSequence[] items)
    {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        UpdateLessonActivity activity;

        // Matching by text rather than position lets the labels appear in any order; a label equal
        // to neither resource does nothing.
        if (this.items[which].equals(this.activity.getResources().getString(R.string.from_camera))) {
            activity = this.activity;
            // requireNonNull throws a NullPointerException at once if the activity field is null.
            Objects.requireNonNull(activity);
            if (ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.activity.getApplicationContext()) != ConnectionResult.SUCCESS) {
                    UpdateLessonActivity.showPlayServicesErrorDialog(this.activity);
                } else {
                    this.activity.launchCamera();
                }
            } else {
                activity = this.activity;
                Objects.requireNonNull(activity);
                // Code 8 identifies this camera request when the result reaches the activity's
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 8);
            }

        } else if (this.items[which].equals(this.activity.getResources().getString(R.string.from_gallery))) {
            activity = this.activity;
            Objects.requireNonNull(activity);
            if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.activity.getApplicationContext()) != ConnectionResult.SUCCESS) {
                    UpdateLessonActivity.showPlayServicesErrorDialog(this.activity);
                } else {
                    activity = this.activity;
                    Objects.requireNonNull(activity);
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Request code 1889 returns the picked image to the activity's
                        // onActivityResult. If no app answers ACTION_PICK, the exception is caught
                        // and the tap does nothing.
                        activity.startActivityForResult(intent, 1889);
                    } catch (ActivityNotFoundException anfe) {

                    }
                }
            } else {
                activity = this.activity;
                Objects.requireNonNull(activity);
                // Code 9 marks the storage request, distinct from the camera's 8.
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 9);
            }
        }
    }
}
