package network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The image search: the GET of a result page and the image URLs it holds.
 */
public final class HttpUtils {
    /** The src attribute of an img tag, when it is an absolute http(s) URL. */
    private static final Pattern IMG_SRC = Pattern.compile(
            "<img\\b[^>]*?\\ssrc\\s*=\\s*[\"'](https?://[^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    /**
     * Only static helpers, so there are no instances.
     */
    private HttpUtils() {
    }

    /**
     * The body of the page, or null when it cannot be read (no network, an HTTP error status).
     * Runs on the caller's thread, so callers run it in the background.
     */
    public static String fetchPage(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each give up after 15 s, so a stalled server ends in null, not a
            // hung thread.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Result pages are served in their full HTML form only to a browser.
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Mobile Safari/537.36");
            // Only a 2xx status counts: 404 / 100 is 4, so it returns null without reading a body.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the response declares.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException | RuntimeException e) {
            // RuntimeException also covers a URL whose connection is not an HttpURLConnection,
            // since the cast fails.
            return null;
        } finally {
            if (connection != null) {
                // This runs on every path, including the early null return.
                connection.disconnect();
            }
        }
    }

    /**
     * The first image URL of the page, or "" when it has none or the page is null.
     */
    public static String findImageUrl(String html) {
        ArrayList<String> urls = findImageUrls(html);
        // Returns "" rather than null, so callers test emptiness only.
        return urls.isEmpty() ? "" : urls.get(0);
    }

    /**
     * Every absolute http(s) URL of an img tag's src, in page order; empty, never null.
     */
    public static ArrayList<String> findImageUrls(String html) {
        ArrayList<String> urls = new ArrayList<>();
        if (html == null) {
            // A null page gives an empty list.
            return urls;
        }
        Matcher matcher = IMG_SRC.matcher(html);
        while (matcher.find()) {
            // The attribute is HTML: a query string's & is written &amp; there.
            urls.add(matcher.group(1).replace("&amp;", "&"));
        }
        return urls;
    }
}
