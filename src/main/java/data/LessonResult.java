package data;

import core.TitledItem;

/** A lesson as a row of the lesson picker dialog. */
public class LessonResult implements TitledItem {
    public int id;
    public String name;
    /** Icon file name under the app's files directory. */
    public String image;

    @Override
    public String getTitle() {
        // The name is both the row's label and what the picker filters on.
        return name;
    }
}
