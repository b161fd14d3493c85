package app.callbacks;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlatra.pashtoenglishtranslator.YourLessonsActivity;

import adapters.PagingAdapter;

/**
 * Paging adapter that holds its lessons activity, so the listeners can reach the activity's list
 * and database helper.
 */
public final class LessonAdapter extends PagingAdapter {
    public final YourLessonsActivity activity;

    public LessonAdapter(YourLessonsActivity activity, Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
        this.activity = activity;
        // A row swiped right opens the lesson editor, one swiped left asks to delete the lesson.
        swipeRightListener = new LessonClickListener(this);
        swipeLeftListener = new LessonDeleteClickListener(this);
    }
}
