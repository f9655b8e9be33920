package cn.melreza.app.request;

import android.util.Base64;

import cn.melreza.app.bean.UploadFileResultBean;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import call.ApiCall;

/**
 * Uploads one proof picture of a family binding; the answer gives its file key. The picture is a
 * file path, or its base64 text when isBase64; either way it is sent as base64 under "imagePath".
 */
public class UploadFileRequest extends ParamsRequest<UploadFileResultBean> {

    public UploadFileRequest(String imagePath, boolean isBase64) {
        super("imagePath", isBase64 ? imagePath : base64Of(imagePath), "isBase64", isBase64);
    }

    private static String base64Of(String path) {
        try {
            return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.uploadFile(body());
    }
}
