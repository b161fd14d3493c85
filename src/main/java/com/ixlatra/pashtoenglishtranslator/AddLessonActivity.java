package com.ixlatra.pashtoenglishtranslator;

import android.view.Menu;

/**
 * Creates a lesson: a name, an icon and word rows. It is the lesson editor started without a
 * LESSON_ID, so no lesson is loaded, every row is a new word, and the save inserts the lesson with
 * its words. Started from the lesson list's add button and from the flash cards
 * (BUSINESS_DIRECTION 4).
 */
public class AddLessonActivity extends UpdateLessonActivity {
    /** Read by DismissDialogListener. */
    public static int sharedState;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Until the lesson is saved there is nothing to delete.
        menu.findItem(R.id.action_delete).setVisible(lesson != null);
        return super.onPrepareOptionsMenu(menu);
    }
}
