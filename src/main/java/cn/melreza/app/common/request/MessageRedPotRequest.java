/*
 * Builds the call that fetches the message red-pot state, passing a body created from null, with
 * the result typed as Boolean.
 */
package cn.melreza.app.common.request;

import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;

import com.google.gson.JsonObject;

import call.ApiCall;

public class MessageRedPotRequest extends BaseApiRequest<Boolean> {
	@Override
	public ApiCall<JsonObject> invokeApi() {
		return api.fetchMsgRedPot(RequestBodyFactory.create(null));
	}

	/**
	 * Returns true for this request, unlike the list and clear requests.
	 */
	@Override
	public boolean ignoreFusing() {
		return true;
	}
}
