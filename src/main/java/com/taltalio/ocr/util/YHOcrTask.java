/*
 * Opens the camera screen for bank card recognition, passing it a save path for the photo, the
 * content type and the recognition URL. The result returns to the calling activity under the
 * caller's request code, and callers share one lazily created instance.
 */
package com.taltalio.ocr.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taltalio.ocr.camera.YHCameraActivity;

public class YHOcrTask {
    private String mUrl;
    private static YHOcrTask yhOcrTask;

    public static YHOcrTask getInstance() {
        if (yhOcrTask == null) {
            yhOcrTask = new YHOcrTask();
        }
        return yhOcrTask;
    }

    /**
     * 调用银行卡识别
     *
     * @param context     context
     * @param url         识别地址
     * @param requestCode 识别码
     */
    public void openOcrBankCard(Context context, String url, int requestCode) {
        // The context must be an Activity, because it is cast to one to start the screen for a
        // result.
        Intent intent = new Intent(context, YHCameraActivity.class);
        // 拍摄图片存放的路径
        String outputFilePath = YHFileUtil.getSaveFile(context).getAbsolutePath();
        intent.putExtra("outputFilePath", outputFilePath);
        intent.putExtra("contentType", "bankCard");
        intent.putExtra("url", url);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
