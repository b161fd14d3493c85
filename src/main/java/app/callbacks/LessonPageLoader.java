package app.callbacks;

import com.ixlatra.pashtoenglishtranslator.LessonDetailActivity;
import com.ixlatra.pashtoenglishtranslator.model.Lesson;

import java.util.ArrayList;

/**
 * Appends one page of 15 lessons matching the current search text to the list, then clears
 * loadingMore.
 */
public final class LessonPageLoader implements Runnable
{
    public final LessonDetailActivity activity;
    public final int page;

    public LessonPageLoader(LessonDetailActivity activity, int page)
    {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public final void run()
    {
        this.activity.lessonListView.removeFooterView(this.activity.loadingProgress);
        // Pages are 1-based: page 1 has offset 0, page 3 has offset 30.
        ArrayList<Lesson> pageLessons = this.activity.dbHelper.getLessons(this.activity.searchView.getQuery().toString(), (page - 1) * 15, 15);
        for(int i = 0; i < pageLessons.size(); i++)
        {
            // Only id, name and icon are carried over into fresh Lesson objects.
            Lesson lesson = new Lesson();
            lesson.id = pageLessons.get(i).id;
            lesson.name = pageLessons.get(i).name;
            lesson.image = pageLessons.get(i).image;

            this.activity.lessons.add(lesson);
        }
        this.activity.lessonAdapter.notifyDataSetChanged();
        this.activity.loadingMore = false;
    }
}
