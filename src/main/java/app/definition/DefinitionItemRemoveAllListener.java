package app.definition;

import android.view.View;

import com.ixlatra.pashtoenglishtranslator.TTMABaseActivity;
import com.ixlatra.pashtoenglishtranslator.view.DefinitionItemView;

/**
 * Forwards a click to the view's delete callback; it does nothing if none is set.
 */
public final class DefinitionItemRemoveAllListener implements View.OnClickListener {
    public final DefinitionItemView view;

    public DefinitionItemRemoveAllListener(DefinitionItemView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // The cast throws unless the activity also implements DefinitionItemDeleteCallback.
        TTMABaseActivity deleteCallback = view.deleteCallback;
        if (deleteCallback != null) {
            ((DefinitionItemDeleteCallback) deleteCallback).delete2(view);
        }
    }
}
