package app.definition;

import com.ixlatra.pashtoenglishtranslator.view.DefinitionItemView;

/**
 * Implemented by the host activity; remove listeners cast to it.
 */
public interface DefinitionItemRemoveCallback {
    void remove(DefinitionItemView definitionItem);
}
