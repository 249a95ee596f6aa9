package com.pelrivo.android.bbradio.library.util;

import java.util.Date;

/** a cache entry with a simple timestamp field */
public class CacheEntry {
    /**
     * Milliseconds since epoch.
     */
    long timestamp = 0;
    public Object value;

    public CacheEntry(Object value) {
        // The entry ages from its creation, not from its insertion into a cache.
        this.timestamp = new Date().getTime();
        this.value = value;
    }
}
