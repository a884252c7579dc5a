// Stand-in server (stubs/): replaces the video service behind interfaces/Constant.java's URLs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The video service: the 16 endpoints of Constant.java, answering from the data file
 * (data/video-service.json: categories, themes, UP owners, videos) and from what the requests
 * change (follows per uid with their read marks, feedback, uploads and their review, wallpaper
 * counts). Replies use the app's envelope {"status":200,"info":...}. It also serves the videos'
 * pictures and clips (a video whose entry has clipSize and clipRate gets a file of that size, sent
 * at that many bytes a second) and the share pages.
 */
final class VideoService {

    static final String BASE = "http://www.video-app.example";

    private final StorageService storage;
    private final byte[] clip;
    private final int homePage;
    private final int zonePage;
    private final int searchPage;
    private final int followPage;
    private final Map<String, JsonObject> themes = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> ups = new LinkedHashMap<String, JsonObject>();
    private final Map<String, String> categories = new LinkedHashMap<String, String>();
    /** All videos, newest (highest vid) first. */
    private final List<JsonObject> videos = new ArrayList<JsonObject>();
    private final List<String> banned = new ArrayList<String>();
    private final String rejectReason;

    /** uid → "f_type:id" → follow; each follow keeps its fid and the last vid read. */
    private final Map<String, Map<String, Follow>> follows = new HashMap<String, Map<String, Follow>>();
    private final Map<String, Upload> uploads = new LinkedHashMap<String, Upload>();
    private final Map<String, Integer> wallpaperCounts = new HashMap<String, Integer>();
    private final List<JsonObject> feedback = new ArrayList<JsonObject>();
    private int fidSeq;
    private int cvSeq = 7000;

    private static final class Follow {
        final int fid;
        final String type;
        final String id;
        int readVid;

        Follow(int fid, String type, String id, int readVid) {
            this.fid = fid;
            this.type = type;
            this.id = id;
            this.readVid = readVid;
        }
    }

    private static final class Upload {
        final String cvId;
        final String uid;
        final String title;
        final String link;
        String status = "1";
        String reason = "";

        Upload(String cvId, String uid, String title, String link) {
            this.cvId = cvId;
            this.uid = uid;
            this.title = title;
            this.link = link;
        }
    }

    VideoService(File dataDir, StorageService storage) throws IOException {
        this.storage = storage;
        this.clip = Files.readAllBytes(new File(dataDir, "clip.mp4").toPath());
        JsonObject data;
        try (Reader r = new InputStreamReader(Files.newInputStream(
                new File(dataDir, "video-service.json").toPath()), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        JsonObject pages = data.getAsJsonObject("pageSize");
        homePage = pages.get("home").getAsInt();
        zonePage = pages.get("zone").getAsInt();
        searchPage = pages.get("search").getAsInt();
        followPage = pages.get("follow").getAsInt();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            categories.put(str(e.getAsJsonObject(), "cid"), str(e.getAsJsonObject(), "name"));
        }
        for (JsonElement e : data.getAsJsonArray("themes")) {
            themes.put(str(e.getAsJsonObject(), "a_id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("ups")) {
            ups.put(str(e.getAsJsonObject(), "up_id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("videos")) {
            videos.add(e.getAsJsonObject());
        }
        Collections.sort(videos, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(vid(b), vid(a));
            }
        });
        JsonObject review = data.getAsJsonObject("review");
        for (JsonElement e : review.getAsJsonArray("banned")) {
            banned.add(e.getAsString());
        }
        rejectReason = review.get("reason").getAsString();
    }

    // ---- dispatch ----

    void api(HttpExchange ex) throws IOException {
        Map<String, String> p = Http.params(ex);
        String path = ex.getRequestURI().getPath();
        JsonObject reply;
        synchronized (this) {
            reply = answer(path, p);
        }
        if (reply == null) {
            Http.text(ex, 404, "text/plain; charset=utf-8", "no such page");
        } else {
            Http.json(ex, 200, reply);
        }
    }

    private JsonObject answer(String path, Map<String, String> p) {
        if (path.equals("/Api/getvideo.php")) return homeList(p);
        if (path.equals("/Api/getvideourl.php")) return realUrl(p);
        if (path.equals("/Api/getstatichtml.php")) return shareUrl(p);
        if (path.equals("/Api/searchlist.php")) return searchList(p);
        if (path.equals("/Api/anchorinfo.php")) return zoneInfo(p);
        if (path.equals("/Api/anchorVlist.php")) return zoneVideos(p);
        if (path.equals("/Api/anchordo/anchorFollow.php")) return follow(p);
        if (path.equals("/Api/anchordo/savepull.php")) return markRead(p);
        if (path.equals("/Api/getfollowlist.php")) return followList(p);
        if (path.equals("/Api/Basicdo/advice.php")) return feedback(p);
        if (path.equals("/Api/updo/uploadvideo.php")) return uploadVideo(p);
        if (path.equals("/Qnphpsdk/do/upload_token.php")) return uploadToken(p);
        if (path.equals("/Api/updo/findvideotatus.php")) return uploadStatus(p);
        if (path.equals("/Api/newvideo/searchvideo.php")) return searchVideo(p);
        if (path.equals("/Api/newvideo/videodownsum.php")) return wallpaperSet(p);
        if (path.equals("/Api/Basicdo/is_can_wp.php")) return wallpaperAllowed(p);
        return null;
    }

    // ---- endpoints ----

    /** getvideo.php: a category's videos (cid -1: all), newest first, paged by the minid cursor. */
    private JsonObject homeList(Map<String, String> p) {
        String cid = get(p, "cid");
        String uid = get(p, "uid");
        boolean more = "1".equals(get(p, "pulltype"));
        int cursor = more ? toInt(get(p, "vid"), Integer.MAX_VALUE) : Integer.MAX_VALUE;
        JsonArray list = new JsonArray();
        String minid = get(p, "vid");
        for (JsonObject v : videos) {
            if (list.size() == homePage || !"-1".equals(cid) && !categories.containsKey(cid)) {
                break;
            }
            if (vid(v) < cursor && ("-1".equals(cid) || cid.equals(str(v, "cid")))) {
                JsonObject item = video(v, uid);
                list.add(item);
                minid = str(v, "vid");
            }
        }
        JsonObject r = ok("获取成功");
        r.addProperty("minid", minid);
        r.add("vlist", list);
        return r;
    }

    /** getvideourl.php: the signed URL of the clip of the video with that aid. */
    private JsonObject realUrl(Map<String, String> p) {
        JsonObject v = byAid(get(p, "id"));
        if (v == null) {
            return fail(404, "视频不存在");
        }
        JsonObject urls = new JsonObject();
        urls.addProperty("hd1", playUrl(str(v, "vid")));
        JsonObject r = ok("获取成功");
        r.add("urllist", urls);
        return r;
    }

    /** getstatichtml.php: the share page of the video with that aid. */
    private JsonObject shareUrl(Map<String, String> p) {
        JsonObject v = byAid(get(p, "aid"));
        if (v == null) {
            return fail(404, "视频不存在");
        }
        JsonObject r = ok("获取成功");
        r.addProperty("link", BASE + "/share/" + str(v, "aid") + ".html");
        return r;
    }

    /**
     * searchlist.php: themes (f_type anchor) or UP owners (up_main) matching the word by their
     * name (signtype 1) or through one of their videos' titles (signtype 2), paged after the id
     * the app sends; an empty page answers "数据为空".
     */
    private JsonObject searchList(Map<String, String> p) {
        String word = get(p, "name").trim().toLowerCase(Locale.ROOT);
        String type = get(p, "f_type");
        String uid = get(p, "uid");
        if (word.isEmpty()) {
            return fail(404, "数据为空");
        }
        boolean theme = "anchor".equals(type);
        if (!theme && !"up_main".equals(type)) {
            return fail(400, "参数错误");
        }
        Map<String, JsonObject> owners = theme ? themes : ups;
        List<String> ids = new ArrayList<String>();
        List<String> signs = new ArrayList<String>();
        for (Map.Entry<String, JsonObject> e : owners.entrySet()) {
            if (str(e.getValue(), theme ? "name" : "up_name").toLowerCase(Locale.ROOT).contains(word)) {
                ids.add(e.getKey());
                signs.add("1");
            }
        }
        for (JsonObject v : videos) {
            String owner = str(v, theme ? "anchor_id" : "up_id");
            if (!owner.isEmpty() && !ids.contains(owner) && owners.containsKey(owner)
                    && str(v, "title").toLowerCase(Locale.ROOT).contains(word)) {
                ids.add(owner);
                signs.add("2");
            }
        }
        int from = 0;
        String cursor = get(p, "id");
        if (!cursor.isEmpty() && !"0".equals(cursor)) {
            from = ids.indexOf(cursor) + 1;
            if (from == 0) {
                return fail(404, "数据为空");
            }
        }
        int to = Math.min(ids.size(), from + searchPage);
        if (from >= to) {
            return fail(404, "数据为空");
        }
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) {
            String id = ids.get(i);
            if (theme) {
                JsonObject t = themes.get(id);
                JsonObject item = new JsonObject();
                item.addProperty("a_id", id);
                item.addProperty("name", str(t, "name"));
                item.addProperty("headimg", picUrl("t" + id));
                item.addProperty("video_count", String.valueOf(count("anchor", id)));
                item.addProperty("f_status", following(uid, "anchor", id) ? "1" : "0");
                list.add(item);
            } else {
                list.add(upItem(uid, id, null));
            }
        }
        JsonObject r = ok("获取成功");
        if (theme) {
            r.addProperty("signtype", signs.get(to - 1));
            r.add("anchorlist", list);
        } else {
            r.add("vlist", list);
        }
        return r;
    }

    /** anchorinfo.php: a theme's or an UP owner's zone, with the asking uid's follow state. */
    private JsonObject zoneInfo(Map<String, String> p) {
        String type = get(p, "f_type");
        String id = get(p, "zhubouid");
        String uid = get(p, "uid");
        JsonObject info = new JsonObject();
        if ("anchor".equals(type) && themes.containsKey(id)) {
            info.addProperty("headurl", picUrl("t" + id));
            info.addProperty("name", str(themes.get(id), "name"));
        } else if ("up_main".equals(type) && ups.containsKey(id)) {
            JsonObject u = ups.get(id);
            info.addProperty("headurl", picUrl("u" + id));
            info.addProperty("name", str(u, "up_name"));
            info.addProperty("up_name", str(u, "up_name"));
            info.addProperty("up_img", picUrl("u" + id));
        } else {
            return fail(404, "up_main".equals(type) ? "该用户不是UP主" : "主题不存在");
        }
        info.addProperty("videonum", String.valueOf(count(type, id)));
        info.addProperty("fStatus", following(uid, type, id) ? "1" : "0");
        JsonObject r = ok("获取成功");
        r.add("anchor".equals(type) ? "anchor_info" : "up_info", info);
        return r;
    }

    /** anchorVlist.php: a zone's videos, newest first, after the vid cursor; no vlist at the end. */
    private JsonObject zoneVideos(Map<String, String> p) {
        String type = get(p, "f_type");
        String id = get(p, "zhubouid");
        String uid = get(p, "uid");
        String cursor = get(p, "vid");
        int below = cursor.isEmpty() || "0".equals(cursor) ? Integer.MAX_VALUE : toInt(cursor, 0);
        String key = "anchor".equals(type) ? "anchor_id" : "up_id";
        JsonArray list = new JsonArray();
        for (JsonObject v : videos) {
            if (list.size() == zonePage) {
                break;
            }
            if (vid(v) < below && !id.isEmpty() && id.equals(str(v, key))) {
                list.add(video(v, uid));
            }
        }
        JsonObject r = ok(list.size() == 0 ? "没有更多了" : "获取成功");
        if (list.size() != 0) {
            r.add("vlist", list);
        }
        return r;
    }

    /** anchorFollow.php: "add" or "del" a follow of a theme or UP owner for the uid. */
    private JsonObject follow(Map<String, String> p) {
        String uid = get(p, "uid");
        String type = get(p, "f_type");
        String id = get(p, "anchor_id");
        if (!loggedIn(uid)) {
            return fail(401, "请先登录");
        }
        if (!("anchor".equals(type) ? themes : "up_main".equals(type) ? ups
                : Collections.<String, JsonObject>emptyMap()).containsKey(id)) {
            return fail(404, "关注的对象不存在");
        }
        Map<String, Follow> mine = follows.get(uid);
        if (mine == null) {
            mine = new LinkedHashMap<String, Follow>();
            follows.put(uid, mine);
        }
        String k = type + ":" + id;
        if ("add".equals(get(p, "type"))) {
            if (!mine.containsKey(k)) {
                mine.put(k, new Follow(++fidSeq, type, id, latest(type, id)));
            }
            return ok("关注成功");
        }
        if ("del".equals(get(p, "type"))) {
            mine.remove(k);
            return ok("已取消关注");
        }
        return fail(400, "参数错误");
    }

    /** savepull.php: marks everything the followed owner has posted so far as read. */
    private JsonObject markRead(Map<String, String> p) {
        String uid = get(p, "uid");
        String type = get(p, "type").isEmpty() ? "up_main" : get(p, "type");
        Follow f = follows.containsKey(uid) ? follows.get(uid).get(type + ":" + get(p, "anchor_id")) : null;
        if (f == null) {
            return fail(404, "未关注");
        }
        f.readVid = latest(f.type, f.id);
        return ok("已读");
    }

    /** getfollowlist.php: the uid's follows of one type, newest first, paged by the fid cursor. */
    private JsonObject followList(Map<String, String> p) {
        String uid = get(p, "uid");
        String type = get(p, "f_type");
        int below = toInt(get(p, "fid"), 0);
        if (below <= 0) {
            below = Integer.MAX_VALUE;
        }
        List<Follow> mine = new ArrayList<Follow>();
        if (follows.containsKey(uid)) {
            for (Follow f : follows.get(uid).values()) {
                if (f.type.equals(type) && f.fid < below) {
                    mine.add(f);
                }
            }
        }
        Collections.sort(mine, new Comparator<Follow>() {
            @Override
            public int compare(Follow a, Follow b) {
                return Integer.compare(b.fid, a.fid);
            }
        });
        JsonArray list = new JsonArray();
        for (Follow f : mine) {
            if (list.size() == followPage) {
                break;
            }
            if ("anchor".equals(type)) {
                int unread = unread(f);
                JsonObject item = new JsonObject();
                item.addProperty("anchor_id", f.id);
                item.addProperty("a_id", f.id);
                item.addProperty("name", str(themes.get(f.id), "name"));
                item.addProperty("headimg", picUrl("t" + f.id));
                item.addProperty("fid", String.valueOf(f.fid));
                item.addProperty("up_video_cnt", String.valueOf(unread));
                item.addProperty("is_up_video", unread > 0 ? "1" : "0");
                item.addProperty("f_status", "1");
                list.add(item);
            } else {
                list.add(upItem(uid, f.id, f));
            }
        }
        JsonObject r = ok("获取成功");
        r.add("anchor".equals(type) ? "anchorList" : "vlist", list);
        return r;
    }

    /** advice.php: keeps the feedback. */
    private JsonObject feedback(Map<String, String> p) {
        JsonObject f = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            f.addProperty(e.getKey(), e.getValue());
        }
        feedback.add(f);
        return ok("感谢您的反馈");
    }

    /** upload_token.php: a storage token, for the key (reqtype 3, a video) or the bucket (logs). */
    private JsonObject uploadToken(Map<String, String> p) {
        String key = get(p, "key");
        if ("3".equals(get(p, "reqtype")) && key.isEmpty()) {
            return fail(400, "缺少上传的key");
        }
        JsonObject r = ok("获取成功");
        r.addProperty("token", storage.token(key, System.currentTimeMillis()));
        return r;
    }

    /** uploadvideo.php: records an uploaded video (its file must be in storage), pending review. */
    private JsonObject uploadVideo(Map<String, String> p) {
        String uid = get(p, "uid");
        String link = get(p, "link");
        if (!loggedIn(uid)) {
            return fail(401, "请先登录");
        }
        if (!storage.exists(link)) {
            return fail(404, "上传的文件不存在");
        }
        Upload u = new Upload(String.valueOf(++cvSeq), uid, get(p, "title"), link);
        uploads.put(u.cvId, u);
        JsonObject data = new JsonObject();
        data.addProperty("cv_id", u.cvId);
        JsonObject r = ok("提交成功，等待审核");
        r.add("data", data);
        return r;
    }

    /**
     * findvideotatus.php: an upload's review state. The review runs at the first look after the
     * upload: a title with a banned word is rejected ("-2" and the reason), any other passes ("2")
     * and the video joins the uploader's UP zone and the lists.
     */
    private JsonObject uploadStatus(Map<String, String> p) {
        Upload u = uploads.get(get(p, "cv_id"));
        if (u == null || !u.uid.equals(get(p, "up_id"))) {
            return fail(404, "视频不存在");
        }
        if ("1".equals(u.status)) {
            review(u);
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", u.status);
        data.addProperty("re_reply", u.reason);
        JsonObject r = ok("获取成功");
        r.add("data", data);
        return r;
    }

    private void review(Upload u) {
        for (String w : banned) {
            if (u.title.contains(w)) {
                u.status = "-2";
                u.reason = rejectReason;
                return;
            }
        }
        u.status = "2";
        if (!ups.containsKey(u.uid)) {
            JsonObject up = new JsonObject();
            up.addProperty("up_id", u.uid);
            up.addProperty("up_name", "用户" + u.uid);
            ups.put(u.uid, up);
        }
        int vid = videos.isEmpty() ? 1001 : vid(videos.get(0)) + 1;
        JsonObject v = new JsonObject();
        v.addProperty("vid", String.valueOf(vid));
        v.addProperty("aid", "u" + u.cvId);
        v.addProperty("title", u.title);
        v.addProperty("cid", "12");
        v.addProperty("anchor_id", "");
        v.addProperty("up_id", u.uid);
        v.addProperty("picw", 540);
        v.addProperty("pich", 960);
        v.addProperty("playnum", 0);
        v.addProperty("likenum", 0);
        v.addProperty("duration", 0);
        v.addProperty("addtime", "");
        v.addProperty("wallpaper", 1);
        v.addProperty("storageKey", u.link);
        videos.add(0, v);
    }

    /** searchvideo.php: videos whose title, theme or UP owner matches, newest first. */
    private JsonObject searchVideo(Map<String, String> p) {
        String word = get(p, "name").trim().toLowerCase(Locale.ROOT);
        String uid = get(p, "uid");
        String cursor = get(p, "vid");
        int below = cursor.isEmpty() || "0".equals(cursor) ? Integer.MAX_VALUE : toInt(cursor, 0);
        JsonArray list = new JsonArray();
        for (JsonObject v : videos) {
            if (word.isEmpty() || list.size() == searchPage) {
                break;
            }
            JsonObject t = themes.get(str(v, "anchor_id"));
            JsonObject u = ups.get(str(v, "up_id"));
            if (vid(v) < below && (str(v, "title").toLowerCase(Locale.ROOT).contains(word)
                    || t != null && str(t, "name").toLowerCase(Locale.ROOT).contains(word)
                    || u != null && str(u, "up_name").toLowerCase(Locale.ROOT).contains(word))) {
                list.add(video(v, uid));
            }
        }
        JsonObject r = ok(list.size() == 0 ? "数据为空" : "获取成功");
        r.add("vlist", list);
        return r;
    }

    /** videodownsum.php: counts a wallpaper set from the app, for videos that allow it. */
    private JsonObject wallpaperSet(Map<String, String> p) {
        JsonObject v = byVid(get(p, "vid"));
        if (v == null) {
            return fail(404, "视频不存在");
        }
        if (v.get("wallpaper").getAsInt() != 1) {
            return fail(403, "该视频不能设为壁纸");
        }
        String vid = str(v, "vid");
        Integer n = wallpaperCounts.get(vid);
        wallpaperCounts.put(vid, n == null ? 1 : n + 1);
        return ok("设置成功");
    }

    synchronized int wallpaperCount(String vid) {
        Integer n = wallpaperCounts.get(vid);
        return n == null ? 0 : n;
    }

    /** is_can_wp.php: for each known vid of the comma list, whether it may be a wallpaper. */
    private JsonObject wallpaperAllowed(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (String vid : get(p, "vid").split(",")) {
            JsonObject v = byVid(vid.trim());
            if (v != null) {
                JsonObject item = new JsonObject();
                item.addProperty("vid", str(v, "vid"));
                item.addProperty("is_can_wp", v.get("wallpaper").getAsInt() == 1 ? 1 : 0);
                list.add(item);
            }
        }
        JsonObject r = ok("获取成功");
        r.add("vlist", list);
        return r;
    }

    // ---- items ----

    private JsonObject video(JsonObject v, String uid) {
        String vid = str(v, "vid");
        JsonObject t = themes.get(str(v, "anchor_id"));
        JsonObject u = ups.get(str(v, "up_id"));
        JsonObject o = new JsonObject();
        o.addProperty("vid", vid);
        o.addProperty("aid", str(v, "aid"));
        o.addProperty("title", str(v, "title"));
        o.addProperty("picurl", picUrl("v" + vid));
        o.addProperty("picw", str(v, "picw"));
        o.addProperty("pich", str(v, "pich"));
        o.addProperty("playnum", str(v, "playnum"));
        o.addProperty("likenum", str(v, "likenum"));
        o.addProperty("duration", str(v, "duration"));
        o.addProperty("addtime", str(v, "addtime"));
        o.addProperty("vurl", playUrl(vid));
        o.addProperty("up_id", str(v, "up_id"));
        o.addProperty("up_name", u == null ? "" : str(u, "up_name"));
        o.addProperty("up_img", u == null ? "" : picUrl("u" + str(v, "up_id")));
        o.addProperty("anchor_id", str(v, "anchor_id"));
        o.addProperty("anchor_name", t == null ? "" : str(t, "name"));
        o.addProperty("headimg", t != null ? picUrl("t" + str(v, "anchor_id"))
                : u != null ? picUrl("u" + str(v, "up_id")) : "");
        o.addProperty("minid", vid);
        o.addProperty("newStatus", isNew(uid, v) ? "1" : "0");
        o.addProperty("wallpaper", v.get("wallpaper").getAsInt());
        return o;
    }

    private JsonObject upItem(String uid, String upId, Follow f) {
        JsonObject u = ups.get(upId);
        if (f == null && follows.containsKey(uid)) {
            f = follows.get(uid).get("up_main:" + upId);
        }
        int unread = f == null ? 0 : unread(f);
        JsonObject item = new JsonObject();
        item.addProperty("up_id", upId);
        item.addProperty("up_name", str(u, "up_name"));
        item.addProperty("up_img", picUrl("u" + upId));
        item.addProperty("uid", uid);
        item.addProperty("fid", f == null ? "0" : String.valueOf(f.fid));
        item.addProperty("up_video_cnt", String.valueOf(unread));
        item.addProperty("is_up_video", unread > 0 ? "1" : "0");
        item.addProperty("f_status", f != null ? "1" : "0");
        item.addProperty("signtype", "1");
        return item;
    }

    private boolean isNew(String uid, JsonObject v) {
        Map<String, Follow> mine = follows.get(uid);
        if (mine == null) {
            return false;
        }
        Follow a = mine.get("anchor:" + str(v, "anchor_id"));
        Follow u = mine.get("up_main:" + str(v, "up_id"));
        return a != null && vid(v) > a.readVid || u != null && vid(v) > u.readVid;
    }

    private int unread(Follow f) {
        int n = 0;
        String key = "anchor".equals(f.type) ? "anchor_id" : "up_id";
        for (JsonObject v : videos) {
            if (f.id.equals(str(v, key)) && vid(v) > f.readVid) {
                n++;
            }
        }
        return n;
    }

    private int latest(String type, String id) {
        String key = "anchor".equals(type) ? "anchor_id" : "up_id";
        for (JsonObject v : videos) {
            if (id.equals(str(v, key))) {
                return vid(v);
            }
        }
        return 0;
    }

    private int count(String type, String id) {
        String key = "anchor".equals(type) ? "anchor_id" : "up_id";
        int n = 0;
        for (JsonObject v : videos) {
            if (id.equals(str(v, key))) {
                n++;
            }
        }
        return n;
    }

    private boolean following(String uid, String type, String id) {
        return follows.containsKey(uid) && follows.get(uid).containsKey(type + ":" + id);
    }

    private JsonObject byAid(String aid) {
        for (JsonObject v : videos) {
            if (str(v, "aid").equals(aid)) {
                return v;
            }
        }
        return null;
    }

    private JsonObject byVid(String vid) {
        for (JsonObject v : videos) {
            if (str(v, "vid").equals(vid)) {
                return v;
            }
        }
        return null;
    }

    // ---- media: pictures, clips, share pages ----

    void media(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Http.drain(ex);
        if (path.startsWith("/media/pic/") && path.endsWith(".png")) {
            String name = path.substring("/media/pic/".length(), path.length() - 4);
            int[] size;
            synchronized (this) {
                size = pictureSize(name);
            }
            if (size == null) {
                Http.text(ex, 404, "text/plain", "no such picture");
            } else {
                ex.getResponseHeaders().set("Content-Type", "image/png");
                Http.send(ex, 200, png(size[0], size[1], name.hashCode()));
            }
        } else if (path.startsWith("/media/video/") && path.endsWith(".mp4")) {
            String vid = path.substring("/media/video/".length(), path.length() - 4);
            byte[] data;
            int rate;
            synchronized (this) {
                JsonObject v = byVid(vid);
                data = v == null ? null : v.has("storageKey") ? storage.read(str(v, "storageKey"))
                        : v.has("clipSize") ? clipOfSize(v.get("clipSize").getAsInt()) : clip;
                rate = v != null && v.has("clipRate") ? v.get("clipRate").getAsInt() : 0;
            }
            if (data == null) {
                Http.text(ex, 404, "text/plain", "no such video");
            } else {
                Http.file(ex, "video/mp4", data, rate);
            }
        } else if (path.startsWith("/share/") && path.endsWith(".html")) {
            JsonObject v;
            synchronized (this) {
                v = byAid(path.substring("/share/".length(), path.length() - 5));
            }
            if (v == null) {
                Http.text(ex, 404, "text/html; charset=utf-8", "<html><body>视频不存在</body></html>");
            } else {
                String title = str(v, "title").replace("&", "&amp;").replace("<", "&lt;");
                Http.text(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head>"
                        + "<meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                        + title + "</h1><video controls src=\"" + playUrl(str(v, "vid"))
                        + "\" poster=\"" + picUrl("v" + str(v, "vid")) + "\"></video></body></html>");
            }
        } else {
            Http.text(ex, 404, "text/plain", "not found");
        }
    }

    /**
     * The clip grown to size bytes by an MP4 "free" box after it: the file of a video whose data
     * entry names a clipSize (sent at its clipRate, bytes per second, so a download takes time).
     */
    private byte[] clipOfSize(int size) {
        int pad = size - clip.length;
        if (pad < 8) {
            return clip;
        }
        byte[] out = java.util.Arrays.copyOf(clip, size);
        put32(out, clip.length, pad);
        System.arraycopy("free".getBytes(StandardCharsets.US_ASCII), 0, out, clip.length + 4, 4);
        return out;
    }

    /** A picture's size: a video's at a tenth of its picw x pich, avatars 48 x 48. */
    private int[] pictureSize(String name) {
        if (name.length() < 2) {
            return null;
        }
        String id = name.substring(1);
        switch (name.charAt(0)) {
            case 'v':
                JsonObject v = byVid(id);
                return v == null ? null : new int[]{Math.max(1, v.get("picw").getAsInt() / 10),
                        Math.max(1, v.get("pich").getAsInt() / 10)};
            case 't':
                return themes.containsKey(id) ? new int[]{48, 48} : null;
            case 'u':
                return ups.containsKey(id) ? new int[]{48, 48} : null;
            default:
                return null;
        }
    }

    /** A PNG of one colour (from seed) with a lighter band across its middle. */
    static byte[] png(int w, int h, int seed) {
        int r = 64 + (seed & 0x7f);
        int g = 64 + (seed >> 8 & 0x7f);
        int b = 64 + (seed >> 16 & 0x7f);
        byte[] raw = new byte[h * (1 + 3 * w)];
        int i = 0;
        for (int y = 0; y < h; y++) {
            raw[i++] = 0;
            boolean band = y >= h / 3 && y < h - h / 3;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (band ? (r + 255) / 2 : r);
                raw[i++] = (byte) (band ? (g + 255) / 2 : g);
                raw[i++] = (byte) (band ? (b + 255) / 2 : b);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = new byte[13];
        put32(ihdr, 0, w);
        put32(ihdr, 4, h);
        ihdr[8] = 8; // bit depth
        ihdr[9] = 2; // RGB
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        put32(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        put32(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }

    private static void put32(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }

    private static String picUrl(String name) {
        return BASE + "/media/pic/" + name + ".png";
    }

    private static String playUrl(String vid) {
        return BASE + "/media/video/" + vid + ".mp4";
    }

    // ---- small helpers ----

    private static JsonObject ok(String info) {
        JsonObject r = new JsonObject();
        r.addProperty("status", 200);
        r.addProperty("info", info);
        return r;
    }

    private static JsonObject fail(int status, String info) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("info", info);
        return r;
    }

    private static boolean loggedIn(String uid) {
        return !uid.isEmpty() && !"0".equals(uid);
    }

    private static String get(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int vid(JsonObject v) {
        return toInt(str(v, "vid"), 0);
    }

    private static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }
}
