package app.callbacks;

import com.ixlatra.pashtoenglishtranslator.ImageFlashCardActivity;
import com.ixlatra.pashtoenglishtranslator.model.Lesson;

import java.util.ArrayList;

/**
 * Appends one page of search results for the current name filter to the activity's lesson list.
 */
public final class LessonPageLoader2 implements Runnable {
    public final ImageFlashCardActivity activity;
    public final int page;

    public LessonPageLoader2(ImageFlashCardActivity imageFlashcardActivity, int i) {
        this.activity = imageFlashcardActivity;
        this.page = i;
    }

    @Override
    public final void run() {
        // The loading footer is removed before the rows are added.
        this.activity.lessonList.removeFooterView(this.activity.loadingBar);
        // Pages start at 1 with 15 rows each. Page 3 reads offset 30, which is rows 30 to 44.
        ArrayList<Lesson> lessonlistdatabasehelper = this.activity.dbHelper.getLessons(this.activity.lessonNameEdit.getText().toString(), (this.page - 1) * 15, 15);
        for (int index = 0; index < lessonlistdatabasehelper.size(); index++) {
            Lesson lesson = new Lesson();
            lesson.id = lessonlistdatabasehelper.get(index).id;
            lesson.name = lessonlistdatabasehelper.get(index).name;
            lesson.image = lessonlistdatabasehelper.get(index).image;
            this.activity.lessons.add(lesson);
        }
        this.activity.lessonAdapter.notifyDataSetChanged();
        // This is cleared only after the adapter is notified, so another page load can start.
        this.activity.isLoadingMore = false;
    }
}
