package ocr;

import android.content.Context;

import com.ixlatra.pashtoenglishtranslator.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The Tesseract engine of the OCR capture, with its trained data under dataPath/tessdata/. Declared
 * here with what the lesson editors call; the engine itself (initLanguage, release) is written with
 * the OCR capture.
 */
public class TesseractHelper {
    /** The parent folder of tessdata/. */
    public final String dataPath;
    private final Context context;

    public TesseractHelper(Context context) {
        this.context = context.getApplicationContext();
        this.dataPath = context.getFilesDir() + "/tesseract";
    }

    /**
     * True when every data file of the language (R.array.tessdata_file_list, found through its id
     * or "id-COUNTRY" in R.array.tessdata_array_language_codes) is in tessdata/.
     */
    public boolean hasLanguageData(String languageId) {
        String countryCode = context.getString(languageId.equals(context.getString(R.string.second_language_id))
                ? R.string.second_country_code : R.string.first_country_code);
        List<String> codes = Arrays.asList(context.getResources().getStringArray(R.array.tessdata_array_language_codes));
        int index = codes.indexOf(languageId) != -1 ? codes.indexOf(languageId) : codes.indexOf(languageId + "-" + countryCode);
        if (index == -1) {
            return false;
        }
        for (String name : context.getResources().getStringArray(R.array.tessdata_file_list)[index].split(",")) {
            if (!new File(dataPath + "/tessdata/" + name).exists()) {
                return false;
            }
        }
        return true;
    }

    /** Starts the engine on the language's data. */
    public void initLanguage(String languageId) throws Exception {
        throw new UnsupportedOperationException("the Tesseract engine comes with the OCR capture");
    }

    /** Ends the engine. */
    public void release() {
    }
}
