/*
 * Shows one touchable image, downloading it from a URL in the background while a progress bar is
 * visible. setUrl starts an ImageLoadTask that streams the data through InputStreamWrapper and
 * decodes it with BitmapFactory. onPostExecute puts the bitmap into the touch image view, hides
 * the progress bar and keeps the bitmap in mBigBitmap. A caller can show a thumbnail with
 * setCustomThumbBitmap and call showLoding before setUrl. It should call release when done, which
 * cancels the task and recycles the full bitmap.
 */
package com.priveria.duanxiu.child.widget.touchimagepager.touchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.priveria.duanxiu.R;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.AsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UrlTouchImageView extends FrameLayout {
    protected Context mContext;
    protected GalleryTouchImageView mImageView;
    protected ProgressBar mProgressBar;
    protected ImageLoadTask mImageLoadTask;
    /**
     * Full-size downloaded bitmap, owned by this view and recycled in release.
     */
    protected Bitmap mBigBitmap;

    public UrlTouchImageView(Context ctx) {
        super(ctx);
        mContext = ctx;
        init();
    }

    public UrlTouchImageView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        mContext = ctx;
        init();
    }

    public class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {


        @Override
        protected String getTaskFlag() {
            // Every instance returns the same flag, UrlTouchImageView##ImageLoadTask.
            return UrlTouchImageView.class.getSimpleName() + "##" +ImageLoadTask.class.getSimpleName();
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            URL aURL = null;
            Bitmap bm = null;
            InputStream is = null;
            String url = strings[0];
            try {
                aURL = new URL(url);
                URLConnection conn = aURL.openConnection();
                conn.connect();
                is = conn.getInputStream();

                // Can be -1 when the server sends no length. It is passed on as the total for
                // progress reporting.
                int totalLen = conn.getContentLength();

                // Reads through an 8192-byte buffer and reports progress against totalLen.
                InputStreamWrapper bis = new InputStreamWrapper(is, 8192, totalLen);
                bis.setProgressListener(new InputStreamWrapper.InputStreamProgressListener() {
                    public void onProgress(float progressValue,
                                           long bytesLoaded, long bytesTotal) {
                        // Scales progressValue by 100, so 0.42 becomes 42. onProgressUpdate is
                        // empty, so the bar does not change.
                        publishProgress((int) (progressValue * 100));
                    }
                });

                bm = BitmapFactory.decodeStream(bis);
                bis.close();
                is.close();
            } catch (Exception e) {
                // The failure is only printed, and the task returns whatever bm holds: null if
                // decoding did not finish.
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            return bm;
        }

        /**
         * A bitmap delivered to a cancelled task never reached the view, so it is recycled here.
         */
        protected void onCancelled(Bitmap bitmap){
            if(bitmap != null){
                bitmap.recycle();
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // On a null result the view keeps what it showed before, such as the thumbnail, while
            // the progress bar is still hidden below.
            if (bitmap != null) {
                mImageView.setImageBitmap(bitmap);
            }

            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
                Log.i("PictureViewerActivity", "mProgressBar hide");
            }
            mBigBitmap = bitmap;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

    }

    public GalleryTouchImageView getImageView() {
        return mImageView;
    }

    protected void init() {
        View.inflate(getContext(), R.layout.activity_download_and_view_picture_touchandprocessbar, this);
        mImageView = (GalleryTouchImageView) findViewById(R.id.iv_touch_image);
        mProgressBar = (ProgressBar) findViewById(R.id.load_progressbar);
    }

    public void setUrl(String imageUrl) {

        // Each call starts a new task and overwrites the reference, so release cancels only the
        // latest one.
        mImageLoadTask = new ImageLoadTask();

        mImageLoadTask.execute(imageUrl);
    }

    public void setScaleType(ImageView.ScaleType mScaleType) {
        if (mImageView != null) {
            mImageView.setScaleType(mScaleType);
        }
    }


    public void setCustomOnClickListener(View.OnClickListener listener) {
        if (mImageView != null) {
            mImageView.setOnClickListener(listener);
        }
    }

    public void setCustomOnLongClickListener(OnLongClickListener listener) {
        if (mImageView != null) {
            mImageView.setCustomOnLongClickListener(listener);
        }
    }

    /**
     * 外部传入小图的Bitmap
     *
     * @param bm
     */
    public void setCustomThumbBitmap(Bitmap bm) {
        // The thumbnail goes into the same view that the full image replaces in onPostExecute.
        if (mImageView != null) {
        	Log.i("PictureViewerActivity", "真的真的设置了 缩略图");
            mImageView.setImageBitmap(bm);
        }
    }

    public void showLoding() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            Log.i("PictureViewerActivity", "mProgressBar show");
        }
    }

    public void release() {

        if (mImageLoadTask != null) {
            try {
                // Any exception from cancelling is swallowed so the bitmap below is still
                // released.
                mImageLoadTask.cancel(true);
            }catch(Exception e){

            }
            mImageLoadTask = null;
        }

        if (mBigBitmap != null) {
            // Skips a bitmap that is already recycled; the field is cleared in both cases.
            if (!mBigBitmap.isRecycled()) {
                mBigBitmap.recycle();
            }
            mBigBitmap = null;
        }
        Log.e("PictureViewerActivity", "to release");
    }
}
