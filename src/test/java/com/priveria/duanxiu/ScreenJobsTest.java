/*
 * Drives the main screen's user tasks end to end against StubServers: browsing a category,
 * searching, following and unfollowing themes, renaming the nickname and sending feedback. Each
 * test builds activities with Robolectric, clicks real views, and then polls through
 * ScreenTestSupport's waitUntil until the server's answers have reached the screen. Screens opened
 * by a click are read from the starting activity's shadow as Intents, and the test builds them
 * itself from those Intents. The static helpers at the end locate pages and cells, and
 * ScreenRulesTest reuses them.
 */
package com.priveria.duanxiu;

import static com.priveria.duanxiu.ScreenTestSupport.findText;
import static com.priveria.duanxiu.ScreenTestSupport.followPage;
import static com.priveria.duanxiu.ScreenTestSupport.fragment;
import static com.priveria.duanxiu.ScreenTestSupport.layout;
import static com.priveria.duanxiu.ScreenTestSupport.loginWithQq;
import static com.priveria.duanxiu.ScreenTestSupport.openParent;
import static com.priveria.duanxiu.ScreenTestSupport.tapTab;
import static com.priveria.duanxiu.ScreenTestSupport.texts;
import static com.priveria.duanxiu.ScreenTestSupport.waitForNoText;
import static com.priveria.duanxiu.ScreenTestSupport.waitForText;
import static com.priveria.duanxiu.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priveria.duanxiu.activity.DXAnchorZoneActivity;
import com.priveria.duanxiu.activity.DXFeedbackActivity;
import com.priveria.duanxiu.activity.DXSearchActivity;
import com.priveria.duanxiu.activity.DXZoneActivity;
import com.priveria.duanxiu.child.util.FileLogEx;
import com.priveria.duanxiu.fragments.DXFindCategoryFragment;
import com.priveria.duanxiu.fragments.DXFollowAnchorFragment;
import com.priveria.duanxiu.fragments.DXSearchThemeFragment;
import com.priveria.duanxiu.fragments.DXSearchUpFragment;
import com.priveria.duanxiu.fragments.DXSearchVideoFragment;
import com.priveria.duanxiu.video.activities.VideoActivity;
import com.priveria.yy.sdk.service.YYServiceBinding;
import com.priveria.yy.sdk.util.Log;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServers;

/** The main screen's jobs, each against the replacement video server. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

    /**
     * Bound in setUp and released in tearDown, so each test gets a fresh binding.
     */
    private YYServiceBinding binding;

    @Before
    public void setUp() throws Exception {
        // The servers start before the bind, and tearDown undoes the two in reverse order.
        StubServers.start();
        binding = YYServiceBinding.bind();
    }

    @After
    public void tearDown() throws Exception {
        binding.unbind();
        StubServers.stop();
    }

    @Test
    public void aCategoryPageShowsTheServersVideos() throws Exception {
        ParentActivity parent = openParent();
        // Index 0 is matched against each category page's KEY_CATEGORY_TYPE argument, not against
        // its position among the fragments.
        View page = categoryPage(parent, 0).getView();
        waitForText(parent, page, "仓鼠吃瓜子");
        List<String> shown = texts(parent, page);
        assertTrue(shown.contains("街头篮球花式过人"));
        // This title belongs to the category's second page, as moreVideosArePagedFromTheLastId
        // shows, so seeing it here would mean the first request fetched too much.
        assertFalse(shown.contains("后台化妆十秒"));

        // findText returns null for text that is not shown, so this step relies on the wait above
        // having seen the title.
        View cell = findText(page, "仓鼠吃瓜子");
        // The click listener sits on the row's layout_content ancestor, not on the title's
        // TextView, so the walk climbs parents until it reaches that id.
        while (cell.getId() != R.id.layout_content) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        // getNextStartedActivity removes the Intent from the queue, so each Intent can be read
        // only once.
        Intent video = shadowOf(parent).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // The vid and aid extras are the ids the stub server gave this video; type 0 is the value
        // a category row sends.
        assertEquals("1016", video.getStringExtra("vid"));
        assertEquals("50016", video.getStringExtra("aid"));
        assertEquals(0, video.getIntExtra("type", -1));
    }

    @Test
    public void aSearchShowsResultsOnEachPage() throws Exception {
        DXSearchActivity search = openSearch(openParent());
        ((EditText) search.findViewById(R.id.edit_search_word)).setText("球");
        // Clicking this bar button after the text is set runs the search, and all three result
        // pages are then filled.
        search.findViewById(R.id.layout_search_bar_btn_cancel).performClick();
        // Three videos match; the last of them must show too.
        waitForText(search, page(search, DXSearchVideoFragment.class), "街头篮球花式过人");

        // Pager page 1 shows themes and page 2 shows uploaders; each page's fragment is found by
        // its type, not by its index.
        ViewPager pager = (ViewPager) search.findViewById(R.id.view_page);
        pager.setCurrentItem(1);
        waitForText(search, page(search, DXSearchThemeFragment.class), "街头篮球");
        pager.setCurrentItem(2);
        waitForText(search, page(search, DXSearchUpFragment.class), "球场老王");
    }

    @Test
    public void aFollowFromAZoneIsSeenByTheFollowList() throws Exception {
        openParent();
        loginWithQq();
        // A second main screen is built after the login, so its Follow tab starts from the
        // logged-in state and first shows the empty text.
        ActivityController<ParentActivity> main = Robolectric.buildActivity(ParentActivity.class).setup();
        ParentActivity parent = main.get();
        tapTab(parent, 1);
        View page = followPage(parent, DXFollowAnchorFragment.class);
        waitForText(parent, page, parent.getString(R.string.follow_no_item_text));
        // Main stays paused and stopped while the zones are in front, and is started and resumed
        // only after both follows, before the list is checked.
        main.pause().stop();
        // Each pair is an anchorId and the name its zone shows; the name is awaited before the
        // follow button is tapped.
        for (String[] theme : new String[][]{{"302", "街头篮球"}, {"301", "萌宠日常"}}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DXZoneActivity.class)
                    .putExtra("anchorId", theme[0]).putExtra("type", 1);
            DXZoneActivity zone = Robolectric.buildActivity(DXZoneActivity.class, intent).setup().get();
            View screen = zone.getWindow().getDecorView();
            waitForText(zone, screen, theme[1]);
            zone.findViewById(R.id.layout_follow).performClick();
            // The follow asks for confirmation in a dialog, and the newest dialog is taken to be
            // that one.
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
            waitForText(zone, screen, zone.getString(R.string.anchor_zone_already_follow));
        }
        main.start().resume();
        waitForText(parent, page, "萌宠日常");
        waitForText(parent, page, "街头篮球");

        // A tapped theme opens its zone, which unfollows it; back on the list it is gone.
        themeCell(page, "街头篮球").performClick();
        Intent intent = shadowOf(parent).getNextStartedActivity();
        assertEquals(DXAnchorZoneActivity.class.getName(), intent.getComponent().getClassName());
        main.pause().stop();
        // The zone's answer comes in before its header row is made, which needs the window.
        ActivityController<DXAnchorZoneActivity> shown = Robolectric.buildActivity(DXAnchorZoneActivity.class, intent).create();
        final DXAnchorZoneActivity zone = shown.get();
        // mZoneInfo is private, so reflection is the only way to see when the zone's answer has
        // arrived.
        final Field answer = DXAnchorZoneActivity.class.getDeclaredField("mZoneInfo");
        answer.setAccessible(true);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return answer.get(zone) != null;
            }
        });
        // Only once the field is set does the lifecycle go on, with postCreate(null) standing in
        // for a missing saved state.
        shown.start().postCreate(null).resume().visible();
        final RecyclerView videos = (RecyclerView) zone.findViewById(R.id.recycler_view_zone);
        // Waits until the zone's video list holds more than two items, so the header row and the
        // videos are all in the adapter.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return videos.getAdapter().getItemCount() > 2;
            }
        });
        View screen = zone.getWindow().getDecorView();
        waitForText(zone, screen, zone.getString(R.string.anchor_zone_already_follow));
        // Besides the name, the header must show the text "2".
        assertTrue(texts(zone, screen).containsAll(Arrays.asList("街头篮球", "2")));
        zone.findViewById(R.id.layout_follow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitForText(zone, screen, zone.getString(R.string.anchor_zone_no_follow));
        main.start().resume();
        waitForNoText(parent, page, "街头篮球");

        // The list's own button unfollows the other; a new main screen has no follows left.
        View cell = themeCell(page, "萌宠日常");
        // Each row holds two cells; a cell with id layout_1 takes its button from layout_follow_1,
        // and any other cell from layout_follow_2.
        cell.findViewById(cell.getId() == R.id.layout_1 ? R.id.layout_follow_1 : R.id.layout_follow_2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitForNoText(parent, page, "萌宠日常");
        // A new main screen loads its list afresh, so the empty text cannot be left over from the
        // old screen's views.
        parent = openParent();
        tapTab(parent, 1);
        waitForText(parent, followPage(parent, DXFollowAnchorFragment.class), parent.getString(R.string.follow_no_item_text));
    }

    @Test
    public void aFollowTheServerRefusesAfterTheLoginIsNotShown() throws Exception {
        openParent();
        loginWithQq();
        // The stub server answers anchorId 999 with an error, which the zone shows as a toast
        // before any follow is tried.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DXZoneActivity.class)
                .putExtra("anchorId", "999").putExtra("type", 1);
        DXZoneActivity zone = Robolectric.buildActivity(DXZoneActivity.class, intent).setup().get();
        layout(zone);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "主题不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The zone gets a login result directly, with loginStatus true, instead of through a login
        // screen, and its follow request is then refused with the second toast.
        zone.onActivityResult(101, 1001, new Intent().putExtra("loginStatus", true));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "关注的对象不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the refusal, the follow label must still show the not-followed text.
        assertEquals(zone.getString(R.string.anchor_zone_no_follow),
                ((TextView) zone.findViewById(R.id.text_follow)).getText().toString());
    }

    @Test
    public void theNicknameIsRenamedFromTheMineTab() throws Exception {
        final ParentActivity parent = openParent();
        loginWithQq();
        tapTab(parent, 3);
        final View mine = fragment(parent, "mine").getView();
        mine.findViewById(R.id.text_user_name).performClick();
        // Tapping the name opens an edit dialog, and the test takes the newest dialog to be that
        // one.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edit_content)).setText("新名字");
        edit.findViewById(R.id.confirm).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "新名字".equals(((TextView) mine.findViewById(R.id.text_user_name)).getText().toString());
            }
        });
    }

    @Test
    public void feedbackIsSent() throws Exception {
        // FileLogEx still writes to the files dir of an earlier test in this sandbox.
        Field writer = FileLogEx.class.getDeclaredField("sWriter");
        writer.setAccessible(true);
        // Clearing the static writer makes the next log write start again in this test's own files
        // directory.
        writer.set(null, null);
        ParentActivity parent = openParent();
        tapTab(parent, 3);
        fragment(parent, "mine").getView().findViewById(R.id.layout_feedback).performClick();
        Intent intent = shadowOf(parent).getNextStartedActivity();
        assertEquals(DXFeedbackActivity.class.getName(), intent.getComponent().getClassName());

        DXFeedbackActivity feedback = Robolectric.buildActivity(DXFeedbackActivity.class, intent).setup().get();
        ((EditText) feedback.findViewById(R.id.edit_content)).setText("播放时偶尔卡顿");
        ((EditText) feedback.findViewById(R.id.edit_contact)).setText("12345");
        feedback.findViewById(R.id.text_submit).performClick();
        // This line is logged after the submit click, yet it must still reach the uploaded log
        // file.
        Log.i("ScreenJobsTest", "feedback submitted");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog shown = ShadowDialog.getLatestDialog();
                // The dialog may be missing or have no content view on early polls, so both are
                // treated as "not yet".
                TextView content = shown == null ? null : (TextView) shown.findViewById(R.id.content);
                return content != null && content.getText().toString().startsWith("反馈成功");
            }
        });
        // The uploaded log holds every line logged before the upload, the one after the submit too.
        Field storage = StubServers.class.getDeclaredField("storageDir");
        storage.setAccessible(true);
        final File uploaded = new File((File) storage.get(null), "f1");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The file may exist before it is fully written, so the poll keeps checking until
                // the logged line appears in its UTF-8 text.
                return uploaded.exists() && new String(Files.readAllBytes(uploaded.toPath()), "UTF-8")
                        .contains("I/ScreenJobsTest: feedback submitted");
            }
        });
    }

    /** The cell of the follow list that shows the theme's name. */
    static View themeCell(View page, String name) {
        View cell = findText(page, name);
        // A name's TextView sits somewhere inside one of the row's two cells; the walk stops at
        // the first ancestor with id layout_1 or layout_2.
        while (cell.getId() != R.id.layout_1 && cell.getId() != R.id.layout_2) {
            cell = (View) cell.getParent();
        }
        return cell;
    }

    static DXFindCategoryFragment categoryPage(ParentActivity parent, int index) {
        // Only category pages the home fragment's child manager already holds are searched, and an
        // AssertionError is thrown when none has the index.
        for (Fragment f : fragment(parent, "home").getChildFragmentManager().getFragments()) {
            if (f instanceof DXFindCategoryFragment
                    && f.getArguments().getInt(DXFindCategoryFragment.KEY_CATEGORY_TYPE) == index) {
                return (DXFindCategoryFragment) f;
            }
        }
        throw new AssertionError("no category page " + index);
    }

    /** The search screen, opened from the Find tab's search icon. */
    static DXSearchActivity openSearch(ParentActivity parent) {
        fragment(parent, "home").getView().findViewById(R.id.image_search).performClick();
        // The click only queues an Intent on the parent, so the search activity is built from that
        // Intent and laid out before use.
        Intent intent = shadowOf(parent).getNextStartedActivity();
        DXSearchActivity search = Robolectric.buildActivity(DXSearchActivity.class, intent).setup().get();
        layout(search);
        return search;
    }

    static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        // The first fragment of the given type wins, and its view may still be null if that
        // fragment has not created one.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }
}
