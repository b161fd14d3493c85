/*
 * View click handler with an empty body; the search view registers it.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.view.View;

public final class EmptyClickListener
        implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
