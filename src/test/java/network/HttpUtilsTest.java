package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpUtilsTest {
    private static final String PAGE = "<html><body><img src=\"/logo.png\">"
            + "<div><IMG class=\"t\" SRC=\"https://img.example/a.jpg?q=tbn:1&amp;s=2\" alt=\"a\"></div>"
            + "<img src=\"data:image/gif;base64,R0lGOD\"><a href=\"http://example.org/page\">x</a>"
            + "<img alt='b' src='http://img.example/b.png'><img data-src=\"https://img.example/lazy.jpg\">"
            + "</body></html>";
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/search");
            byte[] body = (found ? PAGE : "not found").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void readsTheAbsoluteImageUrlsOfAResultPageInPageOrder() {
        String html = HttpUtils.fetchPage(base + "/search?q=book");
        assertEquals(Arrays.asList("https://img.example/a.jpg?q=tbn:1&s=2", "http://img.example/b.png"),
                HttpUtils.findImageUrls(html));
        assertEquals("https://img.example/a.jpg?q=tbn:1&s=2", HttpUtils.findImageUrl(html));
    }

    @Test
    public void aPageThatCannotBeReadGivesNoImage() {
        String html = HttpUtils.fetchPage(base + "/missing");
        assertNull(html);
        // the callers test the result with "".contentEquals
        assertEquals("", HttpUtils.findImageUrl(html));
        assertEquals(0, HttpUtils.findImageUrls(html).size());
        assertEquals("", HttpUtils.findImageUrl("<html><img src=\"/only-relative.png\"></html>"));
    }
}
