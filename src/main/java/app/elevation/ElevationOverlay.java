package app.elevation;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

import com.ixlatra.pashtoenglishtranslator.R;

/**
 * Derives a surface color tinted for elevation from theme attributes read once at construction;
 * later theme changes are not picked up.
 */
public final class ElevationOverlay {
    /**
     * Rounds to 5, the alpha given to the accent layer.
     */
    public static final int ACCENT_ALPHA = (int) Math.round(5.1d);

    public final int overlayColor;

    public final float density;

    public final int surfaceColor;
    public final int accentColor;
    public final boolean enabled;

    public ElevationOverlay(Context context) {
        TypedValue enabledValue = MaterialAttributes.resolve(context, R.attr.elevationOverlayEnabled);
        // Type 18 is TypedValue.TYPE_INT_BOOLEAN, so only a real boolean true enables the overlay;
        // a missing attribute or any other type leaves it off.
        boolean isEnabled = enabledValue != null && enabledValue.type == 18 && enabledValue.data != 0;
        int overlay = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        int accent = MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0);
        int surface = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        float displayDensity = context.getResources().getDisplayMetrics().density;
        this.enabled = isEnabled;
        this.overlayColor = overlay;
        this.accentColor = accent;
        this.surfaceColor = surface;
        this.density = displayDensity;
    }

    /**
     * Returns the input unchanged unless the overlay is enabled and the color, ignoring alpha,
     * equals the theme surface color.
     */
    public final int compositeOverlay(int surfaceColor, float elevation) {
        float calculatedElevationOverlayFraction;
        if (this.enabled && ColorUtils.setAlphaComponent(surfaceColor, 255) == this.surfaceColor) {
            float displayDensity = this.density;
            // Zero or negative density or elevation gives fraction 0, which avoids dividing by
            // zero and skips the accent layer.
            if (displayDensity <= 0.0f || elevation <= 0.0f) {
                calculatedElevationOverlayFraction = 0.0f;
            } else {
                // Overlay fraction grows logarithmically with elevation, capped at 1
                calculatedElevationOverlayFraction = Math.min(
                        ((((float) Math.log1p((double) (elevation / displayDensity))) * 4.5f) + 2.0f) / 100.0f,
                        1.0f);
            }
            // The original alpha is kept here and put back at the end, so blending only changes
            // RGB.
            int alpha = Color.alpha(surfaceColor);
            int blended = MaterialColors.layer(ColorUtils.setAlphaComponent(surfaceColor, 255), this.overlayColor,
                    calculatedElevationOverlayFraction);
            // This reuses the parameter to hold the accent color; the original surface color is
            // not needed after this point.
            if (calculatedElevationOverlayFraction > 0.0f && (surfaceColor = this.accentColor) != 0) {
                blended = ColorUtils.compositeColors(ColorUtils.setAlphaComponent(surfaceColor, ACCENT_ALPHA), blended);
            }
            return ColorUtils.setAlphaComponent(blended, alpha);
        }
        return surfaceColor;
    }
}
