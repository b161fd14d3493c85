package app.definition;

import com.ixlatra.pashtoenglishtranslator.view.DefinitionItemView;

/**
 * Implemented by the host activity; speak-definition listeners cast to it.
 */
public interface DefinitionItemSpeakDefinitionCallback {
    /**
     * Gets the clicked item; listeners only pass their own view.
     */
    void speakDefinition(DefinitionItemView item);
}
