/*
 * Carries out a confirmed lesson deletion: removes the lesson from the database, deletes the image
 * files of the lesson and its words from app storage, then drops it from the on-screen list and
 * total count.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.util.Log;

import com.ixlatra.pashtoenglishtranslator.model.Lesson;
import com.ixlatra.pashtoenglishtranslator.model.Word;

import java.io.File;
import java.util.ArrayList;

import util.StringUtils;

public final class DeleteLessonConfirmListener implements DialogInterface.OnClickListener {
    public final LessonSwipeCallback adapter;
    public final Lesson lesson;

    public DeleteLessonConfirmListener(LessonSwipeCallback lessonAdapter, Lesson lesson) {
        this.adapter = lessonAdapter;
        this.lesson = lesson;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Words are read before the lesson is deleted so their image paths are still at hand.
        ArrayList<Word> arrayList = adapter.activity.dbHelper.getWords(lesson.id);
        adapter.activity.dbHelper.deleteLesson(lesson.id);
        ArrayList<String> attachmentsToDelete = new ArrayList<>();
        if (!StringUtils.isEmpty(lesson.image)) {
            attachmentsToDelete.add(lesson.image);
        }
        for (Word word : arrayList) {
            if (!StringUtils.isEmpty(word.imagePath)) {
                attachmentsToDelete.add(word.imagePath);
            }
        }
        // Paths are relative to getFilesDir(); a file that is missing, or already removed through
        // a duplicate path, is skipped, and a failed delete is only logged.
        for (String attachment : attachmentsToDelete) {
            File file = new File(adapter.activity.getFilesDir() + "/" + attachment);
            if (file.exists()) {
                if (!file.delete())
                    Log.d("TTMA_LOG", "Can't delete file " + file.getAbsolutePath());
            }
        }
        adapter.activity.lessons.remove(lesson);
        adapter.activity.totalLessons--;
        adapter.activity.lessonAdapter.notifyDataSetChanged();
    }
}
