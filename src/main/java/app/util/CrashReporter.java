/*
 * A null context makes requireNonNull throw, which is caught and logged under tag CrashUtils
 * instead of reaching the caller; otherwise the method returns at once.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import java.util.Objects;

public final class CrashReporter {
    public static void addExceptionToDropBox(Context context, Throwable throwable) {
        try {
            Objects.requireNonNull(context, "null reference");
        } catch (Exception e) {
            Log.e("CrashUtils", "Error adding exception to DropBox!", e);
        }
    }
}
