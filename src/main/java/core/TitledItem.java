package core;

/** An item a searchable list shows and filters by its title. */
public interface TitledItem {
    /**
     * The text shown for the item and matched by the list's filter.
     */
    String getTitle();
}
