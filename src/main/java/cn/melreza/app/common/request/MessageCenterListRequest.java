/*
 * Builds the call that fetches the message center list, passing a body created from null; the
 * result is typed as MessageCenterList through the base class.
 */
package cn.melreza.app.common.request;

import cn.melreza.app.common.entity.MessageCenterList;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;

import com.google.gson.JsonObject;

import call.ApiCall;

public class MessageCenterListRequest extends BaseApiRequest<MessageCenterList> {
	@Override
	public ApiCall<JsonObject> invokeApi() {
		return api.fetchMsgList(RequestBodyFactory.create(null));
	}
}
