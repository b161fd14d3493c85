/*
 * Click listener with an empty onClick, so choosing this option runs no code of its own.
 */
package app.callbacks;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener
{
    public CancelClickListener() {}

    @Override
    public final void onClick(DialogInterface dialog, int which) {}
}
