/*
 * Acts on the image-source dialog choice by comparing the chosen label with the camera and gallery
 * strings. Each source first checks its runtime permission and requests it when missing; with
 * permission it checks Google Play services, calling MainActivity.onServicesUnavailable when they
 * are unavailable, and otherwise opens the camera or a gallery picker.
 */
package app.callbacks;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import com.ixlatra.pashtoenglishtranslator.MainActivity;
import com.ixlatra.pashtoenglishtranslator.R;

public final class ImageSourceDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final CharSequence[] items;

    public ImageSourceDialogListener(MainActivity activity, CharSequence[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Labels are matched by text, so the dialog items may come in any order; a label matching
        // neither string does nothing.
        if (items[i].equals(activity.getResources().getString(R.string.from_camera))) {
            if (ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity.getApplicationContext()) != ConnectionResult.SUCCESS) {
                    MainActivity.onServicesUnavailable(activity);
                } else {
                    activity.openCamera();
                }
            } else {
                // Request code 8 comes back in the activity's permission-result callback; the
                // camera is not opened in this call.
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 8);
            }
        } else if (items[i].equals(activity.getResources().getString(R.string.from_gallery))) {
            if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity.getApplicationContext()) != ConnectionResult.SUCCESS) {
                    MainActivity.onServicesUnavailable(activity);
                } else {
                    try {
                        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        // The PICK result returns to the activity's onActivityResult under request
                        // code 1889.
                        activity.startActivityForResult(new Intent("android.intent.action.PICK", uri), 1889);
                    } catch (ActivityNotFoundException e) {
                        // no app available to pick an image
                    }
                }
            } else {
                // Storage permission is requested with code 9; the picker is not opened in this
                // call.
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 9);
            }
        }
    }
}
