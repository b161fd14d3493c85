/*
 * Reloads the lesson list from its first page and resets the screen around it. The first 15
 * lessons with an empty filter replace the list, and paging restarts at page 1 with a fresh total.
 * The list and add button return, the spinner goes, and selection mode and the bottom bar are
 * cleared.
 */
package app.callbacks;

import android.view.View;

import com.ixlatra.pashtoenglishtranslator.YourLessonsActivity;
import com.ixlatra.pashtoenglishtranslator.model.Lesson;

import java.util.ArrayList;

public final class YourLessonsRefreshTask implements Runnable
{
    public final YourLessonsActivity activity;

    public YourLessonsRefreshTask(YourLessonsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        // The query runs before any field changes, so the old rows stay in place until the new
        // ones are ready.
        ArrayList<Lesson> firstPage = this.activity.dbHelper.getLessons("", 0, 15);

        this.activity.currentPage = 1;
        // The total is counted with the same empty filter, so it matches the rows being paged.
        this.activity.totalLessons = this.activity.dbHelper.countLessons("");
        this.activity.lessons.clear();
        this.activity.lessons.addAll(firstPage);
        this.activity.lessonAdapter.notifyDataSetChanged();

        this.activity.lessonList.setVisibility(View.VISIBLE);
        this.activity.addButton.setVisibility(View.VISIBLE);
        this.activity.loadingBar.setVisibility(View.GONE);
        // Loading is cleared so scrolling can request the next page again, and the fresh rows
        // start unselected.
        this.activity.loadingMore = false;
        this.activity.lessonAdapter.selectionMode = false;

        this.activity.setBottomBarVisible(false);
    }
}
