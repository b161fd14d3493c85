package app.definition;

import android.view.View;

import com.ixlatra.pashtoenglishtranslator.TTMABaseActivity;
import com.ixlatra.pashtoenglishtranslator.view.DefinitionItemView;

/**
 * Forwards a click to the view's edit callback; it does nothing if none is set.
 */
public final class DefinitionItemEditListener implements View.OnClickListener {
    public final DefinitionItemView view;

    public DefinitionItemEditListener(DefinitionItemView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // The cast throws unless the activity also implements DefinitionItemEditCallback.
        TTMABaseActivity editCallback = view.editCallback;
        if (editCallback != null) {
            ((DefinitionItemEditCallback) editCallback).editItem(view);
        }
    }
}
