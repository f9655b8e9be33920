package cn.melreza.app.utils.imagecompressor;

import java.io.File;

/**
 * Hears how one {@link HsaImageCompressor} run goes; every call comes on the main thread.
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
