package app.definition;

import android.view.View;

import com.ixlatra.pashtoenglishtranslator.view.DefinitionItemView;

/**
 * Saves only when a save callback exists and the definition text is not empty.
 */
public final class DefinitionItemConfirmListener implements View.OnClickListener {
    public final DefinitionItemView view;

    public DefinitionItemConfirmListener(DefinitionItemView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // Whitespace-only text still counts as non-empty and is saved.
        if (view.saveCallback != null && !"".contentEquals(view.definitionText.getText().toString())) {
            ((DefinitionItemSaveCallback) view.saveCallback).save(view);
        }
    }
}
