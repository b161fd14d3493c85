package app.definition;

import com.ixlatra.pashtoenglishtranslator.view.DefinitionItemView;

/**
 * Implemented by the host activity; delete listeners cast to it.
 */
public interface DefinitionItemDeleteCallback {
    void delete2(DefinitionItemView item);
}
