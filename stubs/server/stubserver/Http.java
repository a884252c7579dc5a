// Stand-in server code (stubs/): request and reply helpers shared by the local replacement servers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Small helpers over com.sun.net.httpserver: body, form and query parsing, and replies. */
final class Http {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private Http() {
    }

    static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16 * 1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The query string's parameters, overlaid by a form-encoded body's (Volley posts forms). */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), map);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equals(ex.getRequestMethod())
                && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
            parseForm(new String(body(ex), StandardCharsets.UTF_8), map);
        }
        return map;
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static void json(HttpExchange ex, int code, JsonElement body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, code, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, byte[] bytes) throws IOException {
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(code, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static void text(HttpExchange ex, int code, String contentType, String text) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        send(ex, code, text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Sends a file's bytes, honouring a single "Range: bytes=a-b" (206) so that a paused download
     * can resume.
     */
    static void file(HttpExchange ex, String contentType, byte[] data) throws IOException {
        file(ex, contentType, data, 0);
    }

    /** As {@link #file(HttpExchange, String, byte[])}, at most bytesPerSecond (0: at once). */
    static void file(HttpExchange ex, String contentType, byte[] data, int bytesPerSecond) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] ab = range.substring(6).split("-", -1);
            try {
                long len = data.length;
                long a;
                long b;
                if (ab[0].isEmpty()) {
                    a = Math.max(0, len - Long.parseLong(ab[1]));
                    b = len - 1;
                } else {
                    a = Long.parseLong(ab[0]);
                    b = ab[1].isEmpty() ? len - 1 : Math.min(Long.parseLong(ab[1]), len - 1);
                }
                if (a >= len || a > b) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                    send(ex, 416, new byte[0]);
                    return;
                }
                byte[] part = new byte[(int) (b - a + 1)];
                System.arraycopy(data, (int) a, part, 0, part.length);
                ex.getResponseHeaders().set("Content-Range", "bytes " + a + "-" + b + "/" + len);
                send(ex, 206, part, bytesPerSecond);
                return;
            } catch (NumberFormatException e) {
                // not a range we understand: the whole file follows
            }
        }
        send(ex, 200, data, bytesPerSecond);
    }

    /**
     * Sends bytes a tenth of bytesPerSecond every 100 ms (all at once for 0). A client that hangs
     * up mid-way (a paused download) ends the reply quietly.
     */
    private static void send(HttpExchange ex, int code, byte[] bytes, int bytesPerSecond) throws IOException {
        if (bytesPerSecond <= 0 || bytes.length == 0 || "HEAD".equals(ex.getRequestMethod())) {
            send(ex, code, bytes);
            return;
        }
        ex.sendResponseHeaders(code, bytes.length);
        int chunk = Math.max(1, bytesPerSecond / 10);
        OutputStream out = ex.getResponseBody();
        try {
            for (int off = 0; off < bytes.length; off += chunk) {
                out.write(bytes, off, Math.min(chunk, bytes.length - off));
                out.flush();
                Thread.sleep(100);
            }
            out.close();
        } catch (IOException e) {
            ex.close();
        } catch (InterruptedException e) {
            // the servers stop
            ex.close();
            Thread.currentThread().interrupt();
        }
    }

    static void drain(HttpExchange ex) {
        try {
            body(ex);
        } catch (IOException ignored) {
            // the reply is sent anyway
        }
    }
}
