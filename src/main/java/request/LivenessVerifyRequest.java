package request;

import android.graphics.Bitmap;
import android.util.Base64;

import cache.ImageCache;
import cn.melreza.app.bean.LivenessResultBean;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;

import call.ApiCall;

/**
 * Checks a silent-liveness photo against the person of the certificate: sends the identity, the
 * photo's key and the photo itself (the JPEG kept in ImageCache under that key, Base64). The
 * family variant adds sex, birthday and a business code.
 */
public class LivenessVerifyRequest extends ParamsRequest<LivenessResultBean> {

    public LivenessVerifyRequest(int purpose, String certType, String certCountry, String realName, String certNo,
                                 String imageKey) {
        super("purpose", purpose, "certType", certType, "certCountry", certCountry, "realName", realName,
                "certNo", certNo, "imageKey", imageKey);
        Bitmap image = imageKey == null ? null : ImageCache.getInstance().get(imageKey);
        if (image != null) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
            params.put("image", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
        }
    }

    public LivenessVerifyRequest(int purpose, String certType, String certCountry, String realName, String certNo,
                                 String imageKey, String sex, String birthday, String busiCode) {
        this(purpose, certType, certCountry, realName, certNo, imageKey);
        params.put("sex", sex);
        params.put("birthday", birthday);
        params.put("busiCode", busiCode);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.livenessVerify(body());
    }
}
