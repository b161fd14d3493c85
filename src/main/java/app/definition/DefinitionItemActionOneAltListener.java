package app.definition;

import android.view.View;

import com.ixlatra.pashtoenglishtranslator.TTMABaseActivity;
import com.ixlatra.pashtoenglishtranslator.view.DefinitionItemView;

/**
 * Forwards a click as action 1 to the view's action callback; it does nothing if none is set.
 */
public final class DefinitionItemActionOneAltListener implements View.OnClickListener {
    public final DefinitionItemView view;

    public DefinitionItemActionOneAltListener(DefinitionItemView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // The cast throws unless the activity also implements DefinitionItemActionCallback.
        TTMABaseActivity actionCallback = view.actionCallback;
        if (actionCallback != null) {
            ((DefinitionItemActionCallback) actionCallback).performAction(view, 1);
        }
    }
}
