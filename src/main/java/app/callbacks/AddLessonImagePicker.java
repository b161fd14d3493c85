/*
 * Handles a choice in the add-lesson image dialog by matching the chosen label against the camera
 * and gallery strings. Each path first checks its runtime permission and asks for it when missing,
 * then checks Google Play services and shows UpdateLessonActivity's error dialog when they are
 * unavailable; only after both checks pass does the camera launch or the gallery picker start. A
 * label matching neither string does nothing.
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

import com.ixlatra.pashtoenglishtranslator.AddLessonActivity;
import com.ixlatra.pashtoenglishtranslator.R;
import com.ixlatra.pashtoenglishtranslator.UpdateLessonActivity;

import java.util.Objects;

public final class AddLessonImagePicker implements DialogInterface.OnClickListener {
    public final AddLessonActivity activity;
    /**
     * Must be the same array the dialog displays, because onClick looks up the label by the
     * clicked index i; an index outside it throws ArrayIndexOutOfBoundsException.
     */
    public final CharSequence[] items;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Labels are compared as text with the current resources, so an entry whose text differs
        // from both strings matches nothing.
        if (this.items[i].equals(this.activity.getResources().getString(R.string.from_camera))) {
            Objects.requireNonNull(this.activity);
            if (ContextCompat.checkSelfPermission(this.activity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                // A nonzero check result goes to showPlayServicesErrorDialog instead of opening the
                // camera.
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.activity.getApplicationContext()) != ConnectionResult.SUCCESS) {
                    UpdateLessonActivity.showPlayServicesErrorDialog(this.activity);
                } else {
                    this.activity.launchCamera();
                }
            } else {
                Objects.requireNonNull(this.activity);
                // Request code 8 is reported back to the activity's permission result callback;
                // this method does not open the camera after asking.
                ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.CAMERA"}, 8);
            }
        } else if (this.items[i].equals(this.activity.getResources().getString(R.string.from_gallery))) {
            Objects.requireNonNull(this.activity);
            if (ContextCompat.checkSelfPermission(this.activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                Objects.requireNonNull(this.activity);
                // Request code 9 marks the storage request when the activity's permission result
                // callback runs.
                ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 9);
            } else {
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.activity.getApplicationContext()) != ConnectionResult.SUCCESS) {
                    UpdateLessonActivity.showPlayServicesErrorDialog(this.activity);
                } else {
                    Objects.requireNonNull(this.activity);
                    try {
                        // Result code 1889 identifies the picked image in the activity's
                        // onActivityResult; if no app handles the PICK intent, the exception is
                        // swallowed and nothing happens.
                        this.activity.startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1889);
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
            }
        }
    }

    public AddLessonImagePicker(AddLessonActivity addLessonActivity, CharSequence[] items) {
        this.activity = addLessonActivity;
        this.items = items;
    }
}
