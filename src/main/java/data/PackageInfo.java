package data;

/** One downloadable lesson package of the package list. */
public class PackageInfo {
    public String name;
    /**
     * As listed for the package, not counted from its JSON here.
     */
    public int wordCount;
    public int rate;
    public String imageUrl;
    /** URL of the package's JSON file. */
    public String jsonUrl;
}
