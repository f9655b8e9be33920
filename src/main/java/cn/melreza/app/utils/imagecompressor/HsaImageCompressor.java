/*
 * Chained setters fill one instance's settings, then launch runs compress on the thread pool and
 * posts onSuccess or onError to the main looper. compress checks the file, decodes at a
 * power-of-two subsample, scales into the bounds, re-encodes JPEG in memory until the size limit
 * holds or nothing more can be tried, and writes the bytes to a new cache file. Settings left at
 * zero switch their step off.
 */
package cn.melreza.app.utils.imagecompressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;

import cn.melreza.app.common.ThreadPoolManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compresses one photo file into a JPEG in the app's cache, off the main thread: a file of at most
 * {@link #ignoreBy} KB (or a raw picture) is handed back as it is; otherwise the picture is scaled to
 * fit the largest width and height, written at the quality, and while it is larger than the largest
 * size the quality is lowered (and, with the secondary scale on, the picture halved) until it fits.
 */
public class HsaImageCompressor {

    /**
     * Floor of the quality loop: from the default 80 it steps 70, 60 and on down to 10, seven
     * re-encodes, before halving is tried.
     */
    private static final int LOWEST_QUALITY = 10;

    private final Context context;
    private String path;
    private int ignoreByKb = 100;
    private int quality = 80;
    /**
     * With the default 0, sampling and scaling are both off; they take effect only when both
     * bounds are positive.
     */
    private int maxWidth;
    private int maxHeight;
    private boolean rawPic;
    private boolean secondaryScale;
    /**
     * The default 0 skips the size loop, so the picture is encoded once at the quality.
     */
    private int maxImageSizeKb;
    private boolean keepExif;
    private OnCompressListener listener;

    private HsaImageCompressor(Context context) {
        // Only the application context is kept, so a background run holds no activity; it supplies
        // the cache directory.
        this.context = context.getApplicationContext();
    }

    public static HsaImageCompressor with(Context context) {
        return new HsaImageCompressor(context);
    }

    public HsaImageCompressor load(String path) {
        this.path = path;
        return this;
    }

    public HsaImageCompressor ignoreBy(int kb) {
        this.ignoreByKb = kb;
        return this;
    }

    public HsaImageCompressor setCompressQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public HsaImageCompressor setMaxWidthAndHeight(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        return this;
    }

    public HsaImageCompressor isRawPic(boolean rawPic) {
        this.rawPic = rawPic;
        return this;
    }

    public HsaImageCompressor setSecondaryScaleSwitch(boolean on) {
        this.secondaryScale = on;
        return this;
    }

    public HsaImageCompressor setMaxImageSize(int kb) {
        this.maxImageSizeKb = kb;
        return this;
    }

    public HsaImageCompressor setKeepExif(boolean keepExif) {
        this.keepExif = keepExif;
        return this;
    }

    public HsaImageCompressor setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            // onStart runs on the calling thread before the work is queued, not through the main
            // looper.
            listener.onStart();
        }
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                File file = compress();
                // The listener field is read when the posted runnable runs on the main thread, not
                // when compression ends.
                main.post(() -> {
                    if (listener != null) {
                        listener.onSuccess(file);
                    }
                });
            } catch (Exception e) {
                main.post(() -> {
                    if (listener != null) {
                        listener.onError(e);
                    }
                });
            }
        });
    }

    private File compress() throws IOException {
        File source = new File(path);
        if (!source.isFile()) {
            throw new IOException("no such picture: " + path);
        }
        // The source file itself is returned, not a copy; with the default 100 KB, any file of up
        // to 102400 bytes skips compression.
        if (rawPic || source.length() <= ignoreByKb * 1024L) {
            return source;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while one more halving would still leave a side at or above its
        // bound. For 4000x3000 with bounds 1080x1920: 4000/2 = 2000 ≥ 1080 gives 2, then 4000/4 =
        // 1000 and 3000/4 = 750 are both under, so it decodes at about 2000x1500.
        while (maxWidth > 0 && maxHeight > 0
                && (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth || bounds.outHeight / (options.inSampleSize * 2) >= maxHeight)) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + path);
        }
        if (maxWidth > 0 && maxHeight > 0 && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
            // The smaller ratio keeps the aspect and fits both bounds: 2000x1500 into 1080x1920
            // gives min(0.54, 1.28) = 0.54, so 1080x810; Math.max keeps each side at least 1.
            float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        int q = quality;
        byte[] bytes = encode(bitmap, q);
        // Lowers quality by 10 down to the floor, then, with the secondary scale on, halves both
        // sides each pass; when neither is possible the loop stops and the last, still oversized
        // bytes are written.
        while (maxImageSizeKb > 0 && bytes.length > maxImageSizeKb * 1024L) {
            if (q > LOWEST_QUALITY) {
                q = Math.max(LOWEST_QUALITY, q - 10);
            } else if (secondaryScale && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
            } else {
                break;
            }
            bytes = encode(bitmap, q);
        }
        // Named after the current time and the source file name; the bytes are JPEG whatever that
        // name's extension.
        File out = new File(context.getCacheDir(), "compressed_" + System.currentTimeMillis() + "_" + source.getName());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            stream.write(bytes);
        }
        if (keepExif) {
            // An ExifInterface failure here throws out of compress, so onError is reported
            // although the file was already written.
            copyExif(path, out.getPath());
        }
        return out;
    }

    private static byte[] encode(Bitmap bitmap, int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        return stream.toByteArray();
    }

    private static void copyExif(String from, String to) throws IOException {
        ExifInterface source = new ExifInterface(from);
        ExifInterface target = new ExifInterface(to);
        // Only these four tags are carried to the output; no other tag of the source is copied.
        String[] tags = {ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_DATETIME, ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL};
        for (String tag : tags) {
            String value = source.getAttribute(tag);
            if (value != null) {
                target.setAttribute(tag, value);
            }
        }
        target.saveAttributes();
    }
}
