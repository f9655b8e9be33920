/*
 * File helpers for the public pictures folder and for preparing a fresh target file. They also
 * delete recursively, either in place or on a new thread, and copy a stream after creating the
 * destination's folder.
 */
package cn.melreza.app.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HSAFileUtils {

    public static String getExternalStoragePicDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

    /** Makes dir (and parents) and returns the file name in it, new and empty. */
    public static File prepareFile(String dir, String fileName) {
        File parent = new File(dir);
        if (!parent.exists()) {
            parent.mkdirs();
        }
        File file = new File(parent, fileName);
        // An old file of that name is removed so a writer starts from nothing; the file itself is
        // not created here.
        if (file.exists()) {
            file.delete();
        }
        return file;
    }

    /** Deletes a file or a folder with all it holds. */
    public static boolean deleteDir(String path) {
        if (path == null) {
            return false;
        }
        return deleteFile(new File(path));
    }

    public static void deleteDirInBackground(final String path) {
        // Runs on a plain new thread and drops the result, so the caller cannot tell when or
        // whether deletion finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteDir(path);
            }
        }).start();
    }

    private static boolean deleteFile(File file) {
        if (!file.exists()) {
            return false;
        }
        // listFiles gives null for a plain file, so only folders recurse. Children go first
        // because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // The result reflects only this entry; results for its children are not passed up.
        return file.delete();
    }

    public static void copy(File src, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at the end of the stream. Try-with-resources closes both streams
            // even when a read or write throws.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }
}
