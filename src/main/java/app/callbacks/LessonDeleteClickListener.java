/*
 * Asks for confirmation before deleting the lesson at a given row, naming it in the message; OK
 * hands off to DeleteLessonConfirmListener and Cancel just dismisses.
 */
package app.callbacks;

import com.ixlatra.pashtoenglishtranslator.R;
import com.ixlatra.pashtoenglishtranslator.model.Lesson;

import adapters.ItemClickListener;

public final class LessonDeleteClickListener implements ItemClickListener {
    public final LessonSwipeCallback adapter;

    public LessonDeleteClickListener(LessonSwipeCallback adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(int i) {
        Lesson lesson = adapter.activity.lessons.get(i);
        // A null list slot means there is no lesson to delete, so no dialog is shown.
        if (lesson == null)
            return;
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(adapter.activity);
        builder.setMessage(String.format(adapter.activity.getString(R.string.remove_lesson), lesson.name));
        builder.setPositiveButton(adapter.activity.getResources().getString(R.string.ok_button), new DeleteLessonConfirmListener(adapter, lesson));
        builder.setNegativeButton(adapter.activity.getResources().getString(R.string.cancel_button), new LessonDeleteCancelListener());
        // Keeping the dialog in deleteDialog gives the activity a handle to it after this call
        // returns.
        adapter.activity.deleteDialog = builder.show();
    }
}
