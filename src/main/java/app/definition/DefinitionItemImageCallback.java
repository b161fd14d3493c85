/*
 * Lets the caller pick an image for a given definition item.
 */
package app.definition;

import com.ixlatra.pashtoenglishtranslator.view.DefinitionItemView;

public interface DefinitionItemImageCallback {
    void chooseImage(DefinitionItemView definitionItem);
}
