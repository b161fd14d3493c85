package app.definition;

import android.view.View;

import com.ixlatra.pashtoenglishtranslator.TTMABaseActivity;
import com.ixlatra.pashtoenglishtranslator.view.DefinitionItemView;

/**
 * Forwards a click to the view's speak-definition callback; it does nothing if none is set.
 */
public final class DefinitionItemSpeakDefinitionAltListener implements View.OnClickListener {
    public final DefinitionItemView view;

    public DefinitionItemSpeakDefinitionAltListener(DefinitionItemView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // The cast throws unless the activity also implements DefinitionItemSpeakDefinitionCallback.
        TTMABaseActivity speakDefinitionCallback = view.speakDefinitionCallback;
        // The callback is read into a local once, so the null test and the cast see the same
        // object even if the view's field is changed meanwhile.
        if (speakDefinitionCallback != null) {
            ((DefinitionItemSpeakDefinitionCallback) speakDefinitionCallback).speakDefinition(view);
        }
    }
}
