/*
 * Renders a QR code or barcode into one ImageView, held weakly so a pending render never keeps the
 * view alive. Each setQRCode or setBarcode call, like cancel, bumps a generation counter. A
 * finished render is shown only if its generation is still current and the view is attached, so a
 * late result from an earlier request is dropped. Rendering runs synchronously or through
 * ZxingUtils' async calls, depending on ZxingUtils.isAsyncEnabled. The optional placeholder is
 * shown first, and the optional logo bitmap is decoded once and cached.
 */
package cn.melreza.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.melreza.app.common.ThreadPoolManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Target：ImageView 二维码/条形码加载；支持取消、占位图与 Logo
 */
public final class ZxingTarget {
    private static final String TAG = "ZxingTarget";

    private final WeakReference<ImageView> targetRef;
    /**
     * Generation counter; each request captures the value it incremented to, and applyIfFresh
     * compares that value against the latest.
     */
    private final AtomicInteger gen = new AtomicInteger();
    /**
     * Application context, so the logo can be decoded on a worker thread without holding the
     * view's activity.
     */
    private final Context appContext;

    // 配置
    @DrawableRes
    private int placeholderResId = 0;
    /**
     * Read and written under the instance lock because ensureLogo reads it from a pool thread.
     */
    @DrawableRes
    private int logoResId = 0;

    // 缓存：少量 Logo 的 Bitmap，防止每次生成都重复解码
    @Nullable
    private volatile Bitmap cachedLogo;

    public ZxingTarget(@NonNull ImageView iv) {
        this.targetRef = new WeakReference<>(iv);
        this.appContext = iv.getContext().getApplicationContext();
    }

    /** 取消当前生成流程（后续完成回调不会再刷新 UI） */
    @MainThread
    public void cancel() {
        // Only the counter moves; a render already running still finishes, but its result fails
        // the generation check.
        gen.incrementAndGet();
    }

    /** 占位图（生成完成前显示）；0 表示不使用 */
    @MainThread
    public ZxingTarget placeholder(@DrawableRes int resId) {
        this.placeholderResId = resId;
        return this;
    }

    /** 二维码中间 Logo；0 表示不使用 */
    @MainThread
    public ZxingTarget logo(@DrawableRes int resId) {
        synchronized (this) {
            // Setting the same id keeps the cached bitmap; a new id drops it, so the next render
            // decodes the new logo.
            if (this.logoResId != resId) {
                this.logoResId = resId;
                this.cachedLogo = null; // 改变时清空解码缓存
            }
        }
        return this;
    }

    /** 设置二维码图片（主线程调用即可） */
    @MainThread
    public void setQRCode(@Nullable String content, int widthPix, int heightPix) {
        setQRCode(content, widthPix, heightPix, null);
    }

    /** 设置二维码并附带回调（主线程调用即可） */
    @MainThread
    public void setQRCode(@Nullable String content,
                          int widthPix, int heightPix,
                          @Nullable final ZxingUtils.ZxingCallback callback) {
        // Incremented before the placeholder and the render, so any earlier request still in
        // flight is stale from here on.
        final int myGen = gen.incrementAndGet();
        applyPlaceholder();

        if (!ZxingUtils.isAsyncEnabled()) {
            // 直接同步生成然后回调（仍在主线程）
            Bitmap bmp = null;
            try {
                bmp = ZxingUtils.createQRCode(content, widthPix, heightPix, ensureLogo());
            } catch (Throwable t) {
                Log.w(TAG, "createQRCode sync failed: " + t.getMessage());
            }
            applyIfFresh(myGen, bmp, callback);
            return;
        }

        // 异步生成（子线程）
        ThreadPoolManager.getInstance().execute(() -> {
            final Bitmap logo = ensureLogo();
            ZxingUtils.createQRCodeAsync(content, widthPix, heightPix, logo, new ZxingUtils.ZxingCallback() {
                @Override
                public void onResult(@Nullable Bitmap bmp) {
                    applyIfFresh(myGen, bmp, callback);
                }
            });
        });
    }

    /** 设置条形码 */
    @MainThread
    public void setBarcode(@Nullable String content, int widthPix, int heightPix) {
        setBarcode(content, widthPix, heightPix, null);
    }

    /** 设置条形码并附带回调 */
    @MainThread
    public void setBarcode(@Nullable String content, int widthPix, int heightPix,
                           @Nullable final ZxingUtils.ZxingCallback callback) {
        final int myGen = gen.incrementAndGet();
        applyPlaceholder();

        if (!ZxingUtils.isAsyncEnabled()) {
            Bitmap bmp = null;
            try {
                bmp = ZxingUtils.createBarcode(content, widthPix, heightPix);
            } catch (Throwable t) {
                Log.w(TAG, "createBarcode sync failed: " + t.getMessage());
            }
            applyIfFresh(myGen, bmp, callback);
            return;
        }

        // The barcode needs no logo, so the async call is made directly from the calling thread
        // without the thread pool.
        ZxingUtils.createBarcodeAsync(content, widthPix, heightPix, new ZxingUtils.ZxingCallback() {
            @Override
            public void onResult(@Nullable Bitmap bmp) {
                applyIfFresh(myGen, bmp, callback);
            }
        });
    }

    // ============ 内部实现 ============

    private void applyPlaceholder() {
        if (placeholderResId == 0) return;
        ImageView v = targetRef.get();
        if (v != null) {
            v.setImageResource(placeholderResId);
        }
    }

    private void applyIfFresh(int myGen, @Nullable Bitmap bmp, @Nullable ZxingUtils.ZxingCallback callback) {
        if (myGen != gen.get()) return; // 已取消或被新一轮生成覆盖
        ImageView v = targetRef.get();
        // A detached or collected view gets neither the bitmap nor the callback, so callers cannot
        // count on the callback firing; a null bitmap is still set, which clears the image.
        if (v != null && v.isAttachedToWindow()) {
            v.setImageBitmap(bmp);
            if (callback != null) callback.onResult(bmp);
        }
    }

    /** 将 logoResId 解码为 Bitmap（带简单缓存） */
    @Nullable
    private Bitmap ensureLogo() {
        final int resId;
        synchronized (this) {
            resId = logoResId;
        }
        if (resId == 0) return null;
        Bitmap b = cachedLogo;
        // A recycled cached bitmap is decoded again rather than reused.
        if (b != null && !b.isRecycled()) return b;

        try {
            b = BitmapFactory.decodeResource(appContext.getResources(), resId);
            synchronized (this) {
                // The result is cached only if the logo id did not change during the decode, so a
                // logo() call made meanwhile is not overwritten with the old image.
                if (logoResId == resId) cachedLogo = b;
            }
            return b;
        } catch (Throwable t) {
            return null;
        }
    }
}
