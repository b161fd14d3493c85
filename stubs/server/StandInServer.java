/*
 * Stand-in for the app's outside servers, run on this machine (loopback): the lesson-package server
 * (R.string.remote_package_url and the package files it names), the image search
 * (R.string.image_search_url) and the OCR data download (R.array.tessdata_array_language_uris).
 * It serves the files of a folder (stubs/server/www): in JSON files, a string value that starts with "/"
 * is answered as an absolute URL on the host and port the request came to. GET /search?q=... answers an
 * HTML page with an <img src="..."> for each picture whose file name holds a word of q. GET /tessdata/NAME
 * serves NAME from Debian's tesseract-ocr data (/usr/share/tesseract-ocr/VERSION/tessdata/). GET
 * /translate?sl=..&tl=..&q=... (R.string.translate_url) answers q translated word by word from the
 * term/definition pairs of the folder's JSON files (the package lessons and glossary.json), in either
 * direction; words that it does not know come back unchanged.
 * Start: java stubs/server/StandInServer.java [port, default 8765] [folder, default stubs/server/www]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
    public static final int PORT = 8765;
    static final File TESSDATA_ROOT = new File("/usr/share/tesseract-ocr");
    /** A "key": "value" member of a JSON object, as the package and glossary files write them. */
    static final Pattern MEMBER = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"");
    static final Pattern WORD = Pattern.compile("[\\p{L}\\p{M}\\p{N}]+");

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        File folder = new File(args.length > 1 ? args[1] : "stubs/server/www");
        start(port, folder);
        System.out.println("Serving " + folder.getAbsolutePath() + " on http://127.0.0.1:" + port + "/");
    }

    /** Starts serving folder on 127.0.0.1:port; waits up to a minute while another process holds the port. */
    public static HttpServer start(int port, File folder) throws IOException, InterruptedException {
        final File root = folder.getCanonicalFile();
        HttpServer server = null;
        for (int tries = 0; server == null; tries++) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (BindException e) {
                if (tries >= 300) throw e;
                Thread.sleep(200);
            }
        }
        server.createContext("/", exchange -> {
            try {
                handle(exchange, root);
            } catch (IOException e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange, File root) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        String base = "http://" + host;
        if (path.equals("/search")) {
            send(exchange, 200, "text/html; charset=utf-8", searchPage(root, base, query(exchange, "q")));
            return;
        }
        if (path.equals("/translate")) {
            String text = translate(root, query(exchange, "sl"), query(exchange, "tl"), query(exchange, "q"));
            send(exchange, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            return;
        }
        File file;
        if (path.startsWith("/tessdata/")) {
            file = tessdataFile(path.substring("/tessdata/".length()));
        } else {
            file = new File(root, path).getCanonicalFile();
            if (!file.toPath().startsWith(root.toPath())) file = null;
        }
        if (file == null || !file.isFile()) {
            send(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
        } else if (file.getName().endsWith(".json")) {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            json = json.replaceAll("(:\\s*\")/", "$1" + base.replace("$", "") + "/");
            send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } else {
            String type = file.getName().endsWith(".png") ? "image/png"
                    : file.getName().endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
            send(exchange, 200, type, Files.readAllBytes(file.toPath()));
        }
    }

    /** The <img> page for q: pictures whose file names hold the most words of q come first. */
    static byte[] searchPage(File root, String base, String q) {
        String[] words = q.toLowerCase(Locale.ROOT).trim().split("[^\\p{L}\\p{N}]+");
        List<String> found = new ArrayList<>();
        List<Integer> hits = new ArrayList<>();
        collectPictures(root, root, words, found, hits);
        StringBuilder html = new StringBuilder("<html><body>\n");
        for (int best = words.length; best > 0; best--) {
            for (int i = 0; i < found.size(); i++) {
                if (hits.get(i) == best) html.append("<img src=\"").append(base).append(found.get(i)).append("\">\n");
            }
        }
        return html.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    static void collectPictures(File root, File dir, String[] words, List<String> found, List<Integer> hits) {
        File[] files = dir.listFiles();
        if (files == null) return;
        java.util.Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                collectPictures(root, f, words, found, hits);
                continue;
            }
            String name = f.getName().toLowerCase(Locale.ROOT);
            if (!name.endsWith(".png") && !name.endsWith(".jpg")) continue;
            int count = 0;
            for (String w : words) if (!w.isEmpty() && name.contains(w)) count++;
            if (count > 0) {
                found.add("/" + root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/'));
                hits.add(count);
            }
        }
    }

    /** text from language sl to tl, word by word; a word that no word list holds stays as it is. */
    static String translate(File root, String sl, String tl, String text) throws IOException {
        Map<String, String> words = new HashMap<>();
        collectWords(root, sl, tl, words);
        Matcher m = WORD.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String known = words.get(m.group().toLowerCase(Locale.ROOT));
            m.appendReplacement(out, Matcher.quoteReplacement(known != null ? known : m.group()));
        }
        return m.appendTail(out).toString();
    }

    /** The words of every JSON object under dir that has a term and a definition, keyed in the sl to tl direction. */
    static void collectWords(File dir, String sl, String tl, Map<String, String> words) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                collectWords(f, sl, tl, words);
                continue;
            }
            if (!f.getName().endsWith(".json")) continue;
            for (String object : Files.readString(f.toPath()).split("[{}]")) {
                Map<String, String> word = new HashMap<>();
                for (Matcher m = MEMBER.matcher(object); m.find(); ) word.put(m.group(1), m.group(2));
                String term = word.get("term"), definition = word.get("definition");
                if (term == null || definition == null) continue;
                if (sl.equals(word.get("fromLanguage")) && tl.equals(word.get("toLanguage"))) {
                    words.put(term.toLowerCase(Locale.ROOT), definition);
                } else if (tl.equals(word.get("fromLanguage")) && sl.equals(word.get("toLanguage"))) {
                    words.put(definition.toLowerCase(Locale.ROOT), term);
                }
            }
        }
    }

    /** NAME from the tessdata folder of any installed tesseract-ocr data version; null if none holds it. */
    static File tessdataFile(String name) {
        if (!name.matches("[A-Za-z0-9_]+\\.traineddata")) return null;
        File[] versions = TESSDATA_ROOT.listFiles();
        if (versions == null) return null;
        for (File v : versions) {
            File f = new File(v, "tessdata/" + name);
            if (f.isFile()) return f;
        }
        return null;
    }

    static String query(HttpExchange exchange, String key) {
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return "";
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
