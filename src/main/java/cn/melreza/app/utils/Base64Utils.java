/*
 * Encodes bitmaps or whole files as single-line Base64 text and strips data-URI image prefixes
 * from Base64 strings. The encoded output carries no prefix; subBase64Start removes one from
 * incoming strings.
 */
package cn.melreza.app.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Base64Utils {

    /**
     * Prefixes checked by subBase64Start; matching is exact and case-sensitive.
     */
    public static final String PNG_START = "data:image/png;base64,";
    public static final String JPG_START = "data:image/jpg;base64,";

    /**
     * bitmap转 Base64 String
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // Compresses as JPEG at quality 100 whatever the bitmap's source format, then encodes with
        // NO_WRAP so the result is one line. A null bitmap gives null.
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            //读取byte数组
            byte[] imgBytes = out.toByteArray();
            return Base64.encodeToString(imgBytes, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String file2Base64(String filePath) {
        boolean empty = TextUtils.isEmpty(filePath);
        // Null is returned for an empty path, or when the file cannot be opened or fully read.
        if (empty) return null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            // The whole file is copied into memory in reads of up to 1024 bytes before encoding,
            // so memory use grows with the file's size.
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        byte[] bytes = outputStream.toByteArray();
        return Base64.encodeToString(bytes, Base64.NO_WRAP);

    }

    /**
     * 将Base64转换的头部去掉 data:image/png;base64,
     */
    public static String subBase64Start(String path) {
        // Null or empty input comes back unchanged, as does a string with neither prefix.
        if (TextUtils.isEmpty(path)) return path;
        if (path.startsWith(PNG_START)) {
            return path.replace(PNG_START, "");
        }
        if (path.startsWith(JPG_START)) {
            return path.replace(JPG_START, "");
        }
        return path;
    }

}
