/*
 * Measures, formats and deletes cached images. getDirSize sums file lengths under a folder
 * recursively, and formatNumberWithUnit turns that byte count into a KB, MB or GB label. The two
 * clear methods delete either a local image folder or Glide's disk cache.
 */
package cn.melreza.app.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;

public class ClearCacheUtil {
    private static long KB = 1024;

    private static long MB = KB * KB;

    /**
     * hsa 图片目录
     */
    public static final String HSA_IMAGE_PATH = HSAFileUtils.getExternalStoragePicDirectory() + "/hsa/image/";

    public static void clearLocalImageCache(String path) {
        HSAFileUtils.deleteDir(path);
    }

    public static void clearNetWorkImageCache(Context context) {
        // Glide requires clearDiskCache to run off the main thread, so callers must call this from
        // a background thread.
        Glide.get(context).clearDiskCache();
    }

    /**
     * 将字节转换为指定单位
     *
     * @param size 字节大小
     * @return 转换后的有单位的值
     */
    public static String formatNumberWithUnit(long size) {
        // The byte count is first truncated to whole KB. Example: 5,000,000 bytes becomes 4882 KB,
        // which is above 1024, so 4882 / 1024.0 prints "4.8 MB"; 500 bytes becomes 0 and prints
        // "0.0 KB".
        size /= KB;// 1024 / KB;
        String sizeStr = "";
        if (size <= KB) {// 1kb
            sizeStr = String.format("%.1f", Double.valueOf((double) size));
            return sizeStr + " KB";
        } else if (size <= MB) {// 1024b - 1mb
            double kbs = toNextUnit(size);
            sizeStr = String.format("%.1f", Double.valueOf(kbs));
            return sizeStr + " MB";
        } else {// > 1GB
            double mbs = toNextUnit(size) / 1024.0;
            sizeStr = String.format("%.1f", Double.valueOf(mbs));
            return sizeStr + " GB";
        }
    }

    /**
     * 换算为上一级单位（除以1024）
     */
    private static double toNextUnit(long size) {
        return size / 1024.0;
    }

    /**
     * 获取指定文件夹内所有文件大小的和
     *
     * @param filePath 文件夹路径
     * @return 总和大小 (单位:byte)
     */
    public static long getDirSize(String filePath) {
        File dirFile = new File(filePath);
        return getDirSize(dirFile);
    }

    /**
     * 获取指定文件夹内所有文件大小的和
     *
     * @param dirFile 文件夹
     * @return 总和大小 (单位:byte)
     */
    public static long getDirSize(File dirFile) {
        if (!dirFile.exists()) {
            return 0;
        }
        long size = 0;
        try {
            // listFiles returns null for a plain file or an unreadable folder. The resulting
            // exception is caught, so such a path adds 0 rather than its length, and a failure in
            // a subfolder loses only that subfolder's sum.
            File flist[] = dirFile.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getDirSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
