/*
 * Opens UpdateLessonActivity for the tapped lesson row, passing its id as the LESSON_ID extra, or
 * -1 when the list slot is null; CLEAR_TOP closes any activities above an existing
 * UpdateLessonActivity in the task.
 */
package app.callbacks;

import android.content.Intent;

import com.ixlatra.pashtoenglishtranslator.UpdateLessonActivity;

import adapters.ItemClickListener;

public final class LessonClickListener implements ItemClickListener {
    public final LessonSwipeCallback adapter;

    public LessonClickListener(LessonSwipeCallback adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(int i) {
        Intent intent = new Intent(adapter.activity, UpdateLessonActivity.class);
        int lessonId = -1;
        if (adapter.activity.lessons.get(i) != null)
            lessonId = adapter.activity.lessons.get(i).id;
        intent.putExtra("LESSON_ID", lessonId);
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        adapter.activity.startActivity(intent);
    }
}
