package app.definition;

import android.view.View;

import com.ixlatra.pashtoenglishtranslator.view.DefinitionItemView;

/**
 * Opens the picture chooser only when an image callback exists and the definition text is not empty.
 */
public final class DefinitionItemImageClickListener implements View.OnClickListener {
    public final DefinitionItemView view;

    public DefinitionItemImageClickListener(DefinitionItemView view) {
        this.view = view;
    }

    /**
     * v is not used, and the checks read the held item view. Without an image callback the click
     * does nothing.
     */
    @Override
    public final void onClick(View v) {
        // Whitespace-only text still counts as non-empty and opens the chooser.
        if (view.imageCallback != null && !"".contentEquals(view.definitionText.getText().toString())) {
            ((DefinitionItemImageCallback) view.imageCallback).chooseImage(view);
        }
    }
}
