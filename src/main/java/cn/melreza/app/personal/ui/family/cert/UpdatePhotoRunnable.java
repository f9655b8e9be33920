/*
 * Runs on the UI thread to finish a CompressPhotoTask. It shows the compressed commitment and
 * stores it as NO_WRAP base64; if compression returned null, it shows the original bytes and keeps
 * the original string.
 */
package cn.melreza.app.personal.ui.family.cert;

import android.util.Base64;

public class UpdatePhotoRunnable implements Runnable{
    public final CompressPhotoTask task;
    public final byte[] compressBytes;

    public UpdatePhotoRunnable(CompressPhotoTask task, byte[] compressBytes) {
        this.task = task;
        this.compressBytes = compressBytes;
    }

    @Override
    public void run() {
        task.activity.showImageBytes(task.path, compressBytes == null ? task.bytes : compressBytes);
        task.activity.commitmentImage = compressBytes == null ? task.path :
                Base64.encodeToString(compressBytes, 2);
    }
}
