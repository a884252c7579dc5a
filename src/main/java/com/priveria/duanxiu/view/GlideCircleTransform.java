/*
 * Crops the largest centred square out of the source and draws it as an anti-aliased circle on an
 * ARGB_8888 bitmap, adding a stroked ring when a border width is set. getId folds the border width
 * and colour into Glide's cache key, so transforms with different borders are cached apart.
 */
package com.priveria.duanxiu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that crops the picture to a centred circle, with an optional ring of
 * borderWidth pixels in borderColor around it (the avatars).
 */
public class GlideCircleTransform extends BitmapTransformation {
    private final int mBorderWidth;
    private final int mBorderColor;

    public GlideCircleTransform(Context context) {
        this(context, 0, 0);
    }

    public GlideCircleTransform(Context context, int borderWidth, int borderColor) {
        super(context);
        mBorderWidth = borderWidth;
        mBorderColor = borderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        if (source == null) {
            return null;
        }
        // Example: a 300 × 200 source gives size 200, x 50 and y 0. The result is always size ×
        // size, whatever outWidth and outHeight ask for.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        // This call may return source itself when the square covers the whole bitmap, which is why
        // squared is recycled only when it differs.
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        // Reuses a bitmap of this size and config from Glide's pool when one is free, and makes a
        // new one otherwise.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        // The picture stops at r − borderWidth, and the ring's stroke is centred at r −
        // borderWidth/2. So with size 200 and width 4, the picture fills radius 96 and the ring
        // covers 96 to 100. With width 0 the picture fills the whole circle.
        canvas.drawCircle(r, r, r - mBorderWidth, paint);
        if (mBorderWidth > 0) {
            Paint border = new Paint();
            border.setAntiAlias(true);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(mBorderColor);
            border.setStrokeWidth(mBorderWidth);
            canvas.drawCircle(r, r, r - mBorderWidth / 2f, border);
        }
        if (squared != source) {
            squared.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName() + mBorderWidth + "_" + mBorderColor;
    }
}
