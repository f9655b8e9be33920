package cn.melreza.app.personal.request;

import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

import call.ApiCall;

/**
 * Sets the account's avatar to an uploaded image (its key from ImageUploadRequest).
 */
public class UpdateAvatarRequest extends ParamsRequest<Boolean> {

    public UpdateAvatarRequest(String imageKeyId) {
        super("imageKeyId", imageKeyId);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.modifyUserAvatar(body());
    }
}
