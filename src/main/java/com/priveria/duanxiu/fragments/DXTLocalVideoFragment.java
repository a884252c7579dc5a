/*
 * Lists the device's videos, each with a cached thumbnail, in a three-column grid, and opens a
 * tapped one in VideoActivity as a local file. The list lives in the static
 * ParentActivity.localVideos and is shared by reference with the adapter. When it is empty, the
 * getData runnable scans MediaStore on a background thread through getLocalVideoList, which writes
 * missing thumbnails through saveImageToFile. It then posts the result to handler on the main
 * thread, which fills the list, stores it back and refreshes the grid. A non-empty cached list is
 * shown at once, without a scan.
 */
package com.priveria.duanxiu.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priveria.duanxiu.ParentActivity;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.activity.DXMyCacheActivity;
import com.priveria.duanxiu.adapter.DXLocalVideoFraAdapter;
import com.priveria.duanxiu.child.BaseFragment;
import com.priveria.duanxiu.child.content.bean.DXLocalVideoInfoBean;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.utils.ImageUtil;
import com.priveria.duanxiu.utils.ScreenUtils;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.duanxiu.video.activities.VideoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class DXTLocalVideoFragment extends BaseFragment{
    private final String TAG = "DXTLocalVideoFragment";

    /**
     * Cast in onCreate, so the fragment must be hosted by DXMyCacheActivity.
     */
    private DXMyCacheActivity mContext;

    private RelativeLayout mNoItemLayout;
    private RecyclerView mRecyclerView;

    private Dialog mDialog;
    private Toast mToast;
    private RelativeLayout mLoadingView;
    private DXLocalVideoFraAdapter mAdapter;
    /**
     * The same object as ParentActivity.localVideos, so a scan done once is reused by later
     * instances of this fragment.
     */
    private ArrayList<DXLocalVideoInfoBean> mArrayList;

    private TextView mLoadingText;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof DXMyCacheActivity){
            DXMyCacheActivity cacheActivity = (DXMyCacheActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContext = (DXMyCacheActivity) getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dx_local_video_fragment,null);
        initData();
        initView(view);
        initEvent();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initData(){
        mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        mArrayList = ParentActivity.localVideos;
    }

    private void initView(View view){
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_video);
        mNoItemLayout = (RelativeLayout) view.findViewById(R.id.layout_no_item);
        mLoadingView = (RelativeLayout) view.findViewById(R.id.layout_loading);

        mLoadingText = (TextView) view.findViewById(R.id.text_loading);
        mLoadingText.setText("正在加载...");
    }

    private void initEvent(){
        // 3 dip, converted to pixels, becomes the left and bottom gap of each cell.
        int space = ScreenUtils.dip2px(mContext,3);
        mNoItemLayout.setVisibility(View.INVISIBLE);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mAdapter = new DXLocalVideoFraAdapter(mContext, mArrayList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(space));
        mAdapter.setOnDXRecycerClickListener(new DXLocalVideoFraAdapter.OnDXRecycerClickListener() {
            @Override
            public void onClick(View view) {
                DXLocalVideoInfoBean bean = (DXLocalVideoInfoBean)view.getTag();
                //play video.
                if(bean != null)
                {
                    Intent intent = new Intent(mContext, VideoActivity.class);
                    intent.putExtra("title", bean.getName());
                    intent.putExtra("videoPath",bean.getFilePath());
                    intent.putExtra("wallpaper",true);
                    intent.putExtra("type", 2);
                    mContext.startActivity(intent);
                    mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });

        // An empty shared list starts a scan, and the loading view stays visible until handler
        // hides it.
        if(mArrayList.size() == 0)
        {
            new Thread(getData).start();
        }
        else
        {
            mLoadingView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Runs off the main thread because the scan may generate and write a thumbnail for every
     * video. Only handler touches the views.
     */
    Runnable getData = new Runnable() {
        @Override
        public void run() {
            ArrayList<DXLocalVideoInfoBean> list = getLocalVideoList(mContext);
            Message msg = handler.obtainMessage(0, list);
            handler.sendMessage(msg);
        }
    };

    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The list is filled only while it is still empty, so a second result cannot add the
            // entries twice. The loading view is hidden even when the scan found nothing.
            if(mArrayList.size() == 0 && msg.obj != null)
            {
                mArrayList.addAll((ArrayList<DXLocalVideoInfoBean>) msg.obj);
            }
            ParentActivity.localVideos = mArrayList;
            mAdapter.notifyDataSetChanged();
            mLoadingView.setVisibility(View.INVISIBLE);
        }
    };

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration{
        private int space;

        public SpaceItemDecoration(int space) {
            this.space=space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left=space;
            outRect.bottom = space;
        }
    }

    /**
     * Returns an empty list when the storage permission is missing on Android 6.0 and later;
     * earlier versions skip this runtime check. Rows are sorted by title. A video is added only if
     * its thumbnail is already cached or can be generated now, so videos without a thumbnail are
     * left out. Thumbnails are requested at 106 by 189 dip, converted to pixels.
     */
    public static ArrayList<DXLocalVideoInfoBean> getLocalVideoList(Context context){
        ArrayList<DXLocalVideoInfoBean> localVideos = new ArrayList<>();

        int permission = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permission != PackageManager.PERMISSION_GRANTED)
        {
            return localVideos;
        }


        long beginTime = System.currentTimeMillis();
        ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
        String[] projection = new String[]{
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATA
        };
        Cursor cursor = contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.TITLE);
       if(cursor != null)
       {
           cursor.moveToFirst();
           // With no rows the count is 0, so the loop never reads the cursor.
           int fileNum = cursor.getCount();
           int min_with = ScreenUtils.dip2px(context, 106);
           int min_height = ScreenUtils.dip2px(context,189);
           for (int counter = 0; counter < fileNum; counter++) {
               DXLocalVideoInfoBean video = new DXLocalVideoInfoBean();
               String path = cursor.getString(cursor
                       .getColumnIndex(MediaStore.Video.Media.DATA));
               String name = cursor
                       .getString(cursor
                               .getColumnIndex(MediaStore.Video.Media.TITLE));
               com.priveria.yy.sdk.util.Log.i("getLocalVideoList","file is: " + name + " path:" + path);
               video.setFilePath(path);
               video.setName(name);

               // The cache file is named from the path's MD5, so each video file has its own
               // thumbnail.
               File file =new File(getDirPath() +getFileName(path));
               if(!file.exists())
               {
                   // The generated bitmap is written to the cache and then recycled, since only
                   // the saved file is used afterwards. If saving fails, the video is still
                   // listed, but with a null image path.
                   Bitmap bmp = ImageUtil.getVideoThumbnail(path,min_with,min_height,MediaStore.Video.Thumbnails.MINI_KIND);
                   if (bmp != null)
                   {
                       String imagePath = saveImageToFile(context, bmp, path);
                       video.setImagePath(imagePath);
                       localVideos.add(video);
                       com.priveria.yy.sdk.util.Log.i("getLocalVideoList", "path: " + path + " get image success!");
                       bmp.recycle();
                   }
               }
               else
               {
                   // The cached path is built the same way as in saveImageToFile, so both places
                   // must keep using getDirPath and getFileName.
                   video.setImagePath(getDirPath() +getFileName(path));
                   localVideos.add(video);
               }

               cursor.moveToNext();
           }
           cursor.close();
           long endTime = System.currentTimeMillis();
           com.priveria.yy.sdk.util.Log.d("生成缩略图时间","beginTime = " + beginTime + " endTime =" + endTime);
       }



        return localVideos;
    }

    /**
     * The caller passes the video's path as videoName, and its MD5 names the file. The bitmap is
     * written only when external storage is mounted and the file does not exist yet; an existing
     * file's path is returned as it is. Returns null when storage is unavailable or any step
     * throws.
     */
    public static String saveImageToFile(Context context,Bitmap bitmap ,String videoName)
    {
        String imagePath = null;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            try {
                String pathName = getDirPath();
                String picName = getFileName(videoName);
                File path1 = new File(pathName);
                if (!path1.exists()) {
                    path1.mkdirs();
                    Log.d("getLocalVideoList","Create the path:" + pathName);
                }
                File f = new File(pathName + picName);
                if (!f.exists()) {
                    Log.d("getLocalVideoList","Create the file:" + picName);
                    f.createNewFile();
                    FileOutputStream out = new FileOutputStream(f);
                    // A failed compress or flush still closes the stream and deletes the partial
                    // file, so a broken PNG is never later taken as a cached thumbnail.
                    boolean written = false;
                    try {
                        // PNG is lossless, so the quality value of 100 has no effect on the
                        // output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        written = true;
                    } finally {
                        out.close();
                        if (!written) {
                            f.delete();
                        }
                    }
                    imagePath = f.getAbsolutePath();
                }
                else
                {
                    imagePath = f.getAbsolutePath();
                }
            } catch (Exception e) {
                Log.e("getLocalVideoList", "Error on writeFilToSD.");
                e.printStackTrace();
            }
        } else {
            Log.d("getLocalVideoList","SD card is not avaiable/writeable right now.");
        }
        return imagePath;
    }

    /**
     * The thumbnail cache directory. Changing it means existing thumbnails are no longer found, so
     * they are generated again.
     */
    public static String getDirPath()
    {
        return "/sdcard/duanxiu/ideoThumbnail/";
    }

    public static String getFileName(String videoName)
    {
        // The result is the MD5 of the given name plus ".png".
        String filename = Tools.getMD5(videoName) + ".png";
        return filename;
    }

}
