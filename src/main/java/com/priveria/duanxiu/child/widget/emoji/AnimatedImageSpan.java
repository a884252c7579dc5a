/*
 * Text span that draws an animated GIF read through GifDecoder. getSize and draw both call
 * getDrawable. Until every frame has a drawable, each call decodes up to two more frames and
 * returns the first frame. After that it returns the drawable at the decoder's frame pointer,
 * which callers move with setFrame, using getFrameDurationList for timing. Frames are scaled by
 * half the density factor, and clone gives a copy with its own decoder.
 */
package com.priveria.duanxiu.child.widget.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import com.priveria.yy.sdk.util.DeviceInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AnimatedImageSpan extends DynamicDrawableSpan implements Cloneable {

    private static final int DECODE_COUNT = 2; // 解码多少帧

    private boolean allDecoded = false;
    Context mContext;

    private GifDecoder decoder;

    @SuppressLint("NewApi")
    public AnimatedImageSpan(Context ct, InputStream source) {
        mContext = ct;
        decoder = new GifDecoder();
        decoder.read(source, 0);
        decoder.advance();
    }

    public boolean isAllDecoded() {
        return allDecoded;
    }

    @Override
    public Drawable getDrawable() {
        if (!allDecoded) {
            if (decoder.frameCount <= 0) {
                return null;
            }

            // Finds the first frame with no drawable yet; if there is none, the animation is fully
            // decoded.
            int i;
            for (i = 0; i < decoder.frameCount; i++) {
                if (decoder.frames.get(i).drawable == null) {
                    break;
                }
            }
            if (i < decoder.frameCount) {
                int pointer = decoder.framePointer;
                decoder.framePointer = i;

                // endframe equals the new pointer, so it is always raised to i + DECODE_COUNT,
                // capped at frameCount. With 5 frames and frames 0–1 done, frames 2 and 3 are
                // decoded on this call.
                int endframe = i;
                if (endframe - decoder.framePointer < DECODE_COUNT) {
                    endframe = decoder.framePointer + DECODE_COUNT;
                    if (endframe > decoder.frameCount) {
                        endframe = decoder.frameCount;
                    }
                }
                // When the first undecoded frame is 0 this loop is skipped; getFirstDrawable below
                // decodes frame 0 on that call.
                while (decoder.framePointer != 0 && decoder.framePointer < endframe) {
                    Bitmap bitmap = decoder.getNextFrame();
                    if (bitmap == null) {
                        // A failed decode ends the batch; the pointer is still restored below.
                        break;
                    }
                    BitmapDrawable drawable = composeBigBitmapDrawable(bitmap);
                    decoder.setNextFrameDrawable(drawable);
                    decoder.advance();
                }

                // Restoring the pointer keeps the position set by setFrame unchanged by this
                // decoding batch.
                decoder.framePointer = pointer;
            } else {
                allDecoded = true;
            }
        }

        Drawable drawable = null;
        if (!allDecoded) {
            drawable = getFirstDrawable();
        } else {
            // Fully decoded: show the frame at the current pointer, decoding and caching it if its
            // drawable is missing.
            drawable = decoder.getNextFrameDrawable();
            if (drawable == null) {
                Bitmap bitmap = decoder.getNextFrame();
                if (bitmap == null) {
                    drawable = null;
                } else {
                    BitmapDrawable bitmapDrawable = composeBigBitmapDrawable(bitmap);
                    drawable = bitmapDrawable;
                    decoder.setNextFrameDrawable(bitmapDrawable);
                }
            }
        }

        return drawable;
    }

    /**
     * Returns the cached first-frame drawable. If there is none, it decodes frame 0 after moving
     * the pointer to 0, caches the drawable and calls advance.
     */
    public Drawable getFirstDrawable() {
        BitmapDrawable drawable = decoder.getFirstFrameDrawable();
        if (drawable == null) {
            decoder.framePointer = 0;
            Bitmap bitmap = decoder.getNextFrame();
            if (bitmap == null) {
                drawable = null;
            } else {
                drawable = composeBigBitmapDrawable(bitmap);
                decoder.setNextFrameDrawable(drawable);
                decoder.advance();
            }
        }

        return drawable;
    }

    @SuppressWarnings("deprecation")
    private BitmapDrawable composeBigBitmapDrawable(Bitmap bitmap) {
        // 按屏幕密度的一半缩放帧图片
        float denstity = DeviceInfo.densityFactor(mContext);
        // With a factor of 3 the scale is 1.5, so a 40x40 frame becomes 60x60.
        float scale = 0.5f * denstity;

        Bitmap bitmapBig = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale),
                (int) (bitmap.getHeight() * scale), true);

        BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), bitmapBig);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        if (d != null) {
            Rect rect = d.getBounds();
            if (fm != null) {
                // Ascent of minus the image height and zero descent put the whole image above the
                // baseline, so the line is at least that tall.
                fm.ascent = -rect.bottom;
                fm.descent = 0;

                fm.top = fm.ascent;
                fm.bottom = 0;
            }

            // The width reserved in the text is the drawable's width, or zero when no frame can be
            // produced.
            return rect.right;
        }
        return 0;
    }

    public int getAnimateSize() {
        // Width × height × 4 for each frame: 40x40 with 10 frames gives 64000.
        return decoder.width * decoder.height * 4 * decoder.frameCount;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        Drawable b = getDrawable();
        if (b != null) {
            canvas.save();
            // Aligns the image bottom with the line bottom; baseline alignment lifts it by the
            // font descent.
            int transY = bottom - b.getBounds().bottom;
            if (mVerticalAlignment == ALIGN_BASELINE) {
                transY -= paint.getFontMetricsInt().descent;
            }

            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    public void setFrame(int frame) {
        if (frame >= 0 && frame < decoder.getFrameCount()) {
            decoder.framePointer = frame;
        }
    }

    /**
     * Returns running totals, not per-frame delays: delays of 50, 0 and 80 give 50, 150 and 230,
     * since non-positive delays count as 100.
     */
    public List<Integer> getFrameDurationList() {
        List<Integer> durationList = new ArrayList<Integer>(decoder.getFrameCount());
        int totalDuration = 0;
        for (int i = 0; i < decoder.getFrameCount(); ++i) {
            Integer duration = decoder.getDelay(i);
            if (duration <= 0) {
                duration = 100;
            }
            totalDuration += duration;
            durationList.add(totalDuration);
        }

        return durationList;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AnimatedImageSpan ais = null;
        try {
            ais = (AnimatedImageSpan) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The copy reads its own decoder from the same raw bytes and starts undecoded, so its
        // frames and pointer are separate from this span's.
        ais.decoder = new GifDecoder();
        ais.allDecoded = false;
        ais.decoder.read(decoder.rawData.array());
        ais.decoder.advance();
        return ais;
    }

    public void release() {
        // Cleared so getDrawable no longer treats the frames as fully decoded.
        allDecoded = false;
        decoder.release();
    }
}
