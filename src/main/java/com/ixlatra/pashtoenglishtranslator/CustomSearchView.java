package com.ixlatra.pashtoenglishtranslator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SearchView;

/**
 * The search box of the lesson screens, inflated from the layouts (R.id.sv_search).
 */
public class CustomSearchView extends SearchView {
    public CustomSearchView(Context context) {
        super(context);
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        // The attribute constructor is what layout inflation calls; without it, inflating from XML
        // throws.
        super(context, attrs);
    }
}
