/*
 * Turns text into QR code or CODE_128 barcode bitmaps by calling encode on
 * java2jni_do_not_delete_this_library_base_1tj, and can stamp a logo in the middle of a QR code.
 * The async entry points check the content first. Depending on a remote config switch, they then
 * build the bitmap either on the calling thread or on the ThreadPoolManager pool, and each branch
 * hands the result to postResult. The safe wrappers turn any Throwable from generation into a null
 * result, so callbacks receive null on empty content or on failure.
 */
package cn.melreza.app.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.melreza.app.common.ThreadPoolManager;

import com.mpaas.configservice.adapter.api.MPConfigService;

import java2jni_do_not_delete_this.java2jni_do_not_delete_this_library_base_1tj;

/**
 * Wraps the QR code and barcode generators (zxing core). The async variants always deliver their result
 * on the main thread, through postResult.
 */
public class ZxingUtils {

    private static final String TAG = "ZxingUtils";
    /**
     * Remote config key; a value of true or yes, in any letter case, makes the async methods build
     * on the calling thread instead of the pool.
     */
    private static final String KEY_ZXING_ASYNC_DISABLE = "ZXING_ASYNC_DISABLE";
    /**
     * Main-looper handler used by postResult, so callbacks run on the main thread even when the
     * bitmap was built on a pool thread.
     */
    private static final Handler MAIN;

    static {
        // Runs once when the class is initialized, so it has completed before any method here
        // reaches encode.
        java2jni_do_not_delete_this_library_base_1tj.loadLibrary();
        MAIN = new Handler(Looper.getMainLooper());
    }

    // 回调接口，用于异步生成图片后回调
    public interface ZxingCallback {
        /**
         * bitmap is null when the content was empty or when generation failed.
         */
        void onResult(@Nullable Bitmap bitmap);
    }

    /**
     * @param width  二维码宽度
     * @param height 二维码高度
     * @param logo   中间图标
     *               创建二维码
     */
    @Deprecated
    public static Bitmap createQRCode(String content, int width, int height, Bitmap logo) {
        // A null encode result passes through addLogo as null, and a null logo returns the plain
        // code unchanged.
        return addLogo(java2jni_do_not_delete_this_library_base_1tj.encode(content, com.google.zxing.BarcodeFormat.QR_CODE, width, height), logo);
    }

    /**
     * @param width  条码宽度
     * @param height 条码高度
     *               创建条码
     */
    @Deprecated
    public static Bitmap createBarcode(String content, int width, int height) {
        return java2jni_do_not_delete_this_library_base_1tj.encode(content, com.google.zxing.BarcodeFormat.CODE_128, width, height);
    }

    /**
     * 异步创建二维码，生成结果通过回调返回，过程中不阻塞主线程
     */
    public static void createQRCodeAsync(final String content, final int width, final int height,
                                         @Nullable final Bitmap logo, @NonNull final ZxingCallback callback) {
        // Empty or null content short-circuits to a null result without touching the encoder; the
        // callback is still posted, not called inline.
        if (TextUtils.isEmpty(content)) {
            postResult(callback, null);
            return;
        }
        // With async disabled the code is built on the caller's thread, which blocks that thread
        // if it is the main thread, but delivery still goes through the main-thread post.
        if (!isAsyncEnabled()) {
            postResult(callback, safeCreateQRCode(content, width, height, logo));
            return;
        }
        // Parameters are final so the anonymous Runnable can capture them; both generation and the
        // hand-off to postResult happen on the pool thread.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap qrCode = safeCreateQRCode(content, width, height, logo);
                postResult(callback, qrCode);
            }
        });
    }

    /**
     * 异步创建条码，生成结果通过回调返回，过程中不阻塞主线程
     */
    public static void createBarcodeAsync(final String content, final int width, final int height,
                                          @NonNull final ZxingCallback callback) {
        if (TextUtils.isEmpty(content)) {
            postResult(callback, null);
            return;
        }
        if (!isAsyncEnabled()) {
            postResult(callback, safeCreateBarcode(content, width, height));
            return;
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap barcode = safeCreateBarcode(content, width, height);
                postResult(callback, barcode);
            }
        });
    }

    /**
     * Always posts rather than calling directly, so onResult runs after the current main-thread
     * message even when this is called from the main thread.
     */
    private static void postResult(@NonNull final ZxingCallback callback, @Nullable final Bitmap bitmap) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(bitmap);
            }
        });
    }

    /**
     * Returns null for a null or zero-sized code, and returns the code itself for a null or
     * zero-sized logo, so a bad logo does not lose the code.
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        if (src == null) {
            return null;
        }
        if (logo == null) {
            return src;
        }
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }
        // Scales the logo to one fifth of the code width while keeping its aspect ratio; for
        // example, a 500 px wide code and a 50 px wide logo give 500 / 5 / 50 = 2.0, so the logo
        // is drawn 100 px wide.
        float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
        Bitmap bmp = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(src, 0, 0, null);
            // Scaling about the centre pivot and drawing at the unscaled centre offsets keeps the
            // logo centred: in the example its left edge lands at 250 + 2.0 × (225 − 250) = 200,
            // so it spans 200 to 300.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // Any drawing failure yields null rather than the undecorated code.
            bmp = null;
            e.getStackTrace();
        }

        return bmp;
    }

    private static Bitmap safeCreateQRCode(String content, int width, int height, @Nullable Bitmap logo) {
        try {
            // Catching Throwable also covers Errors such as OutOfMemoryError, turning them into a
            // logged null result.
            return createQRCode(content, width, height, logo);
        } catch (Throwable e) {
            Log.w(TAG, "createQRCode failed: " + e.getMessage());
            return null;
        }
    }

    private static Bitmap safeCreateBarcode(String content, int width, int height) {
        try {
            return createBarcode(content, width, height);
        } catch (Throwable e) {
            Log.w(TAG, "createBarcode failed: " + e.getMessage());
            return null;
        }
    }

    public static boolean isAsyncEnabled() {
        try {
            String value = MPConfigService.getConfig(KEY_ZXING_ASYNC_DISABLE);
            // A missing key or any value other than true/yes keeps async on, and a throwing config
            // lookup also falls back to async.
            return !("true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value));
        } catch (Throwable t) {
            return true;
        }
    }
}
