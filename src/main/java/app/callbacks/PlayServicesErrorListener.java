package app.callbacks;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * OK button of the "Google Play Service is out of date!" dialog: opens what resolves the error
 * (the store page of Play services to install or update it, or its settings to enable it).
 */
public final class PlayServicesErrorListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int errorCode;

    public PlayServicesErrorListener(Activity activity, int errorCode) {
        this.activity = activity;
        this.errorCode = errorCode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Null for a code that has no resolution.
        Intent intent = GoogleApiAvailability.getInstance().getErrorResolutionIntent(activity, errorCode, null);
        if (intent != null) {
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no store or settings screen on this device
            }
        }
    }
}
