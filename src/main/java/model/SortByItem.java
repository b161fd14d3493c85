package model;

/** One entry of a "sort by" spinner: its label and an optional icon (0 = none). */
public class SortByItem {
    /**
     * Plain fields, set after construction; nothing here checks them.
     */
    public String title;
    public int imageResId;
}
