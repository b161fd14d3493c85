package listener;

import data.HistoryEntry;

/**
 * The screen hosting a HistoryAdapter: moves a row into a lesson.
 */
public interface HistoryItemListener {
    void moveToFolder(HistoryEntry entry);
}
