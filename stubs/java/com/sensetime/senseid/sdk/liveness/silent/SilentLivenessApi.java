// Stand-in for the SenseTime silent liveness SDK (SilentLivenessApi). There is no liveness engine
// here, and a licence cannot be verified without the vendor's SDK: init() reports
// STID_E_LICENSE_FILE_NOT_FOUND or STID_E_MODEL_FILE_NOT_FOUND for a missing file, and otherwise
// STID_E_LICENSE_INVALID (the licence is not accepted). Detection never starts, so start/stop,
// the filters and inputData do nothing.
package com.sensetime.senseid.sdk.liveness.silent;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

import java.io.File;

public final class SilentLivenessApi {
    private SilentLivenessApi() {
    }

    public static void init(Context context, String licensePath, String detectionModelPath, String alignmentModelPath,
                            String qualityModelPath, String frameSelectorModelPath, String antiSpoofingModelPath,
                            final OnLivenessListener listener) {
        final ResultCode code;
        if (licensePath == null || !new File(licensePath).isFile()) {
            code = ResultCode.STID_E_LICENSE_FILE_NOT_FOUND;
        } else if (!allFiles(detectionModelPath, alignmentModelPath, qualityModelPath, frameSelectorModelPath, antiSpoofingModelPath)) {
            code = ResultCode.STID_E_MODEL_FILE_NOT_FOUND;
        } else {
            code = ResultCode.STID_E_LICENSE_INVALID;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(code, null, null, null));
    }

    private static boolean allFiles(String... paths) {
        for (String path : paths) {
            if (path == null || !new File(path).isFile()) {
                return false;
            }
        }
        return true;
    }

    public static void start() {
    }

    public static void stop() {
    }

    public static void setBlurryFilterEnable(boolean enable, float threshold) {
    }

    public static void setIlluminationFilterEnable(boolean enable, float darkThreshold, float brightThreshold) {
    }

    public static void setFaceDistanceRate(float closeRate, float farRate) {
    }

    public static void inputData(byte[] image, PixelFormat format, Size previewSize, Rect bounds,
                                 boolean needRotate, boolean isFrontCamera) {
    }
}
