package com.pelrivo.android.bbradio.library.util;

import android.util.Log;

import java.util.Date;
import java.util.HashMap;

/**
 * Simple Cache implementation. The cache expires its items after a delay (ONLY SUPPORTS STRINGS AS KEYS)
 */
public class ExpiringCache extends HashMap {

    private static final String tag = ExpiringCache.class.getSimpleName();

    /** the default lifetime of all cached items in ms */
    static final long DEFAULT_LIFETIME = 10 * 60 * 1000;
    /**
     * Lifetime in ms for this cache. DEFAULT_LIFETIME is 10 * 60 * 1000 = 600000 ms, which is 10
     * minutes.
     */
    private long lifetime = 0;

    /** constructor with default lifetime */
    public ExpiringCache() {
        this(DEFAULT_LIFETIME);
    }

    public ExpiringCache(long lifetime) {
        super();
        this.lifetime = lifetime;
    }

    /**
     * Returns the entry only while timestamp + lifetime is still ahead of now. Expired entries
     * stay in the map but read as null.
     */
    public CacheEntry getIfAlive(Object key) {
        CacheEntry result;

        Object val = super.get(key);
        if (val != null) {
            result = (CacheEntry) val;

            // check age
            long lives = result.timestamp + this.lifetime - new Date().getTime();
            // Exactly zero remaining counts as expired.
            if (lives > 0) { // 0 means invalid
                Log.v(tag, "got cache value for " + key + " (remaining: " + lives + ")");
            } else {
                result = null;
            }
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Returns the previous entry for the key, whether or not it had expired.
     */
    public CacheEntry putEntry(String key, CacheEntry value) {
        CacheEntry result; // old entry

        // build result value
        result = (CacheEntry) super.put(key, value);

        // debug
        if (result == null) {
            Log.v(tag, "inserted new cache value for " + key + " (lives: " + DEFAULT_LIFETIME + ")");
        } else {
            long lives = new Date().getTime() - result.timestamp + DEFAULT_LIFETIME;
            Log.v(tag, "updated cache value for " + key + " (alive: " + lives + ")");
        }

        return result;
    }

    /** always return the internal value as CacheEntry. convert it to CacheEntry and check for validity */
    public Object get(Object key) {
        return getIfAlive(key);

    }

    /** always put a CacheEntry as internal value */
    public Object put(Object key, Object value) {
        // A non-String key or non-CacheEntry value throws ClassCastException.
        return putEntry((String) key, (CacheEntry) value);
    }
}
