/*
 * Checks the rules the screen tasks rely on: server errors shown as toasts, empty search results,
 * search paging that survives failures, paging from the last id, filtering of the search word, the
 * width of a sliding row's side view, and closing a progress dialog when its screen finishes.
 * StubServers starts and stops around each test, but unlike ScreenJobsTest there is no service
 * binding. The search and category tests reuse ScreenJobsTest's helpers for finding pages.
 */
package com.priveria.duanxiu;

import static com.priveria.duanxiu.ScreenJobsTest.categoryPage;
import static com.priveria.duanxiu.ScreenJobsTest.openSearch;
import static com.priveria.duanxiu.ScreenJobsTest.page;
import static com.priveria.duanxiu.ScreenTestSupport.openParent;
import static com.priveria.duanxiu.ScreenTestSupport.texts;
import static com.priveria.duanxiu.ScreenTestSupport.waitForText;
import static com.priveria.duanxiu.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priveria.duanxiu.activity.DXSearchActivity;
import com.priveria.duanxiu.activity.DXZoneActivity;
import com.priveria.duanxiu.child.widget.listview.BaseSlidableAdapter;
import com.priveria.duanxiu.fragments.DXSearchVideoFragment;
import com.priveria.duanxiu.view.DXRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServers;

/** The rules the screens' jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest {

    @Before
    public void setUp() throws Exception {
        StubServers.start();
    }

    @After
    public void tearDown() {
        StubServers.stop();
    }

    /**
     * anchorId 999 makes the stub server reply with a status other than 200, and its info text
     * must appear as the latest toast.
     */
    @Test
    public void aReplyOtherThan200IsShownAsItsInfo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DXZoneActivity.class)
                .putExtra("anchorId", "999").putExtra("type", 1);
        Robolectric.buildActivity(DXZoneActivity.class, intent).setup();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "主题不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void anEmptyResultShowsTheEmptyView() throws Exception {
        DXSearchActivity search = openSearch(openParent());
        ((EditText) search.findViewById(R.id.edit_search_word)).setText("没有这个词");
        search.findViewById(R.id.layout_search_bar_btn_cancel).performClick();
        // The empty view must be found before the wait starts, because the poll only checks that
        // view's visibility.
        final View empty = page(search, DXSearchVideoFragment.class).findViewById(R.id.layout_no_item);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void aFailedSearchPageDoesNotStopPaging() throws Exception {
        DXSearchActivity search = openSearch(openParent());
        ((EditText) search.findViewById(R.id.edit_search_word)).setText("球");
        search.findViewById(R.id.layout_search_bar_btn_cancel).performClick();
        View page = page(search, DXSearchVideoFragment.class);
        waitForText(search, page, "街头篮球花式过人");
        // With the server gone each page request fails, and the failure is shown as a toast.
        StubServers.stop();
        DXRecyclerView list = (DXRecyclerView) page.findViewById(R.id.recycler_view);
        // Counting toasts from the current total means each loadMore must add exactly one toast:
        // the first brings the total to shown + 1, the second to shown + 2.
        final int shown = ShadowToast.shownToastCount();
        list.loadMore();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() == shown + 1;
            }
        });
        // A second loadMore only sends a request if the failed first page left paging enabled, so
        // the second toast proves that paging goes on.
        list.loadMore();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() == shown + 2;
            }
        });
    }

    @Test
    public void moreVideosArePagedFromTheLastId() throws Exception {
        ParentActivity parent = openParent();
        View page = categoryPage(parent, 0).getView();
        waitForText(parent, page, "街头篮球花式过人");
        ((DXRecyclerView) page.findViewById(R.id.recycler_view)).loadMore();
        // The second page's last title shows that loadMore has finished.
        waitForText(parent, page, "五杀瞬间");
        List<String> shown = texts(parent, page);
        // Each title must appear exactly once, so the next page did not repeat the last video of
        // the previous page.
        assertEquals(1, Collections.frequency(shown, "街头篮球花式过人"));
        assertEquals(1, Collections.frequency(shown, "后台化妆十秒"));
        // This title must not show after the second page.
        assertFalse(shown.contains("古风少女转身"));
    }

    @Test
    public void theSearchWordLosesSqlCharactersAndWords() {
        DXSearchActivity search = Robolectric.buildActivity(DXSearchActivity.class).setup().get();
        EditText word = (EditText) search.findViewById(R.id.edit_search_word);
        // The field drops the characters ' % = < > as they are set, so the input becomes just the
        // two characters around them.
        word.setText("猫'%=<>咪");
        assertEquals("猫咪", word.getText().toString());
        // The words select, delete and alter are removed wherever they occur, even run together,
        // leaving only the character between them.
        word.setText("selectdelete球alter");
        assertEquals("球", word.getText().toString());
    }

    @Test
    public void aSlidingRowsWrapContentSideTakesItsOwnWidth() {
        final TextView side = new TextView(RuntimeEnvironment.getApplication());
        side.setText("删除");
        // The side view starts as WRAP_CONTENT wide and MATCH_PARENT high.
        side.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        BaseSlidableAdapter adapter = new BaseSlidableAdapter() {
            public View getView(Context context, int position, View convertView, ViewGroup parent) {
                return new TextView(context);
            }

            public View getLeftView(Context context, int position, View convertView, ViewGroup parent) {
                return side;
            }

            public boolean canSlideLeft(int position) {
                return true;
            }

            public int getCount() {
                return 1;
            }

            public Object getItem(int position) {
                return null;
            }

            public long getItemId(int position) {
                return position;
            }
        };
        // The adapter's three-argument getView builds the row from the overrides above; the check
        // afterwards is that the side view's width was changed to a fixed pixel value.
        adapter.getView(0, null, new ListView(RuntimeEnvironment.getApplication()));
        // An UNSPECIFIED spec of 0 lets the text take its natural width, which must equal the
        // width the row set.
        int natural = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        side.measure(natural, natural);
        assertEquals(side.getMeasuredWidth(), side.getLayoutParams().width);
    }

    @Test
    public void aProgressShownWhenTheScreenFinishesIsClosed() {
        DXSearchActivity search = Robolectric.buildActivity(DXSearchActivity.class).setup().get();
        search.showProgress(R.string.loading);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        search.finish();
        // Finishing must dismiss the dialog; if it did not, isShowing would still be true.
        assertFalse(progress.isShowing());
    }
}
