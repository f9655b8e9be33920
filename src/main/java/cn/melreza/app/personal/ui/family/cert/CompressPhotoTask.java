/*
 * Compresses the commitment bitmap on a pool thread, passing the activity's compressSizeKb to
 * HSATypeImageUtils.compressBitmap, then posts an UpdatePhotoRunnable to the UI thread. The
 * runnable gets this task, with its original bytes and base64 string kept for fallback, plus the
 * compressed bytes.
 */
package cn.melreza.app.personal.ui.family.cert;

import android.graphics.Bitmap;

import cn.melreza.app.utils.HSATypeImageUtils;

public class CompressPhotoTask implements Runnable{
    public final FamilyAddByOtherCertActivity activity;
    public final Bitmap bitmap;
    public final String path;
    public final byte[] bytes;
    public CompressPhotoTask(FamilyAddByOtherCertActivity activity, Bitmap bitmap, byte[] bytes, String path) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.bytes = bytes;
        this.path = path;
    }

    @Override
    public void run() {
        byte[] compressBytes = HSATypeImageUtils.compressBitmap(this.bitmap, activity.compressSizeKb);
        activity.runOnUiThread(new UpdatePhotoRunnable(this, compressBytes));
    }
}
