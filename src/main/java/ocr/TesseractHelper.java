package ocr;

import android.content.Context;

import com.googlecode.tesseract.android.TessBaseAPI;
import com.ixlatra.pashtoenglishtranslator.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The Tesseract engine (tess-two's TessBaseAPI) of the OCR capture, with its trained data under
 * dataPath/tessdata/.
 */
public class TesseractHelper {
    /** The parent folder of tessdata/. */
    public final String dataPath;
    private final Context context;
    /** The engine started by initLanguage, null before and after release. */
    public TessBaseAPI baseApi;

    public TesseractHelper(Context context) {
        // Keeps the application context, so the helper does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.dataPath = context.getFilesDir() + "/tesseract";
    }

    /**
     * True when every data file of the language (R.array.tessdata_file_list, found through its id
     * or "id-COUNTRY" in R.array.tessdata_array_language_codes) is in tessdata/.
     */
    public boolean hasLanguageData(String languageId) {
        String[] files = dataFiles(languageId);
        if (files == null) {
            return false;
        }
        for (String name : files) {
            if (!new File(dataPath + "/tessdata/" + name).exists()) {
                return false;
            }
        }
        return true;
    }

    /** The language's entry of R.array.tessdata_file_list, or null when it has none. */
    private String[] dataFiles(String languageId) {
        // The second language id takes the second country code; every other id takes the first.
        String countryCode = context.getString(languageId.equals(context.getString(R.string.second_language_id))
                ? R.string.second_country_code : R.string.first_country_code);
        List<String> codes = Arrays.asList(context.getResources().getStringArray(R.array.tessdata_array_language_codes));
        // The exact id is tried first, then "id-COUNTRY"; for example, "ab" with country "CD"
        // tries "ab-CD".
        int index = codes.indexOf(languageId) != -1 ? codes.indexOf(languageId) : codes.indexOf(languageId + "-" + countryCode);
        // The two arrays are parallel, so entry i of the file list, a comma-separated list of
        // names, belongs to code i.
        return index == -1 ? null : context.getResources().getStringArray(R.array.tessdata_file_list)[index].split(",");
    }

    /** Starts the engine on the language's data (its LANG.traineddata files, as tesseract's "LANG1+LANG2"). */
    public synchronized void initLanguage(String languageId) throws Exception {
        // Checked before release, so a call without data leaves the running engine in place.
        if (!hasLanguageData(languageId)) {
            throw new IllegalStateException("No OCR data for " + languageId);
        }
        StringBuilder languages = new StringBuilder();
        for (String name : dataFiles(languageId)) {
            // Every listed file must exist, but only .traineddata names reach init. For example,
            // "a.traineddata,b.traineddata" gives "a+b".
            if (name.endsWith(".traineddata")) {
                languages.append(languages.length() > 0 ? "+" : "").append(name.substring(0, name.length() - ".traineddata".length()));
            }
        }
        // The old engine ends first; if init then fails, baseApi stays null.
        release();
        TessBaseAPI api = new TessBaseAPI();
        if (!api.init(dataPath, languages.toString())) {
            throw new IllegalStateException("Tesseract cannot start " + languages);
        }
        // Set only after init succeeds.
        baseApi = api;
    }

    /** Ends the engine. */
    public synchronized void release() {
        if (baseApi != null) {
            baseApi.end();
            // Set to null, so a second release does nothing.
            baseApi = null;
        }
    }
}
