/*
 * The Cancel button of the remove lesson prompt; it closes the dialog and deletes nothing.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.content.DialogInterface;

public final class RemoveLessonCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
