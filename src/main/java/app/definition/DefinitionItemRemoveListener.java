package app.definition;

import android.view.View;

import com.ixlatra.pashtoenglishtranslator.TTMABaseActivity;
import com.ixlatra.pashtoenglishtranslator.view.DefinitionItemView;

/**
 * Forwards a click to the view's remove callback; it does nothing if none is set.
 */
public final class DefinitionItemRemoveListener implements View.OnClickListener {
    public final DefinitionItemView view;

    public DefinitionItemRemoveListener(DefinitionItemView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // The cast throws unless the activity also implements DefinitionItemRemoveCallback.
        TTMABaseActivity removeCallback = view.removeCallback;
        if (removeCallback != null) {
            ((DefinitionItemRemoveCallback) removeCallback).remove(view);
        }
    }
}
