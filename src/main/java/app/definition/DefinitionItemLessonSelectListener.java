/*
 * Opens the add-to-lesson dialog for the item's word and the item on click. It does the same as
 * the plain lesson listener.
 */
package app.definition;

import android.view.View;

import com.ixlatra.pashtoenglishtranslator.UpdateLessonActivity;
import com.ixlatra.pashtoenglishtranslator.view.DefinitionItemView;

public final class DefinitionItemLessonSelectListener implements View.OnClickListener {
    public final DefinitionItemView view;

    public DefinitionItemLessonSelectListener(DefinitionItemView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        UpdateLessonActivity lessonActivity = view.updateLessonActivity;
        // Without a lesson activity the click has no effect.
        if (lessonActivity != null) {
            lessonActivity.showAddToLessonDialog(view.word, view);
        }
    }
}
