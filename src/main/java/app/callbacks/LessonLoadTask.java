/*
 * Appends the next page of lessons matching the search query to the activity's list, 15 at a time,
 * then marks the load finished.
 */
package app.callbacks;

import com.ixlatra.pashtoenglishtranslator.YourLessonsActivity;
import com.ixlatra.pashtoenglishtranslator.model.Lesson;

import java.util.ArrayList;

public final class LessonLoadTask implements Runnable {
    public final YourLessonsActivity activity;
    public final int page;

    public LessonLoadTask(YourLessonsActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public final void run() {
        // The list's last entry is dropped first, so the list must not be empty; the removed index
        // equals the new size.
        activity.lessons.remove(activity.lessons.size() - 1);
        activity.lessonAdapter.notifyItemRemoved(activity.lessons.size());
        // page counts from 1: page 2 gives offset 15 and limit 15, i.e. rows 16 to 30.
        ArrayList<Lesson> list = activity.dbHelper.getLessons(activity.searchView.getQuery().toString(), (page - 1) * 15, 15);
        for (int i = 0; i < list.size(); i++) {
            Lesson lesson = new Lesson();
            lesson.id = list.get(i).id;
            lesson.name = list.get(i).name;
            lesson.image = list.get(i).image;
            activity.lessons.add(lesson);

        }
        activity.lessonAdapter.notifyDataSetChanged();
        activity.loadingMore = false;
    }
}
