/*
 * Declares getMillis and getNanos, two long readings that each implementation supplies.
 */
package app.util;

public interface TimeSource {
    long getMillis();

    long getNanos();
}
