/*
 * Tests the two upload screens end to end. The picker reads the local videos from the static
 * ParentActivity.localVideos list; the test fills that list itself, selects the one row, and
 * presses Next. Because the temporary account must log in first, the login intent is replayed into
 * a DXLoginActivity and its result is handed back. The picker is then expected to start
 * VideoActivity for editing. The second test uploads a titled video as a QQ user, waits for its
 * record to carry a cv id, and checks how My uploads shows and plays it. Test files are written
 * into the app's files directory.
 */
package com.priveria.duanxiu.activity;

import static com.priveria.duanxiu.video.VideoTestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priveria.duanxiu.ParentActivity;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.content.bean.DXLocalVideoInfoBean;
import com.priveria.duanxiu.child.content.bean.DXUploadVideoBean;
import com.priveria.duanxiu.task.DXUploadManage;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.duanxiu.video.VideoTestApp;
import com.priveria.duanxiu.video.activities.VideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The upload screens: the local-video picker of the Upload tab, and My uploads of the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class UploadScreensTest {

    private Context context;
    private VideoTestApp app;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        app = VideoTestApp.start();
    }

    @After
    public void tearDown() throws Exception {
        // Replaces the static list, so a later test never sees this test's videos.
        ParentActivity.localVideos = new ArrayList<DXLocalVideoInfoBean>();
        app.stop();
    }

    @Test
    public void aPickedVideoGoesOnToEditingAfterTheLogin() throws Exception {
        // The local videos the main screen found in the background, each with its thumbnail.
        DXLocalVideoInfoBean video = video("park");
        // A zero-byte file is enough here; only its path is set as the thumbnail.
        video.setImagePath(file("park.png", 0).getPath());
        // Cleared first so the picker shows exactly one row, the one at child 0.
        ParentActivity.localVideos.clear();
        ParentActivity.localVideos.add(video);

        DXUploadVideoListActivity picker = Robolectric.buildActivity(DXUploadVideoListActivity.class).setup().get();
        VideoTestApp.awaitTempAccount();
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.recycler_view_video);
        // A tap on the row's content selects it; the visible view_select mark is how selection is
        // observed.
        list.getChildAt(0).findViewById(R.id.layout_content).performClick();
        waitUntil(() -> list.getChildAt(0).findViewById(R.id.view_select).getVisibility() == View.VISIBLE);

        // The temporary account may not upload: Next asks for a login first.
        picker.findViewById(R.id.layout_next).performClick();
        ShadowActivity.IntentForResult login = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(DXLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Cleared so that the activity started after the login result is the next one seen.
        shadowOf(picker).clearNextStartedActivities();
        DXLoginActivity screen = Robolectric.buildActivity(DXLoginActivity.class, login.intent).setup().get();
        screen.findViewById(R.id.layout_qq).performClick();
        waitUntil(screen::isFinishing);
        // The login screen's code and intent are returned to the picker as if the platform had
        // delivered them.
        shadowOf(picker).receiveResult(login.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        // The picker starts the editing screen only after it has handled the result, so this waits
        // for it to appear.
        waitUntil(() -> shadowOf(picker).peekNextStartedActivity() != null);
        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), edit.getComponent().getClassName());
        // Type 3 is the editing start from the picker; the My uploads button below uses type 2 to
        // play.
        assertEquals(3, edit.getIntExtra("type", -1));
        assertEquals(video.getFilePath(), edit.getStringExtra("videoPath"));
        assertEquals("park", ((DXLocalVideoInfoBean) edit.getSerializableExtra("selectVideo")).getName());
    }

    @Test
    public void myUploadsShowsAnUploadAwaitingReviewAndPlaysIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The main screen is set up before the QQ login, as in the app.
        Robolectric.buildActivity(ParentActivity.class).setup();
        VideoTestApp.loginWithQq();
        DXLocalVideoInfoBean video = video("lake");
        Intent intent = new Intent(context, DXUploadActivity.class).putExtra("selectVideo", video);
        DXUploadActivity upload = Robolectric.buildActivity(DXUploadActivity.class, intent).setup().get();
        ((EditText) upload.findViewById(R.id.edit_input_title)).setText("湖边");
        upload.findViewById(R.id.layout_upload).performClick();
        // The upload counts as done once the uploads record with this title has a cv id.
        waitUntil(() -> {
            for (DXUploadVideoBean bean : DXUploadManage.getImpl().getAllUploadBean(Tools.getUid())) {
                if ("湖边".equals(bean.getTitle()) && !TextUtils.isEmpty(bean.getCvId())) {
                    return true;
                }
            }
            return false;
        });

        DXMyUploadActivity mine = Robolectric.buildActivity(DXMyUploadActivity.class).setup().get();
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recycler_view);
        View row = null;
        // Keeps the last row titled 湖边; the row stays null if none is laid out, and the status
        // read then throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("湖边".equals(text(list.getChildAt(i), R.id.name_tv))) {
                row = list.getChildAt(i);
            }
        }
        assertEquals("视频上传成功，等待审核。", text(row, R.id.status_tv));

        row.findViewById(R.id.action_btn).performClick();
        // The button's click starts VideoActivity at once, so no wait is needed.
        Intent play = shadowOf(mine).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(2, play.getIntExtra("type", -1));
        assertEquals(video.getFilePath(), play.getStringExtra("videoPath"));
    }

    private DXLocalVideoInfoBean video(String name) throws Exception {
        DXLocalVideoInfoBean video = new DXLocalVideoInfoBean();
        video.setName(name);
        // 10 KiB of zero bytes stand in for the video file.
        video.setFilePath(file(name + ".mp4", 10 * 1024).getPath());
        return video;
    }

    private File file(String name, int size) throws Exception {
        // Written into the app's files directory, replacing any file of the same name.
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
