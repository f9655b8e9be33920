// Stand-in for the mPaaS logging SDK's FileUtil.
package com.alipay.mobile.common.logging.util;

import java.io.File;

public class FileUtil {
    /** Deletes the file if it is a plain file; a folder is left alone. */
    public static boolean deleteFileNotDir(File file) {
        return file != null && file.isFile() && file.delete();
    }
}
