/*
 * Process-wide holder for Volley image loading. init builds one request queue that three
 * ImageLoaders share; only the avatar loader is backed by a memory-bounded LRU cache, and the
 * other two use a cache that keeps nothing. Every getter returns null until init runs with a
 * non-null Context. release cancels all queued requests and empties the avatar cache.
 */
package com.priveria.duanxiu.child.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.priveria.duanxiu.child.image.avatar.YYAvatarCache;

public class YYImageManager {
	
	private volatile static YYImageManager instance;
	
	private ImageLoader mImageLoader;
	private ImageLoader mOriginAvatarLoader;
	private ImageLoader mAvatarLoader;
	private YYAvatarCache mAvatarCache;
	
	private RequestQueue mQueue;
	
	/**
	 * Lazy singleton; synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized YYImageManager getInstance() {
		if (instance == null)
			instance = new YYImageManager();
		return instance;
	}
	
	public void init(Context context) {
		if (context == null)
			return;
		// The budget is one eighth of the maximum heap, in KB, the same unit YYAvatarCache.sizeOf
		// uses. For example, a 256 MB heap gives 262144 / 8 = 32768 KB, and the avatar cache gets
		// 32768 * 2 / 3 = 21845 KB.
		int cacheMemory = (int) (Runtime.getRuntime().maxMemory() / 1024L) / 8;
		mAvatarCache = new YYAvatarCache(context, cacheMemory * 2 / 3);
		mQueue = Volley.newRequestQueue(context);
		mAvatarLoader = new ImageLoader(mQueue, mAvatarCache);
		// The origin-avatar loader and the general loader keep nothing in memory, so every lookup
		// goes through the queue.
		mOriginAvatarLoader = new ImageLoader(mQueue, new DummyImageCache());
		mImageLoader = new ImageLoader(mQueue, new DummyImageCache());
	}
	
	private YYImageManager() {
	}
	
	public YYAvatarCache getAvatarCache() {
		return mAvatarCache;
	}
	
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
	
	public ImageLoader getOriginAvatarLoader() {
		return mOriginAvatarLoader;
	}
	
	public ImageLoader getAvatarLoader() {
		return mAvatarLoader;
	}
	
	public RequestQueue getRequestQueue() {
		return mQueue;
	}
	
	public void release() {
		if (instance != null) {
			// The filter accepts every request, so cancelAll cancels everything pending in the
			// shared queue.
			mQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
			mAvatarCache.release();
		}
	}
	
	/**
	 * In-memory cache that stores nothing: getBitmap always misses and putBitmap drops the bitmap.
	 */
	private static class DummyImageCache implements ImageLoader.ImageCache {

		@Override
		public Bitmap getBitmap(String url) {
			return null;
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
		}
		
	}
	
}
