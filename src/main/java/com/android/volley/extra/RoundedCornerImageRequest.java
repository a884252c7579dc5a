/*
 * Decodes an image the same way Volley's ImageRequest does, then swaps a successful result for a
 * rounded-corner copy made by BitmapUtil. The copy is resized first when the seven-argument
 * constructor set the flag. Failed responses pass through unchanged, and the success keeps the
 * original cache entry.
 */
package com.android.volley.extra;

import android.graphics.Bitmap;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.priveria.duanxiu.child.util.BitmapUtil;

/**
 * 封装进圆角的ImageRequest
 */
public class RoundedCornerImageRequest extends ImageRequest {
    private boolean mNeedResize = false;
    
	public RoundedCornerImageRequest(String url, Response.Listener<Bitmap> listener,
            int maxWidth, int maxHeight, Bitmap.Config decodeConfig,
            Response.ErrorListener errorListener) {
	    super(url, listener, maxWidth, maxHeight, decodeConfig, errorListener);
    }
	
	public RoundedCornerImageRequest(String url, Response.Listener<Bitmap> listener,
			int maxWidth, int maxHeight, Bitmap.Config decodeConfig,
			Response.ErrorListener errorListener, boolean needResize) {
		this(url, listener, maxWidth, maxHeight, decodeConfig, errorListener);
		mNeedResize = needResize;
	}
	
	/**
	 * Volley 1.2.1 has no processBitmap hook, so the decoded bitmap is passed through it here.
	 */
	@Override
	protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
		Response<Bitmap> parsed = super.parseNetworkResponse(response);
		return parsed.isSuccess() ? Response.success(processBitmap(parsed.result), parsed.cacheEntry) : parsed;
	}

	protected Bitmap processBitmap(Bitmap bitmap) {
		Bitmap bmp;
		if (mNeedResize) {
			bmp = BitmapUtil.getResizeRoundedCornerBmp(bitmap);
		} else {
			bmp = BitmapUtil.getOriginRoundedCornerBmp(bitmap);
		}
		// The source is recycled only when BitmapUtil returned a new object. A helper that hands
		// back its input unchanged therefore never leaves the caller holding a recycled bitmap.
		if (bmp != bitmap) {
			bitmap.recycle();
		}
		return bmp;
	}
}
