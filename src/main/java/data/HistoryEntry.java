package data;

/** One row of the history table; history_type 1 = history, 2 = favorite. */
public class HistoryEntry {
    public int id;
    public String inputText;
    public String translateText;
    /** Language code of the input text (column from_language). */
    public String languageId;
    /**
     * Language code of the translation (column to_language).
     */
    public String toLanguage;
    /** Image file name under the app's files directory (column image_uri). */
    public String imageUri;
    /**
     * Milliseconds since the epoch, as addHistory stores them.
     */
    public long createdDate;
    public int historyType;
    /** No column holds it; stays null for rows read from the table. */
    public String pronunciation;
    /** In memory only: marked as known on a flash card. */
    public boolean remembered;
}
