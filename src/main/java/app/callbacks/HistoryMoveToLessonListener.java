/*
 * Moves a history entry into the lesson picked in a search dialog. It builds a Lesson from the
 * chosen result and has the activity's database helper add the entry to it. It then takes the
 * entry out of the shown list, lowers the activity's counter and its text by one, and closes the
 * dialog. All of this touches the activity's views and list, so it must run on the UI thread.
 */
package app.callbacks;

import com.ixlatra.pashtoenglishtranslator.HistoryActivity;
import com.ixlatra.pashtoenglishtranslator.R;
import com.ixlatra.pashtoenglishtranslator.model.Lesson;

import data.HistoryEntry;
import data.LessonResult;
import dialogs.DialogCallback;
import dialogs.SearchDialog;

public final class HistoryMoveToLessonListener implements DialogCallback<LessonResult> {
    public final HistoryActivity historyActivity;
    public final HistoryEntry entry;

    public HistoryMoveToLessonListener(HistoryActivity historyActivity, HistoryEntry entry) {
        super();
        this.historyActivity = historyActivity;
        this.entry = entry;
    }

    @Override
    public final void onResult(SearchDialog dialog, LessonResult lessonResult) {
        // Only id, name and image are copied over; the database call gets a fresh Lesson
        // built from the result.
        Lesson lesson = new Lesson();
        lesson.id = lessonResult.id;
        lesson.name = lessonResult.name;
        lesson.image = lessonResult.image;
        historyActivity.dbHelper.addToLesson(entry, lesson);
        // Removal is by object, so it works whatever position the entry holds; the whole list is
        // then redrawn.
        historyActivity.entries.remove(entry);
        historyActivity.adapter.notifyDataSetChanged();
        --historyActivity.count;
        historyActivity.countText.setText(historyActivity.getResources().getString(R.string.counter, historyActivity.count));
        dialog.dismiss();
    }
}
