package app.callbacks;

import android.app.Activity;
import android.content.DialogInterface;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * OK button of the "Google Play Service is out of date!" dialog: hands the error to Play services,
 * whose own dialog offers the fix (install, update or enable).
 */
public class PlayServicesErrorListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int errorCode;

    public PlayServicesErrorListener(Activity activity, int errorCode) {
        this.activity = activity;
        this.errorCode = errorCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closed first, so only the Play services dialog remains on screen.
        dialog.dismiss();
        // 0 is the request code passed along with the error dialog.
        GoogleApiAvailability.getInstance().showErrorDialogFragment(activity, errorCode, 0);
    }
}
