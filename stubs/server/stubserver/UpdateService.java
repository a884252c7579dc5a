// Stand-in server (stubs/): replaces the update host SnapshotUpdateUtil and UpdateManager read from.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * The update host (https://dl.sample-host.example): the release version file
 * /apk/r/update.json (a newer version than the app's) and the snapshot one
 * /apk/snapshort/snapshort.json (the app's own version), each keyed by channel as VersionChecker
 * reads them, from data/update-service.json; and the package files they name, with their md5.
 * It also takes the Qiniu SDK's upload statistics (https://uplog.qbox.me/log/3) and drops them.
 */
final class UpdateService {

    static final String BASE = "https://dl.sample-host.example";

    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, JsonObject> versionFiles = new HashMap<String, JsonObject>();

    UpdateService(File dataDir) throws IOException {
        JsonObject data;
        try (Reader r = new InputStreamReader(Files.newInputStream(
                new File(dataDir, "update-service.json").toPath()), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        versionFiles.put("/apk/r/update.json", versionFile(dataDir, data.getAsJsonObject("release"), "/apk/r/"));
        versionFiles.put("/apk/snapshort/snapshort.json",
                versionFile(dataDir, data.getAsJsonObject("snapshot"), "/apk/snapshort/"));
    }

    private JsonObject versionFile(File dataDir, JsonObject spec, String dir) throws IOException {
        String name = spec.get("file").getAsString();
        byte[] apk = Files.readAllBytes(new File(dataDir, name).toPath());
        files.put(dir + name, apk);
        JsonObject entry = spec.getAsJsonObject("entry").deepCopy();
        entry.addProperty("md5", md5(apk));
        entry.addProperty("url", BASE + dir + name);
        JsonObject file = new JsonObject();
        for (JsonElement channel : spec.getAsJsonArray("channels")) {
            file.add(channel.getAsString(), entry);
        }
        return file;
    }

    void handle(HttpExchange ex) throws IOException {
        Http.drain(ex);
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/log/")) {
            Http.send(ex, 200, new byte[0]);
        } else if (versionFiles.containsKey(path)) {
            Http.json(ex, 200, versionFiles.get(path));
        } else if (files.containsKey(path)) {
            Http.file(ex, "application/vnd.android.package-archive", files.get(path));
        } else {
            Http.text(ex, 404, "text/plain", "not found");
        }
    }

    private static String md5(byte[] b) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
