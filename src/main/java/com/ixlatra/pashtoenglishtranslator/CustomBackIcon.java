package com.ixlatra.pashtoenglishtranslator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The back icon of the screens' title bars, inflated from the layouts (R.id.img_back).
 */
public class CustomBackIcon extends ImageView {
    public CustomBackIcon(Context context) {
        super(context);
    }

    /**
     * The attribute constructor is what layout inflation calls; without it, inflating from XML
     * throws.
     */
    public CustomBackIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
