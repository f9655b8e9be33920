/*
 * Runs a silent face-liveness check through the silent-liveness SDK, verifies the captured face
 * against the identity passed in through the router, and opens the liveness result screen.
 * onPostCreate initialises the SDK with a license file and model files. Once onInitialized starts
 * detection, onPreviewFrame feeds camera frames to the SDK while the shared detecting flag is
 * true, and onFaceStatusChanged turns face status into on-screen hints. On success the first
 * captured image is written to a JPEG on a worker thread, compressed, stored in ImageCache under a
 * key and sent in a LivenessVerifyRequest. Detection failures and verification outcomes end in
 * finishWithSuccess or finishWithError, which record a tracking event, route to the result page
 * with the identity extras and close this activity.
 */
package cn.melreza.app.silent;

import liveness.BaseActivity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import cn.melreza.app.base.R;
import cn.melreza.app.bean.LivenessResultBean;
import cn.melreza.app.common.ThreadPoolManager;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.RequestException;
import cn.melreza.app.utils.HSAFileUtils;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.HSATracker;
import cn.melreza.app.utils.imagecompressor.HsaImageCompressor;
import cn.melreza.app.utils.imagecompressor.OnCompressListener;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;
import com.sensetime.senseid.sdk.liveness.silent.FaceOcclusion;
import com.sensetime.senseid.sdk.liveness.silent.OnLivenessListener;
import com.sensetime.senseid.sdk.liveness.silent.SilentLivenessApi;
import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cache.ImageCache;
import request.LivenessVerifyRequest;

/**
 * 说明 DESC: 活体检测
 */
@RouterTarget(desc = "活体检测", match = "/silent_liveness", tag = "silent_liveness")
public class SilentLivenessActivity extends BaseActivity {

    // 证件类型
    public String certType;
    // 国籍代码
    public String certCountry = "CHN";
    // 姓名
    public String realName;
    // 证件号码
    public String cardNo;
    /**
     * startDate, endDate and certifyId are filled by injectMembers and only passed on to the
     * result page. This certifyId is the incoming one, separate from the id the server returns on
     * success.
     */
    public String startDate = "";
    public String endDate = "";
    public String certifyId = "";
    /**
     * Upper bound in kilobytes handed to the compressor for the image that is uploaded for
     * verification.
     */
    public static final int MAX_IMAGE_SIZE_KB = 30;
    // 业务
    public int purpose;
    /* 认证场景 */
    public int authScene;
    /**
     * Read from the launch extras and forwarded only on the success route.
     */
    public String serialNum="";

    /**
     * 活体检测回调
     */
    public OnLivenessListener livenessListener = new OnLivenessListener() {
        // 上次更新提示的时间
        private long lastStatusTime;

        // Called by the SDK after init finishes; the blur and glare filter thresholds are passed
        // to the SDK exactly as written.
        @Override
        public void onInitialized() {
            // detecting is set only after start, so frames are passed to the SDK only once detection
            // is running.
            SilentLivenessApi.start();
            detecting = true;
            // 开启模糊滤波
            SilentLivenessApi.setBlurryFilterEnable(true,1.4f);
            // 开启反光滤波
            SilentLivenessApi.setIlluminationFilterEnable(true,1.899f,4.997f);
        }

        // Picks one hint for the current face state, checked in a fixed order, so only the first
        // matching problem is shown.
        @Override
        public void onFaceStatusChanged(int status, FaceOcclusion faceOcclusion, int faceDistance, int faceIllumination) {
            // Hints change at most once every 300 ms, but status 0 always gets through. For
            // example, after an update at 1000 ms, a status 1 event at 1200 ms is dropped, while a
            // status 0 event at 1200 ms is shown.
            if (SystemClock.elapsedRealtime() - lastStatusTime < 300 && status != 0) {
                return; // 避免更新频率过高
            }
            // Order matters: a lost face (status 1) wins over everything, and "too close"
            // (distance -1) is checked before out-of-bounds (status 2). Lighting and "too far" are
            // only reported when no occlusion is found.
            if (status == 1) {
                noteView.setText(R.string.common_tracking_missed);
            } else if (faceDistance == -1) {
                noteView.setText(R.string.common_face_too_close);
            } else if (status == 2) {
                noteView.setText(R.string.common_tracking_out_of_bound);
            } else if (faceOcclusion != null && faceOcclusion.isOcclusion()) {
                // Builds a list of the covered parts joined by "、"; multiOcclusion really means
                // "something is already appended". For example, a covered brow and mouth give
                // "brow、mouth" inside the covered-face message.
                StringBuilder occlusionMessage = new StringBuilder();
                boolean multiOcclusion = false;
                if (faceOcclusion.getBrowOcclusionStatus() == 2) {
                    occlusionMessage.append(getString(R.string.common_tracking_covered_brow));
                    multiOcclusion = true;
                }
                if (faceOcclusion.getEyeOcclusionStatus() == 2) {
                    occlusionMessage.append(multiOcclusion ? "、" : "");
                    occlusionMessage.append(getString(R.string.common_tracking_covered_eye));
                    multiOcclusion = true;
                }
                if (faceOcclusion.getNoseOcclusionStatus() == 2) {
                    occlusionMessage.append(multiOcclusion ? "、" : "");
                    occlusionMessage.append(getString(R.string.common_tracking_covered_nose));
                    multiOcclusion = true;
                }
                if (faceOcclusion.getMouthOcclusionStatus() == 2) {
                    occlusionMessage.append(multiOcclusion ? "、" : "");
                    occlusionMessage.append(getString(R.string.common_tracking_covered_mouth));
                }
                noteView.setText(getString(R.string.common_tracking_covered, occlusionMessage.toString()));
            } else if (faceIllumination == -1) {
                noteView.setText(R.string.common_light_too_dark);
            } else if (faceIllumination == 1) {
                noteView.setText(R.string.common_light_too_bright);
            } else if (faceDistance == 1) {
                noteView.setText(R.string.common_face_too_far);
            } else {
                noteView.setText(R.string.common_detecting);
            }
            lastStatusTime = SystemClock.elapsedRealtime();
        }

        // Only the first image in silentList is used; if the list is empty, nothing further
        // happens and the activity stays open.
        @Override
        public void onSuccess(byte[] data, List silentList, List<Rect> faceRectList) {
            // Clearing detecting makes onPreviewFrame return early, so no more frames reach the SDK
            // after a result.
            detecting = false;
            checkRunning = false;
            if (!HSAListUtils.isEmpty(silentList)) {
                saveImageToFile((byte[]) silentList.get(0));

            }
        }

        // Stops feeding frames and reports the SDK result code as a failure through the result
        // page.
        @Override
        public void onFailure(ResultCode resultCode, byte[] data, List silentList, List<Rect> faceRectList) {
            detecting = false;
            checkRunning = false;
            finishWithError(getErrorMessage(resultCode));
        }

    };

    /**
     * Does nothing for null input. Otherwise decoding, writing and compressing run on the shared
     * thread pool, off the main thread.
     */
    public final void saveImageToFile(final byte[] imageBytes) {
        if (imageBytes == null) {
            return;
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The timestamp makes each capture's file name unique. The name without ".jpg" is
                // later reused as the ImageCache key and the request's image key.
                String preCuttingFileName = "silent_liveness_image_" + System.currentTimeMillis();
                String imageFileName = preCuttingFileName + ".jpg";
                File file = HSAFileUtils.prepareFile(getCacheDir().getAbsolutePath() + "/hsaapp/", imageFileName);
                // The bytes are decoded to a Bitmap and then re-encoded as JPEG at quality 100, so
                // the compressor always receives a JPEG file on disk.
                final Bitmap resultBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(file);
                    resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    // Compression starts only after the stream is flushed and closed, so the
                    // compressor reads the complete file.
                    compressLivenessImage(file.getAbsolutePath(), preCuttingFileName);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shrinks the saved JPEG to fit within 240x320 and at most MAX_IMAGE_SIZE_KB, with a second
     * scaling pass turned on. The result comes back through the listener below.
     */
    public final void compressLivenessImage(String absolutePath, final String preCuttingFileName) {
        HsaImageCompressor.with(this)
                .load(absolutePath)
                .ignoreBy(0)
                .setCompressQuality(100)
                .setMaxWidthAndHeight(240, 320)
                .isRawPic(false)
                .setSecondaryScaleSwitch(true)//打开二次压缩
                .setMaxImageSize(MAX_IMAGE_SIZE_KB)//压缩到最大图片大小
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    // Verification starts only if the compressed file exists and decodes to a
                    // Bitmap; a failed decode or a compression error ends silently.
                    @Override
                    public void onSuccess(File file) {
                        if (file != null) {
                            HSALogUtils.d("xyzxyz", "压缩结果:" + (file.length() / 1024));
                            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                            if (bmp != null) {
                                // The bitmap is cached under the capture's base name, and that
                                // same key is sent as the image key, so the cached image can be
                                // matched to the request.
                                ImageCache.getInstance().put(preCuttingFileName, bmp);
                                requestVerify(preCuttingFileName);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                }).

                launch();
    }

    /**
     * 实名认证
     */
    public void requestVerify(final String imgKey) {
        // Sends the user's purpose, certificate details and name together with the cached image
        // key. The loading indicator is dismissed in both callbacks before the activity is left.
        showLoading();
        LivenessVerifyRequest request = new LivenessVerifyRequest(
                purpose,
                certType,
                certCountry,
                realName,
                cardNo,
                imgKey
        );
        request.schedule(this, new ApiCallback<LivenessResultBean>() {
            @Override
            public void onSuccess(JsonObject source, LivenessResultBean real) {
                dismissLoading();
                // Passes the server's certifyId and the image key on to the result screen.
                if (real.isSuccess()) {
                    String certifyId = real.getCertifyId();
                    finishWithSuccess(certifyId, imgKey);
                } else {
                    HSAToastUtils.show(real.getMessage());
                    finishWithError(real.getMessage());
                    finish();
                }
            }

            @Override
            public void onFailed(Throwable t) {
                // Errors always go through finishWithError with an empty text, which
                // finishWithError records as error code -2.
                super.onFailed(t);
                dismissLoading();
                finishWithError("");
                // An extra account event is sent only for RequestException failures when purpose
                // is 155.
                if (t instanceof RequestException && purpose == 155) {
                    HSATracker.antEventAccount("/base/api/auth/hzAuth",
                            ((RequestException) t).getCode(),
                            t.getMessage(),
                            "login",
                            "",
                            1004,
                            "universal_verify_failed");
                }
            }
        });
    }

    /**
     * Routes to the result page with result_detect false and the notice text, and passes back the
     * identity extras so the flow can be retried.
     */
    public void finishWithError(String errorText) {
        // An empty message is tracked as -2 and any other message as -1.
        trackResult(TextUtils.isEmpty(errorText) ? -2 : -1);
        ExtParams params = new ExtParams();
        params.putBoolean("result_detect", false);
        params.putString("result_notice", errorText);
        params.putString("extra_real_name", realName);
        params.putString("extra_card_no", cardNo);
        params.putString("extra_cert_type", certType);
        params.putString("extra_cert_country", certCountry);
        params.putInt("extra_auth_sence", authScene);
        params.putInt("EXTRA_PURPOSE", purpose);
        params.putString("EXTRA_START_DATE", startDate);
        params.putString("EXTRA_END_DATE", endDate);
        params.putString("extra_certify_id", certifyId);
        Router.navigate(this, "native://base/liveness_result", params);
        SilentLivenessActivity.this.finish();
    }

    /**
     * The parameter certifyId hides the field of the same name: RESULT_CERTIFY_ID carries the
     * server's value, while extra_certify_id carries the value received at launch.
     */
    public void finishWithSuccess(String certifyId,String imgKey) {
        trackResult(0);
        ExtParams params = new ExtParams();
        params.putBoolean("result_detect", true);
        params.putString("extra_real_name", realName);
        params.putString("extra_card_no", cardNo);
        params.putString("extra_cert_type", certType);
        params.putString("extra_cert_country", certCountry);
        params.putInt("extra_auth_sence", authScene);
        params.putInt("EXTRA_PURPOSE", purpose);
        params.putString("EXTRA_START_DATE", startDate);
        params.putString("EXTRA_END_DATE", endDate);

        params.putString("EXTRA_LIVENESS_IMAGEKEY", imgKey);
        params.putString("RESULT_CERTIFY_ID", certifyId);
        // certifyid
        params.putString("extra_certify_id", this.certifyId);
        params.putString("EXTRA_SERIAL_NUM", serialNum);
        Router.navigate(this, "native://base/liveness_result", params);
        SilentLivenessActivity.this.finish();
    }
    /**
     * Sends one analytics event with the purpose as the scene. The "result" entry is "true" only
     * for code 0, so -1 and -2 both report "false".
     */
    public void trackResult(int errorCode) {
        Map<String, String> properties = new HashMap<>(4);
        properties.put("scene", String.valueOf(purpose));
        properties.put("faceType", "crj");
        properties.put("result", String.valueOf(errorCode == 0));
        properties.put("errorCode", String.valueOf(errorCode));
        HSATracker.antEvent("1020500", properties);
    }
    /**
     * Fills the fields from the launch extras with the defaults given, for example certType "01",
     * purpose 4 and authScene 1.
     */
    @Override
    public void injectMembers() {
        super.injectMembers();
        realName = bindExtra("extra_real_name", true, null);
        certType = bindExtra("extra_cert_type", true, "01");
        cardNo = bindExtra("extra_card_no", true, null);
        certifyId = bindExtra("extra_certify_id", true, "");
        certCountry = bindExtra("extra_cert_country", true, "CHN");
        // A non-empty card number is upper-cased, so "ab12x" becomes "AB12X"; a null or empty
        // number is left as it is.
        if (!TextUtils.isEmpty(cardNo))
            cardNo = cardNo.toUpperCase();
        authScene = bindExtra("extra_auth_sence", true, 1);
        purpose = bindExtra("EXTRA_PURPOSE", true, 4);
        startDate = bindExtra("EXTRA_START_DATE", true, "");
        endDate = bindExtra("EXTRA_END_DATE", true, "");
        serialNum = bindExtra("EXTRA_SERIAL_NUM", true, "");
    }

    /**
     * Hides the scan animation, stops and restarts the SDK, and turns both flags back on so that
     * frames reach the SDK again.
     */
    @Override
    public void restartDetection(ResultCode resultCode) {
        if (scanView != null) {
            scanView.clearAnimation();
            scanView.setVisibility(View.GONE);
        }

        SilentLivenessApi.stop();
        detecting = true;
        checkRunning = true;
        SilentLivenessApi.start();
        noteView.setText(null);
        // A null result code is shown as an empty string in the "detect again" message.
        HSAToastUtils.show(getString(R.string.common_silent_detect_again, resultCode == null ? "" : resultCode));
    }

    /**
     * The license and model files are looked up under an "assets" folder inside the app's files
     * directory, not in the APK assets.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        File assetsDir = new File(getFilesDir(), "assets");
        File licenseFile = new File(assetsDir, "SenseID_Liveness_Silent.lic");
        File smallFaceFile = new File(assetsDir, "M_Detect_Hunter_SmallFace.model");
        File faceOccFile = new File(assetsDir, "M_Align_occlusion.model");
        File faceQFile = new File(assetsDir, "M_Face_Quality.model");
        File cnnFile = new File(assetsDir, "M_Liveness_Cnn_half.model");
        File rgbFile = new File(assetsDir, "M_Liveness_Antispoofing.model");
        SilentLivenessApi.init(this, licenseFile.getAbsolutePath(),
                smallFaceFile.getAbsolutePath(),
                faceOccFile.getAbsolutePath(),
                faceQFile.getAbsolutePath(),
                cnnFile.getAbsolutePath(),
                rgbFile.getAbsolutePath(),
                livenessListener);
        // 刚进入活体，需设置一个默认生效的距离比例
        SilentLivenessApi.setFaceDistanceRate(0.4f, 0.8f);
    }

    /**
     * Frames are ignored until onInitialized sets detecting, and again after any success or
     * failure result.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!detecting) {
            return;
        }
        int width = cameraPreview.getPreviewSize().getWidth();
        int height = cameraPreview.getPreviewSize().getHeight();
        // Each frame is passed as NV21 with the current preview size, the overlay mask bounds
        // converted to frame coordinates, and the front-camera flag.
        SilentLivenessApi.inputData(data, PixelFormat.NV21, new Size(width,height), boundsMapper.convertBounds(overlayView.getMaskBounds()), true, cameraPreview.isFrontCamera());

    }

}
