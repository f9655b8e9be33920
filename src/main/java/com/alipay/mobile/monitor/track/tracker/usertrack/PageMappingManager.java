/*
 * Pairs the two start tokens reported for one page token, one from pageStartFromUep and one from
 * invalidPageStart, in either order. Whichever arrives second records a mapping from the invalid
 * start token to the uep start token, which getMappingPageToken returns. Each map is an LruCache
 * capped at 10 entries, so older tokens are evicted.
 */
package com.alipay.mobile.monitor.track.tracker.usertrack;

import android.util.LruCache;

/**
 * 页面映射管理
 */
public class PageMappingManager {

    /**
     * LRU caches
     */
    private LruCache<String, String> invalidStartTokens;
    private LruCache<String, String> uepStartTokens;
    private LruCache<String, String> mappingTokens;

    /**
     * single instance
     */
    public static PageMappingManager instance() {
        return Instance.instance;
    }

    /**
     * private constructor
     */
    private PageMappingManager() {
        invalidStartTokens = new LruCache<>(10);
        uepStartTokens = new LruCache<>(10);
        mappingTokens = new LruCache<>(10);
    }

    /**
     * do page start from uep
     */
    public void pageStartFromUep(String startToken, String pageToken) {
        if (pageToken != null && startToken != null) {
            // Example: if invalidPageStart("s1","p") ran earlier, pageStartFromUep("s2","p") maps
            // s1 to s2.
            uepStartTokens.put(pageToken, startToken);
            String invalidStartToken = invalidStartTokens.get(pageToken);
            if (invalidStartToken != null) {
                mappingTokens.put(invalidStartToken, startToken);
            }
        }
    }

    /**
     * do invalid page start
     */
    public void invalidPageStart(String startToken, String pageToken) {
        if (pageToken != null && startToken != null) {
            invalidStartTokens.put(pageToken, startToken);
            String uepStartToken = uepStartTokens.get(pageToken);
            if (uepStartToken != null) {
                mappingTokens.put(startToken, uepStartToken);
            }
        }
    }

    /**
     * get mapping pageToken
     */
    public String getMappingPageToken(final String startToken) {
        // can not find mapping
        if (startToken == null) {
            return null;
        } else {
            return mappingTokens.get(startToken);
        }
    }

    /**
     * instance
     */
    public static class Instance {
        /**
         * The holder class is initialized on the first instance() call, and JVM class
         * initialization makes this creation happen once.
         */
        private static final PageMappingManager instance = new PageMappingManager();

        private Instance() {}
    }
}
