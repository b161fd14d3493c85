package app.definition;

import com.ixlatra.pashtoenglishtranslator.view.DefinitionItemView;

/**
 * Implemented by the host activity; remove-word listeners cast to it.
 */
public interface DefinitionItemRemoveWordCallback {
    /**
     * Gets the clicked item; listeners only pass their own view.
     */
    void removeWord(DefinitionItemView definitionItem);
}
