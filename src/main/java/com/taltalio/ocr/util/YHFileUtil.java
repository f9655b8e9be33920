package com.taltalio.ocr.util;

import android.content.Context;

import java.io.File;

/**
 * Where the camera writes the picture it takes.
 */
public class YHFileUtil {

    public static File getSaveFile(Context context) {
        return new File(context.getCacheDir(), "ocr_picture.jpg");
    }
}
