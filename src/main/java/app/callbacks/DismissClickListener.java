/*
 * Click listener whose onClick is empty, so the click triggers no added action.
 */
package app.callbacks;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener
{
    public DismissClickListener() {}

    @Override
    public final void onClick(DialogInterface dialog, int which) {}
}
