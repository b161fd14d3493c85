/*
 * Handles a lesson picked in the search dialog: builds a Lesson from the result's id, name and
 * image, adds the favorite to it in the database, takes it off the favorites list, decrements
 * favoriteCount, updates the counter text and closes the dialog.
 */
package app.callbacks;

import com.ixlatra.pashtoenglishtranslator.FavoriteActivity;
import com.ixlatra.pashtoenglishtranslator.R;
import com.ixlatra.pashtoenglishtranslator.model.Lesson;

import data.HistoryEntry;
import data.LessonResult;
import dialogs.DialogCallback;
import dialogs.SearchDialog;

public final class FavoriteMoveToLessonCallback implements DialogCallback<LessonResult> {
    public final FavoriteActivity activity;
    public final HistoryEntry item;

    public FavoriteMoveToLessonCallback(FavoriteActivity activity, HistoryEntry item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onResult(SearchDialog dialog, LessonResult result) {
        Lesson lesson = new Lesson();
        lesson.id = result.id;
        lesson.name = result.name;
        lesson.image = result.image;
        activity.dbHelper.addToLesson(item, lesson);
        activity.favorites.remove(item);
        activity.adapter.notifyDataSetChanged();
        // One moved entry lowers the shown count by one, keeping the counter in step with the
        // list.
        activity.favoriteCount--;
        activity.counterText.setText(activity.getResources().getString(R.string.counter, activity.favoriteCount));
        dialog.dismiss();
    }
}
