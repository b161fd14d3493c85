package com.ixlatra.pashtoenglishtranslator.model;

/**
 * One row of the lesson table. The ids -1 and -2 stand for the History and Favorites pseudo
 * lessons, which are never stored.
 */
public class Lesson {
    /**
     * Boxed, so a Lesson that was neither read nor inserted has a null id, not 0.
     */
    public Integer id;
    public String name;
    /** Icon file name under the app's files directory (column icon_uri). */
    public String image;
    /** In memory only: marked in the multi-select mode of the lesson list. */
    public boolean selected;
}
