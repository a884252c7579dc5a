// Stand-in server (stubs/): replaces Qiniu's upload hosts that qiniu-android-sdk 7.3.15 posts to.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The storage service: hands out upload tokens (through the video service's upload_token.php),
 * and takes the SDK's form upload (multipart POST to "/") and its chunked upload
 * (mkblk / bput / mkfile), checking the token's signature, deadline and scope, the chunks' CRC32
 * and the block contexts. Files are kept under a directory of their own, by key.
 */
final class StorageService {

    static final String BUCKET = "duanxiu";
    /**
     * Tokens are signed and checked only against this one fixed key pair, and no account stands
     * behind it, whereas Qiniu checks a token against the keys of the account that owns the
     * bucket.
     */
    private static final String ACCESS_KEY = "stub-access-key";
    private static final String SECRET_KEY = "stub-secret-key";
    private static final int BLOCK_SIZE = 4 * 1024 * 1024;
    /** The host the replies name as the one to send later chunks to (the SDK reads it). */
    private static final String HOST = "http://upload-z2.qiniup.com";

    private final File dir;
    private final Map<String, Block> blocks = new HashMap<String, Block>();
    /**
     * Key-to-file-name entries live only in memory, so files written to the directory can no
     * longer be read by key after the server restarts, unlike Qiniu storage, where stored keys
     * persist.
     */
    private final Map<String, String> keys = new HashMap<String, String>();
    private int reqSeq;

    private static final class Block {
        final int size;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        Block(int size) {
            this.size = size;
        }
    }

    StorageService(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    /**
     * An upload token for the key (scope "bucket:key", which may overwrite that key) or, for an
     * empty key, for the bucket (scope "bucket", new keys only), valid for an hour.
     */
    String token(String key, long nowMillis) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", key == null || key.isEmpty() ? BUCKET : BUCKET + ":" + key);
        policy.addProperty("deadline", nowMillis / 1000 + 3600);
        String encoded = b64(Http.GSON.toJson(policy).getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + b64(hmac(encoded)) + ":" + encoded;
    }

    synchronized boolean exists(String key) {
        return keys.containsKey(key);
    }

    synchronized byte[] read(String key) throws IOException {
        String name = keys.get(key);
        return name == null ? null : Files.readAllBytes(new File(dir, name).toPath());
    }

    void handle(HttpExchange ex) throws IOException {
        // Request ids here are "stub" plus a per-process counter (stub1, stub2, …), unlike Qiniu's
        // upload hosts, which send opaque ids that a client cannot predict.
        ex.getResponseHeaders().set("X-Reqid", "stub" + nextReq());
        String path = ex.getRequestURI().getRawPath();
        if (!"POST".equals(ex.getRequestMethod())) {
            Http.drain(ex);
            error(ex, 405, "only POST is accepted");
        } else if (path.equals("/")) {
            form(ex);
        } else if (path.startsWith("/mkblk/")) {
            mkblk(ex, path);
        } else if (path.startsWith("/bput/")) {
            bput(ex, path);
        } else if (path.startsWith("/mkfile/")) {
            mkfile(ex, path);
        } else {
            Http.drain(ex);
            error(ex, 404, "no such api");
        }
    }

    private synchronized int nextReq() {
        return ++reqSeq;
    }

    // ---- form upload ----

    private void form(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = Http.body(ex);
        String boundary = type == null ? null : param(type, "boundary");
        if (boundary == null) {
            error(ex, 400, "multipart/form-data expected");
            return;
        }
        Map<String, String> fields = new HashMap<String, String>();
        byte[] file = multipart(body, boundary, fields);
        if (file == null) {
            error(ex, 400, "file is missing");
            return;
        }
        String scope = checkToken(ex, fields.get("token"));
        if (scope == null) {
            return;
        }
        String crc = fields.get("crc32");
        if (crc != null && !crc.isEmpty() && Long.parseLong(crc) != crc32(file, 0, file.length)) {
            error(ex, 406, "crc32 not match");
            return;
        }
        store(ex, scope, fields.containsKey("key") ? fields.get("key") : null, file);
    }

    /** Splits a multipart body; returns the "file" part's bytes and puts the other fields. */
    private static byte[] multipart(byte[] body, String boundary, Map<String, String> fields) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = null;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = next - 2; // CRLF before the next boundary
            String name = null;
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition")) {
                    name = param(line, "name");
                }
            }
            if (name != null) {
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                if (name.equals("file")) {
                    file = data;
                } else {
                    fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
        return file;
    }

    private static String param(String header, String name) {
        for (String part : header.split(";")) {
            part = part.trim();
            if (part.startsWith(name + "=")) {
                String v = part.substring(name.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- chunked upload ----

    private void mkblk(HttpExchange ex, String path) throws IOException {
        byte[] chunk = Http.body(ex);
        if (checkToken(ex, upToken(ex)) == null) {
            return;
        }
        int size;
        try {
            size = Integer.parseInt(path.substring("/mkblk/".length()));
        } catch (NumberFormatException e) {
            error(ex, 400, "bad block size");
            return;
        }
        if (size <= 0 || size > BLOCK_SIZE || chunk.length > size) {
            error(ex, 400, "bad block size");
            return;
        }
        Block b = new Block(size);
        b.data.write(chunk, 0, chunk.length);
        chunkReply(ex, newContext(b), b, chunk);
    }

    private void bput(HttpExchange ex, String path) throws IOException {
        byte[] chunk = Http.body(ex);
        if (checkToken(ex, upToken(ex)) == null) {
            return;
        }
        String[] parts = path.substring("/bput/".length()).split("/");
        Block b;
        synchronized (this) {
            b = parts.length == 2 ? blocks.remove(parts[0]) : null;
        }
        if (b == null) {
            error(ex, 701, "invalid context");
            return;
        }
        long offset;
        try {
            offset = Long.parseLong(parts[1]);
        } catch (NumberFormatException e) {
            offset = -1;
        }
        if (offset != b.data.size() || offset + chunk.length > b.size) {
            synchronized (this) {
                blocks.put(parts[0], b);
            }
            error(ex, 701, "bad offset");
            return;
        }
        b.data.write(chunk, 0, chunk.length);
        chunkReply(ex, newContext(b), b, chunk);
    }

    private void chunkReply(HttpExchange ex, String ctx, Block b, byte[] chunk) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("ctx", ctx);
        o.addProperty("checksum", b64(sha1(chunk)));
        o.addProperty("crc32", crc32(chunk, 0, chunk.length));
        o.addProperty("offset", b.data.size());
        o.addProperty("host", HOST);
        o.addProperty("expired_at", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
        Http.json(ex, 200, o);
    }

    private synchronized String newContext(Block b) {
        String ctx = UUID.randomUUID().toString().replace("-", "");
        blocks.put(ctx, b);
        return ctx;
    }

    private void mkfile(HttpExchange ex, String path) throws IOException {
        String ctxList = new String(Http.body(ex), StandardCharsets.UTF_8).trim();
        String scope = checkToken(ex, upToken(ex));
        if (scope == null) {
            return;
        }
        String[] seg = path.substring("/mkfile/".length()).split("/");
        long fsize;
        try {
            fsize = Long.parseLong(seg[0]);
        } catch (NumberFormatException e) {
            error(ex, 400, "bad file size");
            return;
        }
        String key = null;
        for (int i = 1; i + 1 < seg.length; i += 2) {
            if (seg[i].equals("key")) {
                key = new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8);
            }
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        boolean known = true;
        synchronized (this) {
            for (String ctx : ctxList.isEmpty() ? new String[0] : ctxList.split(",")) {
                Block b = blocks.get(ctx);
                if (b == null || b.data.size() != b.size) {
                    known = false;
                    break;
                }
                b.data.writeTo(file);
            }
        }
        if (!known) {
            error(ex, 701, "invalid context");
        } else if (file.size() != fsize) {
            error(ex, 400, "file size does not match the blocks");
        } else {
            synchronized (this) {
                for (String ctx : ctxList.split(",")) {
                    blocks.remove(ctx);
                }
            }
            store(ex, scope, key, file.toByteArray());
        }
    }

    private static String upToken(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("UpToken ") ? auth.substring(8) : null;
    }

    // ---- tokens, storing ----

    /** Returns the token's scope, or sends the error reply and returns null. */
    private String checkToken(HttpExchange ex, String token) throws IOException {
        String[] p = token == null ? new String[0] : token.split(":");
        if (p.length != 3 || !p[0].equals(ACCESS_KEY) || !p[1].equals(b64(hmac(p[2])))) {
            error(ex, 401, "bad token");
            return null;
        }
        JsonObject policy;
        try {
            policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(p[2]),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            error(ex, 401, "bad token");
            return null;
        }
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            error(ex, 401, "token out of date");
            return null;
        }
        // Only "scope" and "deadline" are read from the policy and every other field is ignored,
        // unlike Qiniu, which also applies policy fields such as returnBody and callbackUrl to the
        // reply.
        return policy.get("scope").getAsString();
    }

    private void store(HttpExchange ex, String scope, String key, byte[] data) throws IOException {
        String hash = etag(data);
        if (key == null) {
            key = hash;
        }
        boolean scoped = scope.startsWith(BUCKET + ":");
        if (scoped && !scope.equals(BUCKET + ":" + key) || !scoped && !scope.equals(BUCKET)) {
            error(ex, 403, "key doesn't match with scope");
            return;
        }
        boolean exists;
        synchronized (this) {
            exists = !scoped && keys.containsKey(key);
            if (!exists) {
                String name = keys.get(key);
                if (name == null) {
                    name = "f" + (keys.size() + 1);
                }
                Files.write(new File(dir, name).toPath(), data);
                keys.put(key, name);
            }
        }
        if (exists) {
            error(ex, 614, "file exists");
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("hash", hash);
        o.addProperty("key", key);
        Http.json(ex, 200, o);
    }

    private static void error(HttpExchange ex, int code, String msg) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("error", msg);
        Http.json(ex, code, o);
    }

    /** Qiniu's etag: SHA-1 of the data, or of the 4 MB blocks' SHA-1s, with a prefix byte. */
    static String etag(byte[] data) {
        byte[] out;
        if (data.length <= BLOCK_SIZE) {
            byte[] h = sha1(data);
            out = new byte[21];
            out[0] = 0x16;
            System.arraycopy(h, 0, out, 1, 20);
        } else {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (int off = 0; off < data.length; off += BLOCK_SIZE) {
                byte[] blk = new byte[Math.min(BLOCK_SIZE, data.length - off)];
                System.arraycopy(data, off, blk, 0, blk.length);
                all.write(sha1(blk), 0, 20);
            }
            byte[] h = sha1(all.toByteArray());
            out = new byte[21];
            out[0] = (byte) 0x96;
            System.arraycopy(h, 0, out, 1, 20);
        }
        return b64(out);
    }

    private static long crc32(byte[] b, int off, int len) {
        CRC32 c = new CRC32();
        c.update(b, off, len);
        return c.getValue();
    }

    private static byte[] sha1(byte[] b) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(b);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }
}
