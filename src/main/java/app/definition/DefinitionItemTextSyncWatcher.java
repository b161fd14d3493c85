/*
 * Keeps the item's Word definition in step with the edited text. Each finished edit replaces the
 * whole definition with the field's full contents.
 */
package app.definition;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixlatra.pashtoenglishtranslator.model.Word;
import com.ixlatra.pashtoenglishtranslator.view.DefinitionItemView;

public final class DefinitionItemTextSyncWatcher implements TextWatcher {
    public final DefinitionItemView view;

    public DefinitionItemTextSyncWatcher(DefinitionItemView view) {
        this.view = view;
    }

    /**
     * Only afterTextChanged acts, because it sees the final text; these two callbacks are left
     * empty.
     */
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        Word word = view.word;
        // If no word is bound yet, the edit is not stored anywhere.
        if (word != null) {
            word.definition = editable.toString();
        }
    }
}
