package app.definition;

import android.view.View;

import com.ixlatra.pashtoenglishtranslator.TTMABaseActivity;
import com.ixlatra.pashtoenglishtranslator.view.DefinitionItemView;

/**
 * Forwards a click as action 1 to the view's OCR callback; it does nothing if none is set.
 */
public final class DefinitionItemOcrTermAltListener implements View.OnClickListener {
    public final DefinitionItemView view;

    public DefinitionItemOcrTermAltListener(DefinitionItemView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // The cast throws unless the activity also implements DefinitionItemOcrCallback.
        TTMABaseActivity ocrCallback = view.ocrCallback;
        // Reading the field once keeps the null check and the cast on the same object even if the
        // field is set again meanwhile.
        if (ocrCallback != null) {
            ((DefinitionItemOcrCallback) ocrCallback).startOcr(view, 1);
        }
    }
}
