package listener;

import data.HistoryEntry;

/**
 * The screen hosting a HistoryAdapter: moves a row into a lesson, removes a row.
 */
public interface HistoryItemListener {
    void moveToFolder(HistoryEntry entry);

    /**
     * Removes the entry; position is the row it was shown at.
     */
    void removeItem(HistoryEntry entry, int position);
}
