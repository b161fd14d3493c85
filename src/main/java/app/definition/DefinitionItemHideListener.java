package app.definition;

import android.view.View;

import com.ixlatra.pashtoenglishtranslator.view.DefinitionItemView;

/**
 * Hides the suggestions panel on click.
 */
public final class DefinitionItemHideListener implements View.OnClickListener {
    public final DefinitionItemView view;

    public DefinitionItemHideListener(DefinitionItemView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // View.GONE, so the view also gives up its layout space.
        view.suggestionsView.setVisibility(View.GONE);
    }
}
