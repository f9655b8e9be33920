/*
 * Saves a bitmap, or an image fetched by URL through Glide, into the device gallery and reports
 * the outcome through SaveCallback via Utils.doOnMainThread. Encoding and copying run on the
 * ThreadPoolManager pool. From Android Q on, a JPEG entry is inserted through MediaStore under
 * DCIM/Camera and the bytes are written to its output stream. Below Q, a timestamped file is
 * written into the directory from getDefaultSavePath and handed to the media scanner so gallery
 * apps list it. Caught failures are reported as onFail.
 */
package cn.melreza.app.utils.gallery;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.melreza.app.common.ThreadPoolManager;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.HSAFileUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.Utils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

import io.reactivex.functions.Action;

import com.bumptech.glide.Glide;

/**
 * 保存图片到相册
 */
public class HsaGalleryUtils {

    private static final String TAG = "HsaGalleryUtils";

    private static String getToPath() {
        // Names the file from the millisecond clock, as in <dir>/hsa_image_<millis>.jpg;
        // getDefaultSavePath already ends with a separator, so the name is appended directly.
        return getDefaultSavePath() + "hsa_image_" + new Date().getTime() + ".jpg";
    }

    private static String getDefaultSavePath() {
        String path = null;
        try {
            // From Q the app-specific external pictures directory is used; below Q the shared
            // public Pictures directory is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                File dir = HSACoreUtils.getApp().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if (dir != null) {
                    path = dir.getAbsolutePath();
                }
            } else {
                path = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the first choice threw or gave no path, falls back to the app-specific pictures
        // directory and then to the internal cache directory, so a path is still produced when
        // external storage is unavailable.
        if (TextUtils.isEmpty(path)) {
            File dir = HSACoreUtils.getApp().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = HSACoreUtils.getApp().getCacheDir();
            }
            path =  dir.getAbsolutePath();
        }

        File fileDir = new File(path);
        if (!fileDir.exists()) {
            // Creates missing parent directories so the FileOutputStream in saveBitmapLegacy can
            // open the file.
            fileDir.mkdirs();
        }

        HSALogUtils.d(TAG, "getDefaultSavePath = " + path);
        return path + File.separator;
    }

    public static void saveToGallery(@NotNull Bitmap bitmap, final SaveCallback callback) {
        // Compression and disk I/O run off the caller's thread and use the bitmap later, so the
        // caller must not recycle it before the callback arrives.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        saveBitmapToMediaStore(bitmap, callback);
                    } else {
                        saveBitmapLegacy(bitmap, callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFail(callback);
                }
            }
        });
    }

    public static void saveToGallery(@NotNull String imgUrl, final SaveCallback callback) {
        // downloadOnly makes Glide deliver the image as a File instead of decoding it; preload()
        // starts the request without a view target, so the listener is the only place the result
        // is handled.
        Glide.with(HSACoreUtils.getApp())
            .downloadOnly()
            .load(imgUrl)
            .addListener(new RequestListener<File>() {
                @Override
                public boolean onLoadFailed(@org.jetbrains.annotations.Nullable @Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    if (e != null && e.getRootCauses() != null) {
                        HSALogUtils.d("GlideApp", "onLoadFailed 保存图片失败的原因：" + e.getRootCauses().toString());
                    }

                    onFail(callback);
                    // Returning false lets Glide carry on with its default handling of the
                    // failure.
                    return false;
                }

                @Override
                public boolean onResourceReady(final File resource, Object model, Target<File> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    // The copy into the gallery moves to the pool so file I/O does not run on the
                    // thread that delivers this listener callback.
                    ThreadPoolManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    saveImageToMediaStore(resource, callback);
                                } else {
                                    saveImageLegacy(resource, callback);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                onFail(callback);
                            }
                        }
                    });

                    return false;
                }
            }).preload();
    }

    private static void saveBitmapToMediaStore(Bitmap bitmap, SaveCallback callback) {
        ContentResolver resolver = HSACoreUtils.getApp().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_HSA_" + new Date().getTime() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH places the entry under DCIM/Camera in shared storage; the column exists
        // only from Q on, which is why only the Q branch calls this method.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");

        Uri uri = null;
        OutputStream os = null;
        try {
            // insert returns null when the provider refuses the row; that case is reported as
            // onFail with nothing to clean up.
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                os = resolver.openOutputStream(uri);
                // Quality 100 is the highest JPEG setting, and compress writes straight into the
                // MediaStore stream.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.flush();
                onSuccess(callback);
            } else {
                onFail(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (uri != null) {
                // Removes the half-written entry so a failed save does not leave an empty or
                // truncated image in the gallery.
                resolver.delete(uri, null, null);
            }
            onFail(callback);
        } finally {
            // The stream is closed in finally on both paths; close errors are only logged and do
            // not change the reported result.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void saveBitmapLegacy(Bitmap bitmap, SaveCallback callback) {
        FileOutputStream fos = null;
        try {
            File file = new File(getToPath());
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // Closed here so the file is complete before the scanner reads it; the second close in
            // finally has no further effect on a FileOutputStream.
            fos.close();
            // 通知系统扫描图片库
            MediaScannerConnection.scanFile(HSACoreUtils.getApp().getApplicationContext(),
                new String[]{file.getAbsolutePath()}, null, null);
            onSuccess(callback);
        } catch (IOException e) {
            e.printStackTrace();
            onFail(callback);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void saveImageToMediaStore(File resource, SaveCallback callback) {
        ContentResolver resolver = HSACoreUtils.getApp().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_HSA_" + new Date().getTime() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");

        Uri uri = null;
        OutputStream os = null;
        FileInputStream fis = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                os = resolver.openOutputStream(uri);
                fis = new FileInputStream(resource);
                // Copies in 4 KB chunks until read returns -1 at end of file; the source file is
                // only read here, not removed.
                byte[] buffer = new byte[4096];
                int length;
                while ((length = fis.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
                os.flush();
                onSuccess(callback);
            } else {
                onFail(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            onFail(callback);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void saveImageLegacy(File resource, SaveCallback callback) {
        try {
            File file = new File(getToPath());
            // Copies the downloaded file to the timestamped gallery path, and the next step
            // deletes the downloaded source.
            HSAFileUtils.copy(resource, file);
            //noinspection ResultOfMethodCallIgnored
            resource.delete();
            // 通知系统扫描图片库
            MediaScannerConnection.scanFile(HSACoreUtils.getApp().getApplicationContext(),
                new String[]{file.getAbsolutePath()}, null, null);
            onSuccess(callback);
        } catch (Exception e) {
            e.printStackTrace();
            onFail(callback);
        }
    }

    /**
     * Hands the callback to Utils.doOnMainThread rather than calling it on the worker thread;
     * onFail below does the same.
     */
    private static void onSuccess(final SaveCallback callback) {
        Utils.doOnMainThread(new Action() {
            @Override
            public void run() throws Exception {
                callback.onSuccess();
            }
        });
    }

    private static void onFail(final SaveCallback callback) {
        Utils.doOnMainThread(new Action() {
            @Override
            public void run() throws Exception {
                callback.onFail();
            }
        });
    }

    /**
     * Receives only the outcome of a save; neither method is given the saved location.
     */
    public interface SaveCallback {
        void onSuccess();
        void onFail();
    }
}
