/*
 * Alert dialog that shows an image file in place of a message. The constructor decodes the file
 * scaled to fit a 200dp square and inserts it into the parent dialog's ll_content layout. It also
 * registers a dismiss listener that recycles the bitmap. If decoding fails, the dialog is
 * dismissed at once. The message and dismiss-listener setters are emptied, so callers cannot set
 * text or replace the recycling listener.
 */
package com.priveria.duanxiu.child.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.util.DrawUtil;

public class CommonAlertAddImageDialog extends CommonAlertDialog {

    private Bitmap mBitmap = null;

    public CommonAlertAddImageDialog(Context context, String path) {
        super(context);
        int maxWidth = DrawUtil.dip2px(context, 200);
        // Three retries after the first attempt on out-of-memory, so up to four decodes in all.
        mBitmap = decodeBitmapStreamSafe(path, maxWidth, maxWidth, 3);
        if (mBitmap == null) {
            // A null bitmap means the file could not be decoded or every attempt ran out of
            // memory; nothing is added to the layout.
            dismiss();
        } else {
            LinearLayout ll = (LinearLayout) mAlertDlg.getWindow().findViewById(R.id.ll_content);
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(mBitmap);
            imageView.setAdjustViewBounds(true);
            imageView.setMaxWidth(maxWidth);
            imageView.setMaxHeight(maxWidth);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            lp.topMargin = DrawUtil.dip2px(context, 20);
            lp.bottomMargin = DrawUtil.dip2px(context, 30);
            imageView.setLayoutParams(lp);
            // The image goes just before the last child: with 3 children it is inserted at index
            // 2, and an empty layout gets index 0.
            ll.addView(imageView, Math.max(ll.getChildCount() - 1, 0));
            
            // Registered through super because this class's own setOnDismissListener ignores every
            // listener.
            super.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mBitmap != null) {
                        if (!mBitmap.isRecycled()) {
                            mBitmap.recycle();
                        }
                        mBitmap = null;
                    }
                }
            });
        }
    }
    
    /**
     * Returns the bitmap or null. A bounds-only pass picks a sample size that roughly fits the
     * box, then the real decode runs. Each OutOfMemoryError doubles the sample size and retries
     * while tryMaxTime allows. Any other Throwable ends the loop with whatever bitmap is held,
     * which is null. A non-positive maxWidth or maxHeight skips the bounds pass and decodes at
     * sample size 1.
     */
    public Bitmap decodeBitmapStreamSafe(String pathName, int maxWidth, int maxHeight, int tryMaxTime) {
        Bitmap bitmap = null;
        int sampleSize = 1;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        if (maxWidth > 0 && maxHeight > 0) {
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, opt);
            // Rounded ratio, never below 1: a 1000x600 image in a 400x400 box gives
            // 1000/400+0.5=3.0 → 3 and 600/400+0.5=2.0 → 2, so 3 is used.
            sampleSize = Math.max(sampleSize, (int)(((float)opt.outWidth / (float)maxWidth) + 0.5f));
            sampleSize = Math.max(sampleSize, (int)(((float)opt.outHeight / (float)maxHeight) + 0.5f));
        }

        opt.inJustDecodeBounds = false;
        while(true) {
            try {
                opt.inSampleSize = sampleSize;
                bitmap = BitmapFactory.decodeFile(pathName, opt);
                break;
            }
            catch(OutOfMemoryError e1) {
                // retry with a larger sample size
                System.gc();
                sampleSize <<= 1;
                // With tryMaxTime 3 and a starting size s, the sizes tried are s, 2s, 4s and 8s
                // before giving up.
                if(tryMaxTime-- > 0) {
                    continue;
                }
                else {
                    // Forget it
                    break;
                }
            }
            catch (Throwable tr){
                break;
            }
        }
        return bitmap;
    }
    
    /**
     * Ignored, so no message text can be set on this dialog.
     */
    @Override
    public void setMessage(CharSequence message) {
        
    }
    
    @Override
    public void setMessage(int resId) {
        
    }
    
    /**
     * Ignored, so the bitmap-recycling listener set in the constructor cannot be replaced.
     */
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        
    }
}
