/*
 * Volley image cache backed by an LRU map keyed by URL. Both its capacity and each entry's size
 * are counted in kilobytes, and the least recently used bitmaps are evicted once the total exceeds
 * the capacity.
 */
package com.priveria.duanxiu.child.image.avatar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class YYAvatarCache implements ImageLoader.ImageCache {

	private LruCache<String, Bitmap> mCache;
	private Context mContext;
	
	@SuppressLint("NewApi")
	public YYAvatarCache(Context context, int initialCapacity) {
		mContext = context;
		mCache = new LruCache<String, Bitmap>(initialCapacity) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				int size = 0;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
					size = value.getByteCount() / 1024;
				else
					size = value.getRowBytes() * value.getHeight() / 1024;
				return size;
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		// A null URL is treated as a miss, because LruCache rejects null keys.
		return url != null ? mCache.get(url) : null;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		// An existing entry wins: the new bitmap is not stored.
		Bitmap ret = getBitmap(url);
		if (bitmap != null && ret == null) {
			ret = bitmap;
			mCache.put(url, bitmap);
		}
	}
	/**
	 * Unlike putBitmap, this always overwrites any existing entry for the key.
	 */
	public void putToCache(String sid, Bitmap bg) {
		mCache.put(sid, bg);
	}

	public void removeBitmap(String url) {
		mCache.remove(url);
	}

	public void release() {
		mCache.evictAll();
	}

}
