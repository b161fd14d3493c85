/*
 * Darkens or tints a surface-colored background so it shows elevation, using theme colors read
 * once in the constructor. compositeOverlay blends the overlay color over the opaque background by
 * an elevation-based fraction. It may add a faint accent tint on top, then puts the original alpha
 * back. Any background other than the theme surface color is returned unchanged.
 */
package app.elevation;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

import com.ixlatra.pashtoenglishtranslator.R;

public final class ElevationOverlay {
    /**
     * Evaluates to 5 on the 0 to 255 scale, so the accent tint is very faint.
     */
    public static final int ACCENT_ALPHA = (int) Math.round(5.1d);

    public final int overlayColor;

    public final float density;

    public final int surfaceColor;
    public final int accentColor;
    public final boolean enabled;

    public ElevationOverlay(Context context) {
        TypedValue enabledValue = MaterialAttributes.resolve(context, R.attr.elevationOverlayEnabled);
        // Only a real boolean true enables the overlay; a missing attribute or any other type
        // leaves it off.
        this.enabled = enabledValue != null && enabledValue.type == TypedValue.TYPE_INT_BOOLEAN && enabledValue.data != 0;
        // Each missing color attribute resolves to 0.
        this.overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        this.accentColor = MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0);
        this.surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public final int compositeOverlay(int backgroundColor, float elevation) {
        float calculatedElevationOverlayFraction;
        // Alpha is dropped before the comparison, so a translucent surface color still matches.
        if (this.enabled && ColorUtils.setAlphaComponent(backgroundColor, 255) == this.surfaceColor) {
            // Zero or negative elevation, or a density that cannot be used, gives no overlay. It
            // also avoids dividing by zero. Example: elevation 4 px at density 2 gives log1p(2) ≈
            // 1.099, times 4.5 plus 2 ≈ 6.94, so the fraction is about 0.069.
            if (this.density <= 0.0f || elevation <= 0.0f) {
                calculatedElevationOverlayFraction = 0.0f;
            } else {
                // Overlay fraction grows logarithmically with elevation, capped at 1
                calculatedElevationOverlayFraction = Math.min(
                        ((((float) Math.log1p(elevation / this.density)) * 4.5f) + 2.0f) / 100.0f,
                        1.0f);
            }
            // The original alpha is saved here, because the blend below runs on an opaque copy.
            int alpha = Color.alpha(backgroundColor);
            int blended = MaterialColors.layer(ColorUtils.setAlphaComponent(backgroundColor, 255), this.overlayColor,
                    calculatedElevationOverlayFraction);
            // The accent is added only when an overlay was actually applied and an accent color
            // resolved to a value other than 0.
            if (calculatedElevationOverlayFraction > 0.0f && this.accentColor != 0) {
                blended = ColorUtils.compositeColors(ColorUtils.setAlphaComponent(this.accentColor, ACCENT_ALPHA), blended);
            }
            // The original transparency is put back on the blended result.
            return ColorUtils.setAlphaComponent(blended, alpha);
        }
        return backgroundColor;
    }
}
