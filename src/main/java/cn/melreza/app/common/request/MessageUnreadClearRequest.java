/*
 * Builds the call that clears all unread messages, with the result typed as Boolean.
 */
package cn.melreza.app.common.request;

import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

import call.ApiCall;

public class MessageUnreadClearRequest extends BaseApiRequest<Boolean> {
	@Override
	public ApiCall<JsonObject> invokeApi() {
		// Unlike the other requests, this passes an empty fastjson JSONObject rather than null to
		// the factory.
		return api.clearAllUnread(RequestBodyFactory.create(new JSONObject()));
	}
}
