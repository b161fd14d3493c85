/*
 * Starts text recognition for an item; action selects the requested operation.
 */
package app.definition;

import com.ixlatra.pashtoenglishtranslator.view.DefinitionItemView;

public interface DefinitionItemOcrCallback {
    void startOcr(DefinitionItemView item, int action);
}
