package cn.melreza.app.utils.imagecompressor;

import java.io.File;

/**
 * The result of one ImageCompressor run, delivered on the main thread.
 */
public interface CompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
