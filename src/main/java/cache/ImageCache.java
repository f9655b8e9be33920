package cache;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

/**
 * Pictures kept in memory under a key (the liveness photo until its check request has read it);
 * the least recently used go first once they take more than 8 MB.
 */
public class ImageCache {

    private static final ImageCache INSTANCE = new ImageCache();

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    public void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }
}
