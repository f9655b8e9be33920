/*
 * Sends the file as one multipart part named "file", using the file's own name as its filename;
 * the answer's data is parsed into ImageFileInfo.
 */
package cn.melreza.app.request;

import cn.melreza.app.common.entity.ImageFileInfo;
import cn.melreza.app.retrofit.api.BaseApiRequest;

import com.google.gson.JsonObject;

import java.io.File;

import call.ApiCall;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads one image file (multipart part "file"); the answer gives its key and address.
 */
public class ImageUploadRequest extends BaseApiRequest<ImageFileInfo> {

    private final File file;

    public ImageUploadRequest(File file) {
        this.file = file;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        // The media type is fixed at image/jpeg for every file; OkHttp reads the file when the
        // body is written out.
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
        return api.uploadImage(MultipartBody.Part.createFormData("file", file.getName(), body));
    }
}
