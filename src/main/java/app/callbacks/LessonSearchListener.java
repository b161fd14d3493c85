/*
 * Keeps a name list in step with the search box. Each typed change and each submit reloads the
 * activity's lessons from lessonDatabase with the query text. The names are then copied into the
 * list given to the constructor, and the adapter is told to redraw. Both callbacks run the same
 * steps.
 */
package app.callbacks;

import android.widget.ArrayAdapter;

import androidx.appcompat.widget.SearchView;

import com.ixlatra.pashtoenglishtranslator.UpdateLessonActivity;
import com.ixlatra.pashtoenglishtranslator.model.Lesson;

import java.util.List;

/**
 * Re-queries all lessons matching the text and shows their names in the list.
 */
public final class LessonSearchListener implements SearchView.OnQueryTextListener
{
    public final UpdateLessonActivity activity;
    /**
     * Raw list of name strings, cleared and refilled on every query. It is separate from
     * activity.lessons, which holds the Lesson objects.
     */
    public final List lessons;
    public final ArrayAdapter adapter;

    public LessonSearchListener(UpdateLessonActivity activity, List lessons, ArrayAdapter adapter)
    {
        this.activity = activity;
        this.lessons = lessons;
        this.adapter = adapter;
    }

    @Override
    public final boolean onQueryTextSubmit(String newText)
    {
        activity.lessons.clear();
        activity.lessons.addAll(activity.lessonDatabase.getLessons(newText, 0, -1));

        final String[] elements = new String[activity.lessons.size()];

        for (int i = 0; i < activity.lessons.size(); i++) {
            // String.format with %s turns a null name into the text null rather than throwing.
            elements[i] =
                    String.format("%s", ((Lesson) activity.lessons.get(i)).name);
        }

        lessons.clear();

        for (int i = 0; i < elements.length; i++) {
            lessons.add(elements[i]);
        }
        adapter.notifyDataSetChanged();

        // Returning false lets the SearchView carry on with its default handling.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText)
    {
        activity.lessons.clear();
        activity.lessons.addAll(activity.lessonDatabase.getLessons(newText, 0, -1));

        final String[] elements = new String[activity.lessons.size()];

        for (int i = 0; i < activity.lessons.size(); i++) {
            elements[i] =
                    String.format("%s", ((Lesson) activity.lessons.get(i)).name);
        }

        lessons.clear();

        for (int i = 0; i < elements.length; i++) {
            lessons.add(elements[i]);
        }
        adapter.notifyDataSetChanged();

        return false;
    }
}
