package app.definition;

import com.ixlatra.pashtoenglishtranslator.view.DefinitionItemView;

/**
 * Implemented by the host activity; edit listeners cast to it.
 */
public interface DefinitionItemEditCallback {
    void editItem(DefinitionItemView definitionItem);
}
