/*
 * Runnable that appends one more page of lessons to the activity's list. It removes the loading
 * footer, queries dbHelper with the current search text, copies each row into a fresh Lesson,
 * refreshes the adapter, and only then clears isLoadingMore so the next page can be requested.
 */
package app.callbacks;

import com.ixlatra.pashtoenglishtranslator.ImageFlashCardActivity;
import com.ixlatra.pashtoenglishtranslator.model.Lesson;

import java.util.ArrayList;

public final class ImageFlashCardLessonPageLoader implements Runnable {
    public final ImageFlashCardActivity activity;
    public final int page;

    public ImageFlashCardLessonPageLoader(ImageFlashCardActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public final void run() {
        this.activity.lessonList.removeFooterView(this.activity.loadingBar);
        // Pages start at 1 and hold 15 rows, so page 3 reads offset 30, limit 15, and page 1 reads
        // from offset 0.
        ArrayList<Lesson> pageLessons = this.activity.dbHelper.getLessons(this.activity.lessonNameEdit.getText().toString(), (this.page - 1) * 15, 15);
        for (int index = 0; index < pageLessons.size(); index++) {
            Lesson lesson = new Lesson();
            lesson.id = pageLessons.get(index).id;
            lesson.name = pageLessons.get(index).name;
            lesson.image = pageLessons.get(index).image;
            this.activity.lessons.add(lesson);
        }
        this.activity.lessonAdapter.notifyDataSetChanged();
        this.activity.isLoadingMore = false;
    }
}
