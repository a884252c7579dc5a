package com.priveria.yy.sdk.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Least-recently-used cache with the API of android.util.LruCache. Entries are kept in access
 * order; when the total size (sizeOf, 1 per entry by default) exceeds maxSize, the eldest entries
 * are evicted. create() runs outside the lock, so it may call put() itself.
 */
public class LruCache<K, V> {
    private final LinkedHashMap<K, V> map;

    private int size;
    private int maxSize;

    public LruCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
        this.map = new LinkedHashMap<K, V>(0, 0.75f, true);
    }

    /**
     * Returns the cached value, which becomes the most recent entry, or the value from create()
     * when there is none. Returns null if neither gives one.
     */
    public final V get(K key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }

        V mapValue;
        synchronized (this) {
            mapValue = map.get(key);
            if (mapValue != null) {
                return mapValue;
            }
        }

        V createdValue = create(key);
        if (createdValue == null) {
            return null;
        }

        synchronized (this) {
            mapValue = map.put(key, createdValue);
            if (mapValue != null) {
                // Another value was added while create() ran (possibly by create() itself); keep
                // that one.
                map.put(key, mapValue);
            } else {
                size += safeSizeOf(key, createdValue);
            }
        }

        if (mapValue != null) {
            entryRemoved(false, key, createdValue, mapValue);
            return mapValue;
        } else {
            trimToSize(maxSize);
            return createdValue;
        }
    }

    /**
     * Caches value as the most recent entry. Returns the previous value for key, if any.
     */
    public final V put(K key, V value) {
        if (key == null || value == null) {
            throw new NullPointerException("key == null || value == null");
        }

        V previous;
        synchronized (this) {
            size += safeSizeOf(key, value);
            previous = map.put(key, value);
            if (previous != null) {
                size -= safeSizeOf(key, previous);
            }
        }

        if (previous != null) {
            entryRemoved(false, key, previous, value);
        }

        trimToSize(maxSize);
        return previous;
    }

    private void trimToSize(int maxSize) {
        while (true) {
            K key;
            V value;
            synchronized (this) {
                if (size < 0 || (map.isEmpty() && size != 0)) {
                    throw new IllegalStateException(getClass().getName()
                            + ".sizeOf() is reporting inconsistent results!");
                }

                if (size <= maxSize || map.isEmpty()) {
                    break;
                }

                Iterator<Map.Entry<K, V>> it = map.entrySet().iterator();
                Map.Entry<K, V> toEvict = it.next();
                key = toEvict.getKey();
                value = toEvict.getValue();
                it.remove();
                size -= safeSizeOf(key, value);
            }

            entryRemoved(true, key, value, null);
        }
    }

    /**
     * Removes the entry for key. Returns its value, or null if there was none.
     */
    public final V remove(K key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }

        V previous;
        synchronized (this) {
            previous = map.remove(key);
            if (previous != null) {
                size -= safeSizeOf(key, previous);
            }
        }

        if (previous != null) {
            entryRemoved(false, key, previous, null);
        }

        return previous;
    }

    /**
     * Called for evicted, removed or replaced entries. evicted is true only when the entry was
     * dropped to make room; newValue is the replacement, or null. Does nothing by default.
     */
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
    }

    /**
     * Computes a value after a cache miss, or returns null (the default) for none.
     */
    protected V create(K key) {
        return null;
    }

    private int safeSizeOf(K key, V value) {
        int result = sizeOf(key, value);
        if (result < 0) {
            throw new IllegalStateException("Negative size: " + key + "=" + value);
        }
        return result;
    }

    /**
     * Size of one entry in the units of maxSize. 1 by default, so maxSize counts entries.
     */
    protected int sizeOf(K key, V value) {
        return 1;
    }

    /**
     * Evicts every entry, calling entryRemoved for each.
     */
    public final void evictAll() {
        trimToSize(-1); // -1 evicts 0-sized elements too
    }

    /**
     * Total size of the entries: their count by default, otherwise the sum of sizeOf.
     */
    public synchronized final int size() {
        return size;
    }

    public synchronized final int maxSize() {
        return maxSize;
    }
}
