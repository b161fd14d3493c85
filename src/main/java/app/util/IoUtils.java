/*
 * Copies one stream into another and closes streams while swallowing IOException.
 */
package app.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.annotation.Nullable;

@Deprecated
public final class IoUtils {
    @Deprecated
    public static long copy(InputStream inputStream, OutputStream outputStream, boolean closeStreams) throws IOException {
        byte[] buffer = new byte[1024];
        long total = 0;
        try {
            for (int read = inputStream.read(buffer, 0, 1024); read != -1; read = inputStream.read(buffer, 0, 1024)) {
                total += read;
                outputStream.write(buffer, 0, read);
            }
            return total;
        } finally {
            // The finally block closes both streams even when a read or write throws; with
            // closeStreams false the caller keeps ownership of both.
            if (closeStreams) {
                closeQuietly(inputStream);
                closeQuietly(outputStream);
            }
        }
    }

    public static void closeQuietly(@Nullable Closeable closeable) {
        // Null is accepted and skipped, so callers can pass streams that were never opened.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
