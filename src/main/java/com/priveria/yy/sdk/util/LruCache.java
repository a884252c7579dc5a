package com.priveria.yy.sdk.util;

/**
 * The emoji icon cache's LRU cache: android.util.LruCache under the SDK's package.
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
