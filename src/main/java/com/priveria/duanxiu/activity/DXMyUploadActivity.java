/*
 * Shows the current user's video uploads in a list and keeps it in step with broadcasts about
 * those uploads. onCreate loads every upload record for the uid into mArrayList, and the adapter
 * holds that same list, so in-place edits followed by notifyDataSetChanged redraw the rows. Two
 * receivers live from onCreate to onDestroy. One copies progress, completion and pause state onto
 * the rows that share the broadcast bean's MD5 key. The other reloads the whole list and then
 * flips the pause flag of the matching row. A row's action button pauses or resumes an unfinished
 * upload through DXUploadManage, or opens a finished video in VideoActivity.
 */
package com.priveria.duanxiu.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.priveria.duanxiu.Manifest;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.BaseActivity;
import com.priveria.duanxiu.child.MyApplication;
import com.priveria.duanxiu.child.content.bean.DXUploadVideoBean;
import com.priveria.duanxiu.task.DXUploadManage;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.duanxiu.video.activities.VideoActivity;
import com.priveria.yy.sdk.util.YYDebug;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Screen listing the user's uploads, with a back button, a top-bar edit button and an edit bar
 * holding select-all and delete.
 */
public class DXMyUploadActivity extends BaseActivity {

    public static final String TAG = "DXMyUploadActivity";

    private TextView mEditText;         // 顶栏编辑按钮

    private NotificationManager mManager;
    private RecyclerView mRecyclerView;
    private LinearLayout mBackLayout;
    private RelativeLayout mEditBarLayout;
    private TextView mDdleteSelcectedText;
    private TextView mSelectAllText;

    /**
     * Shared by reference with mAdapter. It is assigned in initData before the adapter is built,
     * and after that it is only changed in place (setters, clear and addAll) so the adapter never
     * holds a stale list.
     */
    private ArrayList<DXUploadVideoBean> mArrayList;
    private Toast mToast;

    private MyUploadAdapter mAdapter;

    /**
     * The adapter passes in the tapped action button, and its tag is the row's bean set in
     * onBindViewHolder. VideoActivity gets the title, the local file path, wallpaper set to true
     * and type 2.
     */
    private MyUploadAdapter.OnCompeleteItemListener mCompeleteItemListener = new MyUploadAdapter.OnCompeleteItemListener() {
        @Override
        public void onClick(View view) {
            DXUploadVideoBean bean = (DXUploadVideoBean) view.getTag();
            if (bean != null) {
                Intent intent = new Intent(DXMyUploadActivity.this, VideoActivity.class);
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("videoPath", bean.getFilePath());
                intent.putExtra("wallpaper", true);
                intent.putExtra("type", 2);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
    };

    /**
     * One listener for the top bar and the edit bar, chosen by view id; clicks on ids not listed
     * here do nothing.
     */
    private View.OnClickListener mViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_btn_back:
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    break;
                case R.id.text_edit:
                    onEditClicked();
                    break;
                case R.id.text_select:
                    onSelectAllClicked();
                    break;
                case R.id.text_delete:
                    onDeleteClicked();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById needs it. initData must run
        // before initEvent, which attaches the mAdapter built in initData.
        setContentView(R.layout.dx_activity_my_upload);
        initStatusBar();
        initData();
        initView();
        initEvent();
        // Paired with the unregister call in onDestroy, so both receivers get broadcasts for as
        // long as the activity exists, including while it is in the background.
        registerBoradcastReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisteBoradcastrReceiver();
    }

    private void initData() {
        mArrayList = new ArrayList<>();
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        // This result replaces the empty list made above, and it is the list the adapter will
        // share.
        mArrayList = DXUploadManage.getImpl().getAllUploadBean(Tools.getUid());
        mAdapter = new MyUploadAdapter(this, mArrayList);
    }

    private void initView() {
        mBackLayout = (LinearLayout) findViewById(R.id.layout_btn_back);
        mEditText  = (TextView) findViewById(R.id.text_edit);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mEditBarLayout = (RelativeLayout) findViewById(R.id.layout_edit_bar);
        mSelectAllText = (TextView) findViewById(R.id.text_select);
        mDdleteSelcectedText = (TextView) findViewById(R.id.text_delete);
    }

    private void initEvent() {
        mBackLayout.setOnClickListener(mViewClickListener);
        mEditText.setOnClickListener(mViewClickListener);
        mSelectAllText.setOnClickListener(mViewClickListener);
        mDdleteSelcectedText.setOnClickListener(mViewClickListener);

        mAdapter.setCompeleteItemListener(mCompeleteItemListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // Cancels every notification this app has posted each time the screen is set up.
        NotificationManager manager = (NotificationManager) MyApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    private void onEditClicked() {

    }

    private void onSelectAllClicked() {

    }

    private void onDeleteClicked() {

    }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_receive_upload");
        // Registered without a permission requirement, unlike the click receiver below.
        registerReceiver(mBroadcastReceiverFollowFrag, myIntentFilter);

        IntentFilter myIntentFilter2 = new IntentFilter();
        myIntentFilter2.addAction("action_receive_upload_click");
        // Only broadcasts sent by holders of the app's APP_BROADCAST permission reach this
        // receiver.
        registerReceiver(mBroadcastReceiverUploadProgressClick, myIntentFilter2,
                Manifest.permission.APP_BROADCAST, null);
    }

    private void unregisteBoradcastrReceiver() {
        //注销广播
        unregisterReceiver(mBroadcastReceiverFollowFrag);
        unregisterReceiver(mBroadcastReceiverUploadProgressClick);
    }

    private BroadcastReceiver mBroadcastReceiverFollowFrag = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_receive_upload".equals(action)) {
                YYDebug.logfile(TAG, "接收到广播action_receive_upload");

                // Broadcasts whose bean is missing or unusable are dropped without touching the
                // list.
                DXUploadVideoBean uploadVideoBean = readUploadBean(intent);
                if (uploadVideoBean == null) {
                    return;
                }
                updateMsg(uploadVideoBean);
            }
        }
    };

    /**
     * Returns null when the extra is missing, is not a DXUploadVideoBean, has no MD5 key, or when
     * getSerializableExtra throws a RuntimeException while unmarshalling. Callers match rows by
     * that key.
     */
    private static DXUploadVideoBean readUploadBean(Intent intent) {
        Serializable extra;
        try {
            extra = intent.getSerializableExtra("upload_action_upload_bean");
        } catch (RuntimeException e) {
            return null;
        }
        if (!(extra instanceof DXUploadVideoBean)) {
            return null;
        }
        DXUploadVideoBean bean = (DXUploadVideoBean) extra;
        return bean.getMd5Key() != null ? bean : null;
    }

    /**
     * Copies only percent, completion and pause state; title, status and the other fields stay as
     * loaded. Every entry with an equal key is updated, so duplicates all change. If nothing
     * matches, the list is left as it was but is still redrawn.
     */
    private void updateMsg(DXUploadVideoBean uploadVideoBean) {
        for(int i = 0; i < mArrayList.size(); i++) {
            DXUploadVideoBean item = mArrayList.get(i);
            if (item.getMd5Key().equals(uploadVideoBean.getMd5Key())) {
                item.setPercent(uploadVideoBean.getPercent());
                item.setCompelted(uploadVideoBean.getCompelted());
                item.setPause(uploadVideoBean.getPause());
            }

        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * The list is reloaded from DXUploadManage before the bean is checked, so even a broadcast
     * without a valid bean refreshes the rows.
     */
    private BroadcastReceiver mBroadcastReceiverUploadProgressClick = new BroadcastReceiver() {
        Intent clickIntent;
        NotificationManager manager = (NotificationManager) MyApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApplication.getContext());

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_receive_upload_click".equals(action)) {
                YYDebug.logfile(TAG, "接收到广播action_receive_upload_click");
                DXUploadVideoBean uploadVideoBean = readUploadBean(intent);
                // Uses clear and addAll rather than assigning a new list, so mAdapter keeps
                // pointing at the same list object.
                mArrayList.clear();
                mArrayList.addAll(DXUploadManage.getImpl().getAllUploadBean(Tools.getUid()));
                mAdapter.notifyDataSetChanged();
                if (uploadVideoBean == null) {
                    return;
                }

                // The matching row gets the opposite of the broadcast bean's pause value: 1
                // becomes 0, and any other value, 0 included, becomes 1.
                for(int i =0; i < mArrayList.size(); i++) {
                    DXUploadVideoBean item = mArrayList.get(i);
                    if (item.getMd5Key().equals(uploadVideoBean.getMd5Key())) {
                        int pause = uploadVideoBean.getPause();
                        if (pause == 1) {
                            item.setPause(0);
                        }else {
                            item.setPause(1);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();

            }
        }
    };


    /**
     * Binds each upload record to a row with its title, thumbnail, progress bar and status text.
     * Its data list is the activity's own list.
     */
    static class MyUploadAdapter extends RecyclerView.Adapter<MyUploadHolder> {
        public interface OnCompeleteItemListener {
            void onClick(View view);
        }

        private OnCompeleteItemListener compeleteItemListener;

        private Context mContext;
        private ArrayList<DXUploadVideoBean> mDatas;

        public void setCompeleteItemListener(OnCompeleteItemListener compeleteItemListener) {
            this.compeleteItemListener = compeleteItemListener;
        }

        public MyUploadAdapter(Context context, ArrayList<DXUploadVideoBean> datas) {
            this.mContext = context;
            this.mDatas = datas;
        }

        @Override
        public MyUploadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dx_item_my_upload, parent, false);
            MyUploadHolder holder = new MyUploadHolder(view);

            // The listener is attached once per holder. It reads the bean from the button's tag,
            // which is reset on every bind, so a recycled holder always acts on its current row.
            holder.mActionBtn.setOnClickListener(mBtnClickListener);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyUploadHolder holder, int position) {
            DXUploadVideoBean item = mDatas.get(position);
            holder.mNameTv.setText(item.getTitle());

            // A null path becomes an empty path so File can be built. If the file cannot be
            // loaded, Glide shows the same drawable it uses as the placeholder.
            String imgPic = item.getImagePath();
            if (imgPic == null) {
                imgPic = "";
            }
            File imageFile = new File(imgPic);
            Glide.with(mContext.getApplicationContext())
                    .load(imageFile)                  //设置加载图片
                    .error(R.drawable.dx_cache_item_pic)                    //设置错误图片
                    .placeholder(R.drawable.dx_cache_item_pic)              //设置占位图
                    .into(holder.mVideoPicImage);

            // Percent is a fraction, and the cast truncates. For example, 0.456 becomes 45.6 and
            // then 45.
            int progress = (int) (item.getPercent() * 100.0);
            Tools.bytesToHuman(item.getTotalSize());
            Tools.bytesToHuman((long) (item.getTotalSize() * item.getPercent()));

            // Three cases. A percent of exactly 0.0 shows "generating" with an empty bar. A
            // completed item hides the bar and shows the review status. Anything else shows the
            // bar and the uploaded percentage.
            if (item.getPercent() != 0.0) {
                if (item.getCompelted() == 1) {
                    holder.mPb.setProgress(100);
                    holder.mPb.setVisibility(View.INVISIBLE);
                    holder.mStatusTv.setVisibility(View.VISIBLE);

                    setCompletedText(holder, item);

                } else {
                    holder.mPb.setVisibility(View.VISIBLE);
                    holder.mStatusTv.setVisibility(View.VISIBLE);

                    holder.mPb.setProgress(progress);
                    holder.mStatusTv.setText("已上传 " + progress + "%，" + "点击暂停。");
                }
            }else {
                holder.mStatusTv.setVisibility(View.VISIBLE);
                holder.mPb.setVisibility(View.VISIBLE);
                holder.mPb.setProgress(0);
                holder.mStatusTv.setText("视频生成中...");
            }

            // This second pass runs after the text above is set. A paused, unfinished item has its
            // text overwritten, so percent 0.3 with pause 1 shows "暂停中 30%，点击开始。" with the pause
            // icon and cover shown.
            if (item.getCompelted() == 1){
                holder.mPauseImage.setVisibility(View.INVISIBLE);
                holder.mVideoPicCoverView.setVisibility(View.INVISIBLE);
            }else {
                if (item.getPause() == 1) {
                    holder.mPauseImage.setVisibility(View.VISIBLE);
                    holder.mVideoPicCoverView.setVisibility(View.VISIBLE);
                    holder.mStatusTv.setText("暂停中 " + progress + "%，点击开始。");
                } else {
                    holder.mPauseImage.setVisibility(View.INVISIBLE);
                    holder.mVideoPicCoverView.setVisibility(View.INVISIBLE);
                }
            }
            // The click listener below and the activity's completed-item listener both read this
            // tag.
            holder.mActionBtn.setTag(item);

        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * Status "1" means uploaded and awaiting review, "2" means approved, and "-2" means
         * rejected with a reason. Any other non-null value leaves the text empty. A null status
         * only writes a log line.
         */
        private void setCompletedText(MyUploadHolder holder, DXUploadVideoBean bean) {
            String status = bean.getStatus();
            String reason = bean.getReason();
            holder.mStatusTv.setText("");
            if (status != null) {
                if (status.equals("1")) {
                    holder.mStatusTv.setText("视频上传成功，等待审核。");
                } else if (status.equals("2")) {
                    holder.mStatusTv.setText("视频审核通过。");
                } else if (status.equals("-2")) {
                    String str1 = "视频审核失败。原因：";
                    String colorStr = str1 + reason;
                    SpannableStringBuilder colcorText = new SpannableStringBuilder(colorStr);
                    // The prefix is 10 characters long. With a two-character reason the span runs
                    // from 10 to 12, so only the reason is colored and underlined.
                    int start = str1.length();
                    int end = colorStr.length();
                    // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the span's end take on the
                    // color, while the underline, being EXCLUSIVE_EXCLUSIVE, does not extend.
                    colcorText.setSpan(new ForegroundColorSpan(0xFFF74C31), start, end,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    colcorText.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.mStatusTv.setText(colcorText);
                }
            } else {
                YYDebug.logfile(TAG, "视频《" + bean.getTitle() + "》审核状态为null");
            }
        }

        /**
         * For an unfinished upload, the pause flag is flipped first. upload is then called with
         * true when pausing and false when resuming, and updateVideo is given the changed bean. A
         * completed row is passed to the activity's listener instead. Either way the whole list is
         * redrawn.
         */
        private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DXUploadVideoBean bean = (DXUploadVideoBean) v.getTag();
                if (bean != null) {
                    if (bean.getCompelted() != 1) {
                        if (bean.getPause() == 1) {
                            bean.setPause(0);
                            DXUploadManage.getImpl().upload(bean, false);
                            DXUploadManage.getImpl().updateVideo(bean);

                        } else {
                            bean.setPause(1);
                            DXUploadManage.getImpl().upload(bean, true);
                            DXUploadManage.getImpl().updateVideo(bean);
                        }
                    } else {
                        if (compeleteItemListener != null) {
                            compeleteItemListener.onClick(v);
                        }
                    }
                    MyUploadAdapter.this.notifyDataSetChanged();
                }
            }
        };

    }


    /**
     * Looks up each row's child views once, when the holder is created, so binding reuses them
     * without calling findViewById again.
     */
    static class MyUploadHolder extends RecyclerView.ViewHolder {
        public ImageButton mSelectBtn;
        public TextView mNameTv;
        public TextView mStatusTv;
        public ProgressBar mPb;
        public Button mActionBtn;
        public ImageView mVideoPicImage;
        public ImageView mPauseImage;
        public View mVideoPicCoverView;

        public MyUploadHolder(View view){
            super(view);
            assignViews(view);
        }

        private void assignViews(View view) {
            mSelectBtn = (ImageButton) view.findViewById(R.id.btn_select);
            mNameTv = (TextView) view.findViewById(R.id.name_tv);
            mStatusTv = (TextView) view.findViewById(R.id.status_tv);
            mPb = (ProgressBar) view.findViewById(R.id.pb);
            mActionBtn = (Button) view.findViewById(R.id.action_btn);

            mVideoPicImage = (ImageView)view.findViewById(R.id.image_video_pic);
            mPauseImage = (ImageView) view.findViewById(R.id.image_pause);
            mVideoPicCoverView = view.findViewById(R.id.view_video_pic_cover);
        }
    }
}
