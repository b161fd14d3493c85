/*
 * Copies edited text into the bound Word's definition after every change. The full text replaces
 * the old value, so the last keystroke wins.
 */
package app.definition;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixlatra.pashtoenglishtranslator.model.Word;
import com.ixlatra.pashtoenglishtranslator.view.DefinitionItemView;

public final class DefinitionItemTextWatcher implements TextWatcher {
    public final DefinitionItemView view;

    public DefinitionItemTextWatcher(DefinitionItemView view) {
        this.view = view;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    /**
     * Only afterTextChanged matters, since it runs once the text is settled.
     */
    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        Word word = view.word;
        // When no word is bound, the text stays in the field only.
        if (word != null) {
            word.definition = editable.toString();
        }
    }
}
