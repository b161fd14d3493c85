package app.callbacks;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlatra.pashtoenglishtranslator.YourLessonsActivity;

import adapters.SwipeActionCallback;

/**
 * Swipe callback that holds its lessons activity, so the listeners can reach the activity's list
 * and database helper.
 */
public final class LessonSwipeCallback extends SwipeActionCallback {
    public final YourLessonsActivity activity;

    public LessonSwipeCallback(YourLessonsActivity activity, Context context, RecyclerView recyclerView) {
        // The parent attaches the touch helper before the listeners below exist. getSwipeDirs
        // reads them on each swipe, so both directions still work.
        super(context, recyclerView);
        this.activity = activity;
        // A row swiped right opens the lesson editor, one swiped left asks to delete the lesson.
        swipeRightListener = new LessonClickListener(this);
        swipeLeftListener = new LessonDeleteClickListener(this);
    }
}
