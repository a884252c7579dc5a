/*
 * Checks the rules the data layer's stores rest on. Before each test FreshDatabase.reset drops the
 * cached helper, so dx.db is opened afresh in the current test's data directory. The tests cover
 * the news provider's replace marker, paging of the feed cache, finding an upload row by uid and
 * key, and the contact cache's registered phones. Several tests build a DXUploadDBController
 * first, let other utils open and close dx.db, then query through the controller. A query that
 * still answers shows that the other utils' closing did not end the shared handle. The last test
 * has the Holf helper create dx.db before the factory's Init.
 */
package com.priveria.duanxiu.child.content.db.tableUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.priveria.duanxiu.child.content.bean.DXUploadVideoBean;
import com.priveria.duanxiu.child.contacts.processor.ContactCache;
import com.priveria.duanxiu.child.content.bean.DXVideoInfoBean;
import com.priveria.duanxiu.child.content.bean.VrNewReplyBean;
import com.priveria.duanxiu.child.content.bean.VrPasteBean;
import com.priveria.duanxiu.child.content.db.FreshDatabase;
import com.priveria.duanxiu.child.content.db.HolfSQLiteOpenHelper;
import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;
import com.priveria.duanxiu.child.content.db.tables.MessageTable;
import com.priveria.duanxiu.content.NewsHistoryProvider;
import com.priveria.duanxiu.task.DXUploadDBController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The rules the data layer's stores rest on. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    @Before
    public void setUp() throws Exception {
        // Without this, the static helper would keep pointing at a database opened for an earlier
        // test.
        FreshDatabase.reset();
    }

    /**
     * Every row gets newsId 11, uid 5 and category 2, so all of them collide on the same key and
     * only the title tells which row survived.
     */
    private static ContentValues news(String title, boolean replace) {
        ContentValues values = new ContentValues();
        values.put("newsId", 11L);
        values.put("uid", 5);
        values.put("category", 2);
        values.put("title", title);
        if (replace) {
            // The marker rides in the values as a column name.
            values.put(NewsHistoryProvider.SQL_INSERT_OR_REPLACE, true);
        }
        return values;
    }

    @Test
    public void theReplaceMarkerReplacesTheRowOfTheSameKeyAndNeverReachesTheTable() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues[] first = {news("old", true)};
        assertEquals(1, resolver.bulkInsert(NewsHistoryProvider.NEWS_CONTENT_URI, first));
        // The caller's ContentValues still hold the marker after the insert.
        assertTrue(first[0].containsKey(NewsHistoryProvider.SQL_INSERT_OR_REPLACE));
        // Without the marker the same key is refused; with it the row is replaced.
        assertEquals(0, resolver.bulkInsert(NewsHistoryProvider.NEWS_CONTENT_URI,
                new ContentValues[] {news("plain", false)}));
        assertEquals(1, resolver.bulkInsert(NewsHistoryProvider.NEWS_CONTENT_URI,
                new ContentValues[] {news("new", true)}));

        // Exactly one row remains, and its title shows the replacing insert won.
        Cursor c = resolver.query(NewsHistoryProvider.NEWS_CONTENT_URI, new String[] {"title"}, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("new", c.getString(0));
        c.close();
    }

    private static DXVideoInfoBean video(String vid) {
        DXVideoInfoBean bean = new DXVideoInfoBean();
        bean.setVid(vid);
        bean.setTitle("video " + vid);
        return bean;
    }

    /**
     * Joins the vids with spaces and trims the last one, e.g. vids 30 and 20 give 30 20.
     */
    private static String vids(ArrayList<DXVideoInfoBean> videos) {
        StringBuilder sb = new StringBuilder();
        for (DXVideoInfoBean video : videos) {
            sb.append(video.getVid()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void theFeedCacheIsPagedNewestFirstAndItsCloseLeavesTheSharedHandleOpen() {
        // Built before the feed calls, so its handle predates the close done by queryVideos.
        DXUploadDBController uploads = new DXUploadDBController();
        ArrayList<DXVideoInfoBean> feed = new ArrayList<DXVideoInfoBean>();
        feed.add(video("10"));
        feed.add(video("30"));
        feed.add(video("20"));
        DXVideoInfoUtils.insertVideos(RuntimeEnvironment.getApplication(), feed);

        // The test expects a start of 0 to give the highest vids first, limited to 2, and a start
        // of 30 to give only the vids below it, here both that remain.
        assertEquals("30 20", vids(DXVideoInfoUtils.queryVideos(RuntimeEnvironment.getApplication(), "0", 2)));
        assertEquals("20 10", vids(DXVideoInfoUtils.queryVideos(RuntimeEnvironment.getApplication(), "30", 5)));
        // queryVideos closed its database; the upload queue's kept handle still works.
        assertEquals(0, uploads.getAllVideos("1").size());
    }

    @Test
    public void anUploadRowIsFoundByUidAndKey() {
        DXUploadDBController uploads = new DXUploadDBController();
        DXUploadVideoBean bean = new DXUploadVideoBean();
        bean.setUid("1");
        bean.setMd5Key("md5-a");
        bean.setTitle("beach");
        bean.setTotalSize(2048L);
        // Total size and percent are read back exactly, with a delta of 0.
        bean.setPercent(12.5);
        assertTrue(uploads.addItem(bean));

        DXUploadVideoBean found = uploads.checkExisted("1", "md5-a");
        assertEquals("beach", found.getTitle());
        assertEquals(2048L, found.getTotalSize());
        assertEquals(12.5, found.getPercent(), 0.0);
        // Both the uid and the md5 key must match; changing either one finds nothing.
        assertNull(uploads.checkExisted("2", "md5-a"));
        assertNull(uploads.checkExisted("1", "md5-b"));
    }

    @Test
    public void registeredPhonesAreKeptUnderTheirOwnNumbers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ContactCache cache = new ContactCache();
        CountDownLatch done = new CountDownLatch(1);
        // The put completes asynchronously and counts the latch down from its callback, so the
        // test waits up to 10 seconds for it.
        cache.putRegisteredPhones(app, new long[] {8613700137001L}, new int[] {42}, done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));

        assertTrue(cache.isOriginPhoneRegistered(app, "8613700137001"));
        assertFalse(cache.isOriginPhoneRegistered(app, "8613700137002"));
        // The number is also stored, as a string key, in the phone preferences file.
        assertTrue(app.getSharedPreferences(ContactCache.PREF_NAME_PHONE, Context.MODE_PRIVATE)
                .contains("8613700137001"));
    }

    @Test
    public void anEmptyBatchOfNewRepliesLeavesTheSharedHandleOpen() throws Exception {
        DXUploadDBController uploads = new DXUploadDBController();
        // An empty batch must not close the handle the upload controller keeps.
        VrNewReplyUtils.insertVrNewReplyBean(RuntimeEnvironment.getApplication(), new ArrayList<VrNewReplyBean>());
        assertEquals(0, uploads.getAllVideos("1").size());
    }

    @Test
    public void anEmptyBatchOfPostsLeavesTheSharedHandleOpen() throws Exception {
        DXUploadDBController uploads = new DXUploadDBController();
        VrPasteUtils.insertVrPasteBean(RuntimeEnvironment.getApplication(), new ArrayList<VrPasteBean>());
        assertEquals(0, uploads.getAllVideos("1").size());
    }

    @Test
    public void dxDbFirstOpenedByTheHolfHelperStillGetsTheMessageTables() {
        Context app = RuntimeEnvironment.getApplication();
        // The Holf helper creates dx.db first and closes it before the factory's Init opens the
        // same file.
        new HolfSQLiteOpenHelper(app).getWritableDatabase().close();
        YYCallDatabaseFactory.Init(app);
        // queryNumEntries throws if the message table is missing, so a count of 0 proves the table
        // was created.
        assertEquals(0, DatabaseUtils.queryNumEntries(YYCallDatabaseFactory.getDatabase(), MessageTable.TABLE_NAME));
    }
}
