/*
 * Shows the device's local videos as a three-column grid of thumbnails, lets the user pick one,
 * and passes it on to VideoActivity for editing once the user is logged in. The video list is
 * shared through the static ParentActivity.localVideos list. When that list is empty, a worker
 * thread queries MediaStore, makes or reuses a PNG thumbnail for each video, and hands the result
 * to the UI thread through a main-looper Handler. A tap in the adapter marks one item as selected
 * and reports it back, so the "next" button knows which video to open.
 */
package com.priveria.duanxiu.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.priveria.duanxiu.ParentActivity;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.BaseActivity;
import com.priveria.duanxiu.child.content.bean.DXLocalVideoInfoBean;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.fragments.DXTLocalVideoFragment;
import com.priveria.duanxiu.interfaces.Constant;
import com.priveria.duanxiu.utils.ImageUtil;
import com.priveria.duanxiu.utils.ScreenUtils;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.duanxiu.video.activities.VideoActivity;
import com.priveria.yy.sdk.util.YYDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class DXUploadVideoListActivity extends BaseActivity {

    /**
     * Used as the log tag by the static helpers as well as by the activity.
     */
    public static final String TAG = "DXUploadVideoListActivity";

    private LinearLayout mBackLayout;
    private LinearLayout mNextLayout;
    private TextView mNextText;
    private RecyclerView mRecyclerView;
    private Dialog mDialog;
    private Toast mToast;
    /**
     * Set only by the adapter's click callback; it stays null until the user taps a tile, and
     * onNextClicked refuses to go on while it is null.
     */
    private DXLocalVideoInfoBean mSelectVideo;
    /**
     * Holds the same object as ParentActivity.localVideos, so items added or removed here are seen
     * by every other user of that static list.
     */
    private ArrayList<DXLocalVideoInfoBean> mArrayList;
    private DXAdapter mAdapter;
    private RelativeLayout mLoadingView;
    private TextView mLoadingText;

    private View.OnClickListener mViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.layout_btn_back:
                    // Clearing the shared list means the next time this screen opens it finds size
                    // 0 and queries MediaStore again instead of reusing the old result.
                    mArrayList.clear();
                    setResult(Constant.RESULT_CODE_UPLOAD_LIST);
                    DXUploadVideoListActivity.this.finish();
                    overridePendingTransition(R.anim.push_scale_in,R.anim.push_down_out);
                    break;
                case R.id.layout_next:
                    onNextClicked();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initData must set mArrayList before initEvent hands it to the
        // adapter, and initView must find the views before initEvent attaches listeners to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dx_activity_upload_video_list);
        initStatusBar();
        initData();
        initView();
        initEvent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Only handles the return from the login screen that onNextClicked started with
        // REQUEST_CODE_UPLOAD_VIDOE_LIST. If data is null, the NullPointerException is caught
        // below and nothing happens.
        if (resultCode == Constant.RESULT_CODE_LOGIN&&requestCode==Constant.REQUEST_CODE_UPLOAD_VIDOE_LIST) {// login result
            try{
                boolean loginStatus = data.getBooleanExtra("loginStatus",false);
                // After a successful login the same "next" step runs again, so the selected video
                // opens without a second tap. doInBackground waits on a worker thread, and
                // onPostExecute calls onNextClicked back on the UI thread.
                if(loginStatus){
                    // delay 500 ms
                    new AsyncTask<Void,Void,Void>(){
                        @Override
                        protected Void doInBackground(Void... voids) {
                            try{
                                Thread.sleep(500);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            onNextClicked();
                        }
                    }.execute(new Void[0]);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void initData() {
        // One Toast is made once and reused, so repeated warnings change its text rather than
        // stacking new toasts.
        mToast = Toast.makeText(this,"",Toast.LENGTH_SHORT);
        mArrayList = ParentActivity.localVideos;
    }

    private void initView() {
        mBackLayout = (LinearLayout) findViewById(R.id.layout_btn_back);
        mNextLayout = (LinearLayout) findViewById(R.id.layout_next);
        mNextText = (TextView) findViewById(R.id.text_next);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_video);
        mLoadingView = (RelativeLayout) findViewById(R.id.layout_loading);
        mLoadingText = (TextView) findViewById(R.id.text_loading);
        mLoadingText.setText("正在加载...");
    }

    private void initEvent() {
        mBackLayout.setOnClickListener(mViewClickListener);
        mNextLayout.setOnClickListener(mViewClickListener);

        // The 3 dp gap is turned into pixels once and applied by DXSpaceItemDecoration to the left
        // and bottom of every tile.
        int space = ScreenUtils.dip2px(this,3);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,3));
        mAdapter = new DXAdapter(this,mArrayList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DXSpaceItemDecoration(space));
        mAdapter.setOnDXRecycerClickListener(new DXAdapter.OnDXRecyclerClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the DXLocalVideoInfoBean that onBindViewHolder set on the tapped
                // CardView. A null tag leaves the previous selection in place.
                DXLocalVideoInfoBean item = (DXLocalVideoInfoBean) v.getTag();
                if(item!=null){
                    mSelectVideo = item;
                }
            }
        });

        // Loads only when the shared list is empty. Otherwise the cached list is shown at once and
        // the loading overlay is hidden.
        if(mArrayList.size()==0){
            new Thread(getData).start();
        }else {
            mLoadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Bound to the main looper, so the adapter refresh and the hiding of the overlay run on the UI
     * thread even though the message comes from code the worker thread started. The message
     * carries no data; its arrival alone means the list is filled.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAdapter.notifyDataSetChanged();
            mLoadingView.setVisibility(View.INVISIBLE);
        }
    };

    private  void onNextClicked(){

        if(mSelectVideo!=null){
            // A true return means no VideoActivity is started here. The login result then comes
            // back through onActivityResult, which calls this method again.
            boolean needLogin = DXLoginActivity.loginIfNeeded(DXUploadVideoListActivity.this,Constant.REQUEST_CODE_UPLOAD_VIDOE_LIST);
            if(!needLogin){
                Intent intent = new Intent(DXUploadVideoListActivity.this, VideoActivity.class);
                // The whole bean is sent along with its name and path as separate extras. Type 3,
                // wallpaper false and videoEdit true pick VideoActivity's mode.
                intent.putExtra("selectVideo",mSelectVideo);
                intent.putExtra("type", 3);
                intent.putExtra("title", mSelectVideo.getName());
                intent.putExtra("videoPath", mSelectVideo.getFilePath());
                intent.putExtra("wallpaper",false);
                intent.putExtra("videoEdit",true);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        }else {
            mToast.setText("请选择一个上传的视频");
            mToast.show();
        }
    }

    Runnable getData = new Runnable() {

        @Override
        public void run() {

            // Runs on a worker thread. The query result is appended, on the UI thread, to the list
            // the adapter already holds, and the adapter is told when the handler message arrives.
            final ArrayList<DXLocalVideoInfoBean> videos = getLocalVideoList(DXUploadVideoListActivity.this);
            // The list is changed inside this posted Runnable, on the main thread, and only
            // afterwards is the message sent. Both go to the same main-looper queue, so
            // notifyDataSetChanged runs after addAll has finished.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mArrayList.addAll(videos);
                    ParentActivity.localVideos = mArrayList;
                    Message msg = new Message();
                    handler.sendMessage(msg);
                }
            });
        }
    };

    /**
     * Returns an empty list, never null, when permission is missing, when the query gives a null
     * cursor, or when there are no videos. A video whose thumbnail cannot be made and has no
     * cached PNG is left out of the result.
     */
    public static ArrayList<DXLocalVideoInfoBean> getLocalVideoList(Context ctx) {
        ArrayList<DXLocalVideoInfoBean> files = new ArrayList<>();
        int hasPermission = ActivityCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Below Android M the permission is granted at install time, so the query runs without
        // checking the result. From M on, a denied permission ends in the empty list.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&&hasPermission != PackageManager.PERMISSION_GRANTED){
            YYDebug.logfile(TAG, "getLocalVideoList 没有权限");
        }else {
            ContentResolver mContentResolver = ctx.getApplicationContext().getContentResolver();
            String[] projection = {MediaStore.Video.VideoColumns.TITLE, MediaStore.Video.VideoColumns.DATA};
            // Only the title and file path columns are read, and rows come back sorted by title.
            // That order is the order of the grid.
            Cursor cursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,projection,null,null, MediaStore.Video.VideoColumns.TITLE);
            if(cursor==null){
                YYDebug.logfile(TAG, "getLocalVideoList 缩略图查询 cursor为null");
            }else {
                YYDebug.logfile(TAG, "getLocalVideoList 缩略图查询 cursor数量=" + cursor.getCount());
                // The loop steps the cursor exactly getCount() times, starting with moveToFirst
                // and advancing with moveToNext at the end of each pass. When the count is 0 the
                // body never runs.
                cursor.moveToFirst();
                int fileNum = cursor.getCount();
                // The target size is 106 x 189 dp, converted to pixels for this screen.
                // onBindViewHolder uses the same size so the cached images fit the tiles.
                int dstWidth = ScreenUtils.dip2px(ctx,106);
                int dstHeight = ScreenUtils.dip2px(ctx,189);

                for (int counter = 0; counter < fileNum; counter++) {
                    DXLocalVideoInfoBean localVideoInfoBean = new DXLocalVideoInfoBean();
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));//视频路径
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));//视频名称
                    com.priveria.yy.sdk.util.Log.i("getLocalVideoList", "file is: " + name + " path:" + path);
                    localVideoInfoBean.setFilePath(path);
                    localVideoInfoBean.setName(name);
                    YYDebug.logfile(TAG, "getLocalVideoList 缩略图查询 file is: " + name + " path:" + path);
                    // 根据路径确定是否本地已经创建的文件
                    File file = new File(getDirPath() + getFileName(path));
                    if (!file.exists()) {
                        YYDebug.logfile(TAG, "getLocalVideoList 缩略图查询 file is: " + file.getAbsolutePath() + " 图片不存在");
                        Bitmap bmp = ImageUtil.getVideoThumbnail(path, dstWidth,dstHeight, MediaStore.Images.Thumbnails.MINI_KIND);
                        if (bmp != null) {
                            YYDebug.logfile(TAG, "getLocalVideoList 缩略图查询  bmp不为null");
                            // Can return null when storage is not mounted or writing fails. The
                            // item is still added, with a null image path, which onBindViewHolder
                            // handles in its own branch.
                            String filePath = DXUploadVideoListActivity.saveImageToFile(ctx, bmp, path);
                            localVideoInfoBean.setImagePath(filePath);
                            files.add(localVideoInfoBean);
                            com.priveria.yy.sdk.util.Log.i("getLocalVideoList", "path: " + path + " get image success!");
                            // The bitmap has already been written to disk, so its memory is freed
                            // right away. The loop may make one bitmap for each video on the
                            // device.
                            bmp.recycle();
                        }
                    } else {
                        YYDebug.logfile(TAG, "getLocalVideoList 缩略图查询  bmp为null");
                        String filePath = getDirPath() +getFileName(path);
                        localVideoInfoBean.setImagePath(filePath);
                        files.add(localVideoInfoBean);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }
        return files;
    }

    /**
     * name is the video path, not a title. It only feeds getFileName. The return is the absolute
     * path of the PNG, or null when storage is unavailable or an exception occurs.
     */
    public static String saveImageToFile(Context context,Bitmap bitmap,String name) {

        String imagePath = null;

        String status = Environment.getExternalStorageState();
        //判断sdcard是否已挂载
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            com.priveria.yy.sdk.util.Log.d("saveImageToFile", "SD card is not avaiable/writeable right now.");
            YYDebug.logfile("saveImageToFile", "SD card is not avaiable/writeable right now.");
        } else {
            try {
                String pathName = getDirPath();
                String picName = getFileName(name);
                File path = new File(pathName);
                File file = new File(pathName + picName);
                // mkdirs creates any missing parent folders of the thumbnail directory before the
                // file is made.
                if (!path.exists()) {
                    path.mkdirs();
                    com.priveria.yy.sdk.util.Log.d("saveImageToFile", "Create the path:" + pathName);
                    YYDebug.logfile("saveImageToFile", "Create the path:" + pathName);
                }
                // When the PNG already exists it is not overwritten and the given bitmap is
                // ignored. Only its path is returned.
                if (!file.exists()) {
                    file.createNewFile();
                    com.priveria.yy.sdk.util.Log.d("saveImageToFile", "Create the file:" + picName);
                    FileOutputStream stream = new FileOutputStream(file);
                    boolean written = false;
                    try {
                        // PNG is lossless, so the quality value 100 has no effect on the result.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        stream.flush();
                        written = true;
                    } finally {
                        stream.close();
                        // If compress or flush throws, the half-written file is deleted. Otherwise
                        // the exists() checks in this method and in getLocalVideoList would take
                        // it as a finished thumbnail from then on.
                        if (!written) {
                            file.delete();
                        }
                    }
                    imagePath = file.getAbsolutePath();
                }else {
                    imagePath = file.getAbsolutePath();
                }
            } catch (Exception e) {
                com.priveria.yy.sdk.util.Log.e("saveImageToFile", "Error on writeFilToSD.");
                YYDebug.logfile("saveImageToFile", "Error on writeFilToSD e=" + e.toString());
                e.printStackTrace();
            }

            YYDebug.logfile(TAG, "saveImageToFile return imagePath " + imagePath);
        }
        return imagePath;
    }

    /**
     * A fixed absolute folder shared by both the check for an existing thumbnail and the writer.
     * The two must agree, or thumbnails would be made again on every load.
     */
    public static String getDirPath(){
        String path = "/sdcard/duanxiu/ideoThumbnail/";
        return path;
    }

    public static String getFileName(String title){
        // The name is the Tools.getMD5 result for the full video path, plus ".png". Two videos
        // with the same title but different paths therefore get different files.
        String name = Tools.getMD5(title)+".png";
        return name;
    }

    /**
     * Binds each DXLocalVideoInfoBean to a tile and keeps selection state on the beans themselves.
     * It reads the list it was given directly, so changes made by the activity show up after
     * notifyDataSetChanged.
     */
    static class DXAdapter extends RecyclerView.Adapter <DXHolder> {

        // 头部视图
        public static final int TYPE_HEADER = 0;
        public static final int TYPE_ITEM_MAX = 1;
        public static final int TYPE_ITEM_MIN = 2;
        // 尾部视图
        public static final int TYPE_FOOT = 3;

        private Context mContext;
        private ArrayList<DXLocalVideoInfoBean> mDatas ;
        private OnDXRecyclerClickListener onDXRecycerClickListener;

        public DXAdapter(Context context,ArrayList<DXLocalVideoInfoBean> datas){
            mContext = context;
            mDatas = datas;
        }
        @Override
        public int getItemViewType(int position) {
            // Every position returns the same view type, so all tiles share one layout and one
            // holder pool.
            return  TYPE_ITEM_MAX;

        }
        @Override
        public DXHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view =null;
            // Inflated with attachToRoot false, so the RecyclerView adds the view itself. The
            // holder's fields are filled here once, so binding does not call findViewById again.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dx_item_upload_video_list_, parent, false);
            DXHolder holderItem = new DXHolder(view);
            holderItem.image = (ImageView)view.findViewById(R.id.image_main);
            holderItem.contentLayout = (CardView) view.findViewById(R.id.layout_content);
            holderItem.selectView = view.findViewById(R.id.view_select);
            return holderItem;
        }

        @Override
        public void onBindViewHolder(DXHolder holder, int position) {
            DXLocalVideoInfoBean item = mDatas.get(position);
            int dstWidth = ScreenUtils.dip2px(mContext,106);
            int dstHeight = ScreenUtils.dip2px(mContext,189);
            // A cached thumbnail path is loaded by Glide at the tile size, with the default
            // drawable shown while loading or if loading fails.
            if(item.getImagePath()!=null){
                File imageFile = new File(item.getImagePath());
                Glide.with(mContext.getApplicationContext()).load(imageFile).error(R.drawable.dx_recycler_view_max_normal).placeholder(R.drawable.dx_recycler_view_max_normal).override(dstWidth,dstHeight).into(holder.image);
            }else {
                // An item with no image path gets a thumbnail made and saved during binding, on
                // the UI thread. If no file can be saved, the default drawable is shown.
                Bitmap bmp = ImageUtil.getVideoThumbnail(item.getFilePath(), dstWidth,dstHeight, MediaStore.Images.Thumbnails.MINI_KIND);
                String filePath = DXTLocalVideoFragment.saveImageToFile(mContext,bmp,item.getFilePath());
                if(filePath!=null){
                    Glide.with(mContext.getApplicationContext()).load(new File(filePath)).error(R.drawable.dx_recycler_view_max_normal).placeholder(R.drawable.dx_recycler_view_max_normal).into(holder.image);
                }else {
                    Glide.with(mContext.getApplicationContext()).load(R.drawable.dx_recycler_view_max_normal).override(dstWidth,dstHeight).into(holder.image);
                }

            }
            if(item.isSelected()){
                holder.selectView.setVisibility(View.VISIBLE);
            }else {
                holder.selectView.setVisibility(View.INVISIBLE);
            }
            // The bean is stored on the CardView so the click handler, and the activity's callback
            // after it, can tell which item was tapped from the view alone.
            holder.contentLayout.setTag(item);
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DXLocalVideoInfoBean tagItem = (DXLocalVideoInfoBean) v.getTag();
                    // Exactly the items equal to the tapped bean are marked selected and all
                    // others are cleared. With the default equals that means only the tapped item,
                    // so one tap both sets the new selection and removes the old one.
                    for(DXLocalVideoInfoBean item:mDatas){
                        if(item.equals(tagItem)){
                            item.setSelected(true);
                        }else {
                            item.setSelected(false);
                        }
                    }
                    // The activity's callback runs after the flags are updated, so mSelectVideo
                    // and the selection flags agree.
                    if(onDXRecycerClickListener!=null){
                        onDXRecycerClickListener.onClick(v);
                    }
                    // A full refresh redraws every visible tile, so the old selection overlay is
                    // hidden and the new one shown.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        public void setOnDXRecycerClickListener(OnDXRecyclerClickListener l){
            onDXRecycerClickListener = l;
        }

        public interface OnDXRecyclerClickListener{
            void onClick(View v);
        }

    }

   public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space){
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;
        }
    }

    /**
     * Adds the gap only on the left and bottom of each tile, as a fixed number of pixels given at
     * construction.
     */
    static class DXSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public DXSpaceItemDecoration(int space){
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;
        }
    }

    /**
     * Holds the three views that onCreateViewHolder looks up. The constructor only passes the root
     * view to ViewHolder.
     */
    static class DXHolder extends RecyclerView.ViewHolder{

        private ImageView image;
        private View selectView;
        private CardView contentLayout;

        public DXHolder(View itemView) {
            super(itemView);
        }
    }
}
