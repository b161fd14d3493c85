package app.definition;

import com.ixlatra.pashtoenglishtranslator.view.DefinitionItemView;

/**
 * Implemented by the host activity; speak-term listeners cast to it.
 */
public interface DefinitionItemSpeakTermCallback {
    /**
     * Gets the clicked item; listeners only pass their own view.
     */
    void speakTerm(DefinitionItemView definitionItem);
}
