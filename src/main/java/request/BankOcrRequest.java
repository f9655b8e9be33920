package request;

import android.util.Base64;

import call.ApiCall;
import cn.melreza.app.login.request.ParamsRequest;
import cn.melreza.app.pay.bean.BankOcrBean;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads the card number on a photo of a bank card (the image goes as Base64).
 */
public class BankOcrRequest extends ParamsRequest<BankOcrBean> {

    public BankOcrRequest(File image) {
        super("image", encode(image));
    }

    private static String encode(File image) {
        try {
            return Base64.encodeToString(Files.readAllBytes(image.toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.bankOcr(body());
    }
}
