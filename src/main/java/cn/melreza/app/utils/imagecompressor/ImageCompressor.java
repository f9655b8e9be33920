package cn.melreza.app.utils.imagecompressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Compresses one picture file to JPEG in the app's cache: a file no larger than minSize KB (or any
 * file with compression off) is handed back as it is; otherwise the picture is written at the
 * given quality, which is lowered and then the picture halved until it is at most maxSize KB.
 */
public class ImageCompressor {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private String path;
    private int minSize;
    private int maxSize = Integer.MAX_VALUE;
    private int quality = 100;
    private boolean keepExif;
    private boolean compressEnabled = true;
    private CompressListener listener;

    private ImageCompressor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor load(String path) {
        this.path = path;
        return this;
    }

    /** Files up to this many KB are not compressed. */
    public ImageCompressor setMinSize(int minSizeKb) {
        this.minSize = minSizeKb;
        return this;
    }

    /** The largest result in KB. */
    public ImageCompressor setMaxSize(int maxSizeKb) {
        this.maxSize = maxSizeKb;
        return this;
    }

    public ImageCompressor setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public ImageCompressor setKeepExif(boolean keepExif) {
        this.keepExif = keepExif;
        return this;
    }

    public ImageCompressor setCompressEnabled(boolean compressEnabled) {
        this.compressEnabled = compressEnabled;
        return this;
    }

    public ImageCompressor setListener(CompressListener listener) {
        this.listener = listener;
        return this;
    }

    /** Compresses on a worker thread; the listener hears onStart now and the result later. */
    public void launch() {
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    deliver(compress(), null);
                } catch (Exception e) {
                    deliver(null, e);
                }
            }
        }, "ImageCompressor").start();
    }

    private void deliver(final File file, final Throwable error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onSuccess(file);
                }
            }
        });
    }

    private File compress() throws IOException {
        File source = new File(path);
        if (!source.isFile()) {
            throw new IOException("no picture at " + path);
        }
        if (!compressEnabled || source.length() <= minSize * 1024L) {
            return source;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("not a picture: " + path);
        }
        File target = new File(context.getCacheDir(), "compressed_" + System.currentTimeMillis() + ".jpg");
        int q = quality;
        write(bitmap, q, target);
        while (target.length() > maxSize * 1024L) {
            if (q > 10) {
                q -= 10;
            } else if (bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
            } else {
                break;
            }
            write(bitmap, q, target);
        }
        if (keepExif) {
            ExifInterface from = new ExifInterface(path);
            ExifInterface to = new ExifInterface(target.getPath());
            String orientation = from.getAttribute(ExifInterface.TAG_ORIENTATION);
            if (orientation != null) {
                to.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                to.saveAttributes();
            }
        }
        return target;
    }

    private static void write(Bitmap bitmap, int quality, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }
}
