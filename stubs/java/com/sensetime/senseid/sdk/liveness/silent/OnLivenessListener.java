// Stand-in for the SenseTime silent liveness SDK (OnLivenessListener).
package com.sensetime.senseid.sdk.liveness.silent;

import android.graphics.Rect;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

import java.util.List;

public interface OnLivenessListener {
    void onInitialized();

    void onFaceStatusChanged(int status, FaceOcclusion faceOcclusion, int faceDistance, int faceIllumination);

    void onSuccess(byte[] data, List silentList, List<Rect> faceRectList);

    void onFailure(ResultCode resultCode, byte[] data, List silentList, List<Rect> faceRectList);
}
