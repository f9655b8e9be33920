package cn.melreza.app.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import cn.melreza.app.utils.system.HSAFileProviderUtils;

import java.io.File;

/**
 * Picks a picture from the gallery and crops one with the system's crop page; the results come
 * back to the activity under the given request codes.
 */
public class PhotoPickUtils {

    public static void openGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /** Crops the picture at source to width x height and writes it to output. */
    public static void cropImage(Activity activity, Uri source, File output, int width, int height, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        Uri outputUri = HSAFileProviderUtils.getFileUri(activity, output);
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outputUri));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void cropImageFile(Activity activity, File source, File output, int width, int height, int requestCode) {
        cropImage(activity, HSAFileProviderUtils.getFileUri(activity, source), output, width, height, requestCode);
    }
}
