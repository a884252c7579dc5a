/*
 * Robolectric tests of the Follow tab's red dot and of the main screen's timed polls, run against
 * stub HTTP servers started before each test and stopped after it. The main test logs in, follows
 * one owner through DataManager, lets a 15-minute poll record the follow list, then has that owner
 * upload a video through the stub upload endpoints so the next poll sets the push flag and shows
 * the dot. Opening the tab and clicking the owner must clear the dot, the count badge and the
 * server-side count. The other two tests check that the screen's posted runnables are removed on
 * destroy and that the follow-list manager syncs once created.
 */
package com.priveria.duanxiu;

import static com.priveria.duanxiu.ScreenTestSupport.findText;
import static com.priveria.duanxiu.ScreenTestSupport.followPage;
import static com.priveria.duanxiu.ScreenTestSupport.fragment;
import static com.priveria.duanxiu.ScreenTestSupport.layout;
import static com.priveria.duanxiu.ScreenTestSupport.loginWithQq;
import static com.priveria.duanxiu.ScreenTestSupport.openParent;
import static com.priveria.duanxiu.ScreenTestSupport.tapTab;
import static com.priveria.duanxiu.ScreenTestSupport.waitForText;
import static com.priveria.duanxiu.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priveria.duanxiu.activity.DXZoneActivity;
import com.priveria.duanxiu.bean.DataManager;
import com.priveria.duanxiu.child.content.bean.DXUpInfoBean;
import com.priveria.duanxiu.fragments.DXFollowUpFragment;
import com.priveria.duanxiu.interfaces.Constant;
import com.priveria.duanxiu.task.DXFollowListManager;
import com.priveria.duanxiu.utils.SpTools;
import com.priveria.duanxiu.utils.SyncFollowUpList;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.yy.sdk.service.YYServiceBinding;
import com.readystatesoftware.viewbadger.BadgeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServers;

/** The Follow tab's red dot: the main screen's 15-minute poll raises it, reading an owner clears it. */
@RunWith(RobolectricTestRunner.class)
public class FollowRedDotTest {

    /**
     * The test follows UP_ID and later uploads as him, then waits for UP_NAME on the page, so the
     * stub server must pair this name with this id.
     */
    private static final String UP_ID = "880002";
    private static final String UP_NAME = "球场老王";

    /**
     * Bound in setUp after the stub servers start and unbound in tearDown before they stop, so
     * each test gets a fresh binding.
     */
    private YYServiceBinding binding;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        binding = YYServiceBinding.bind();
    }

    @After
    public void tearDown() throws Exception {
        binding.unbind();
        StubServers.stop();
    }

    @Test
    public void aFollowedOwnersNewVideoRaisesTheRedDotAndReadingItClearsTheCount() throws Exception {
        final ParentActivity parent = openParent();
        loginWithQq();
        // The Follow tab's UP page loads when made (before the follow: it lists nobody) and when
        // first shown (after it: it lists the owner, no count yet). Each load is seen on the page,
        // so neither can land after the tap below.
        tapTab(parent, 1);
        final View page = followPage(parent, DXFollowUpFragment.class);
        // Waiting for the empty-list text shows that the page's first load has landed before the
        // follow is added.
        waitForText(parent, page, parent.getString(R.string.follow_no_item_text));
        // The reply to get(0) throws if the list came back empty, so this also proves the follow
        // took.
        final List<DXUpInfoBean> follows = followedUps(parent, UP_ID, "add");
        assertEquals(UP_ID, follows.get(0).getUp_id());
        View follow = fragment(parent, "follow").getView();
        ((ViewPager) follow.findViewById(R.id.view_page)).setCurrentItem(1);
        waitForText(parent, page, UP_NAME);
        // No "1" text yet means no unread-count badge before any upload.
        assertNull(findText(page, "1"));
        // Leaving the Follow tab means the later tap on tab 1 is what is expected to take the dot
        // down.
        tapTab(parent, 0);

        // The next poll takes the follows as they are: nothing new yet.
        nextPoll();
        // A saved list of size 1 shows the poll has stored the one follow, so the next poll has
        // something to compare against.
        waitUntil(() -> {
            List<DXUpInfoBean> saved = new SyncFollowUpList(parent).upList;
            return saved != null && saved.size() == 1;
        });
        assertFalse(SpTools.getBoolean(parent, Constant.KEY_PUSH, false));

        // The upload gives the owner one new video, which the next poll picks up and turns into
        // the push flag.
        uploadReviewed(UP_ID, "新的扣篮");
        nextPoll();
        waitUntil(() -> SpTools.getBoolean(parent, Constant.KEY_PUSH, false));
        // Child 1 of the tab container is the Follow tab; its image_dot is the red dot under test.
        View dot = ((ViewGroup) parent.findViewById(R.id.layout_tab_container)).getChildAt(1).findViewById(R.id.image_dot);
        assertEquals(View.VISIBLE, dot.getVisibility());

        // Opening the Follow tab takes the dot down; the poll has reloaded the owner's page, and
        // once that answer is shown (his one new video) no load of the page is left to land.
        tapTab(parent, 1);
        assertFalse(SpTools.getBoolean(parent, Constant.KEY_PUSH, false));
        assertEquals(View.GONE, dot.getVisibility());
        waitForText(parent, page, "1");
        TextView badge = findText(page, "1");
        assertTrue(badge instanceof BadgeView);

        View owner = findText(page, UP_NAME);
        // Climbs from the name's text view to the enclosing layout_1 row, whose click opens the
        // zone; this relies on the name sitting inside such a row.
        while (owner.getId() != R.id.layout_1) {
            owner = (View) owner.getParent();
        }
        owner.performClick();
        // A layout pass lets the badge's removal show before the page is searched again.
        layout(parent);
        assertNull(findText(page, "1"));
        // Robolectric records started activities instead of launching them; this takes the one the
        // click started.
        Intent zone = shadowOf(parent).getNextStartedActivity();
        assertEquals(DXZoneActivity.class.getName(), zone.getComponent().getClassName());
        assertEquals(UP_ID, zone.getStringExtra("upId"));

        // savepull.php marked it read on the server.
        waitUntil(() -> SpTools.getBoolean(parent, "follow_change", false));
        // After the read is saved, a fresh list request reports a count of "0" for the owner.
        assertEquals("0", followedUps(parent, null, null).get(0).getUp_video_cnt());
    }

    @Test
    public void theMainScreensPollsEndWithTheScreen() throws Exception {
        // Storage permissions are granted first so setup runs as it would for a user who allowed
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<ParentActivity> main = Robolectric.buildActivity(ParentActivity.class).setup();
        // Reads private fields by name, so these strings must match the fields declared on the
        // screen's class.
        Handler handler = (Handler) field(main.get(), "handler");
        Runnable poll = (Runnable) field(main.get(), "task");
        Runnable check = (Runnable) field(main.get(), "taskCheck");
        assertTrue(handler.hasCallbacks(poll) && handler.hasCallbacks(check));
        main.pause().stop().destroy();
        // After destroy neither runnable is still queued, so no poll runs once the screen is gone.
        assertFalse(handler.hasCallbacks(poll) || handler.hasCallbacks(check));
    }

    @Test
    public void theFollowListManagerSyncsOnceMade() throws Exception {
        DXFollowListManager.getImpl();
        // A non-zero lastSyncTime shows that a sync finished after the manager was made.
        waitUntil(() -> new SyncFollowUpList(RuntimeEnvironment.getApplication()).lastSyncTime != 0);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not at its superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Lets the main screen's clock reach its next 15-minute follow poll. */
    private static void nextPoll() {
        // Runs every main-looper task due within the next 15 minutes of the paused clock, which
        // covers one poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
    }

    /** Follows (or unfollows) upId when given, then returns the UP owners the user follows. */
    private static List<DXUpInfoBean> followedUps(Context context, String upId, String op) throws Exception {
        // Holds either the list from done or the error text from failed; the follow reply is
        // removed before the list call so that the list reply lands at index 0.
        final List<Object> reply = new ArrayList<Object>();
        DataManager.OnDataManageCallback answer = new DataManager.OnDataManageCallback() {
            public void done(ArrayList<?> list) {
                reply.add(list);
            }

            public void failed(String error) {
                reply.add(error);
            }
        };
        String uid = Tools.getUid();
        if (upId != null) {
            DataManager.getInstance().send_getFollow(context, "test_follow", upId, uid, op, "up_main", answer);
            waitUntil(() -> !reply.isEmpty());
            // A failed call leaves a String here, so the cast throws rather than the comparison
            // failing.
            assertEquals("200", ((List<?>) reply.remove(0)).get(0));
        }
        DataManager.getInstance().send_getFollowAnchor(context, "test_follow_list", "0", uid, "up_main", answer);
        waitUntil(() -> !reply.isEmpty());
        @SuppressWarnings("unchecked")
        List<DXUpInfoBean> ups = (List<DXUpInfoBean>) ((List<?>) reply.get(0)).get(2);
        assertNotNull(ups);
        return ups;
    }

    /** Another user's upload as the video service takes it: stored, announced, then reviewed. */
    private static void uploadReviewed(String upId, String title) throws Exception {
        String key = upId + "/dunk.mp4";
        // The upload token is requested for this exact key, and the same key is then sent in the
        // form below.
        String token = json(request(Constant.UPLOAD_GET_TOKEN + "?reqtype=3&key=" + enc(key), null, null))
                .get("token").getAsString();
        // The nanoTime suffix gives each call its own boundary, which must not appear inside any
        // part's content.
        String boundary = "b" + System.nanoTime();
        ByteArrayOutputStream form = new ByteArrayOutputStream();
        String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=";
        form.write((head + "\"token\"\r\n\r\n" + token + "\r\n" + head + "\"key\"\r\n\r\n" + key + "\r\n"
                + head + "\"file\"; filename=\"dunk.mp4\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        // The file part carries a short fixed byte body; only the request's success is checked.
        form.write(new byte[]{0, 0, 0, 8, 'f', 'r', 'e', 'e'});
        form.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        // Only the 200 status of the storage upload is checked; its reply body is ignored.
        request("http://upload-z2.qiniup.com/", "multipart/form-data; boundary=" + boundary, form.toByteArray());

        String announce = "uid=" + upId + "&link=" + enc(key) + "&title=" + enc(title);
        // The cv_id from the announce reply's data is what the status check below asks about.
        String cvId = json(request(Constant.UPLOAD_SEND_KEY, "application/x-www-form-urlencoded",
                announce.getBytes(StandardCharsets.UTF_8))).getAsJsonObject("data").get("cv_id").getAsString();
        JsonObject review = json(request(Constant.UPLOAD_CHECK_STATUS + "?cv_id=" + cvId + "&up_id=" + upId, null, null));
        // The test requires review status "2" before the next poll counts the video.
        assertEquals("2", review.getAsJsonObject("data").get("status").getAsString());
    }

    private static String request(String url, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // With no body the connection stays a plain GET and no Content-Type is set.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        // The URL is the assertion message, so a failing step names which endpoint refused.
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                reply.write(buf, 0, n);
            }
            return new String(reply.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static JsonObject json(String reply) {
        JsonObject o = JsonParser.parseString(reply).getAsJsonObject();
        // The service's own status field must also be 200; the whole reply text is the message
        // when it is not.
        assertEquals(reply, 200, o.get("status").getAsInt());
        return o;
    }

    private static String enc(String s) throws Exception {
        // Form-style encoding, so the slash in the key becomes %2F and spaces become "+".
        return URLEncoder.encode(s, "UTF-8");
    }
}
