/*
 * Builds the API call that fetches account info, sending a body created from null and, when a
 * token was given, the access token as a second argument.
 */
package cn.melreza.app.common.request;

import android.text.TextUtils;

import cn.melreza.app.common.entity.AccountInfo;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;

import com.google.gson.JsonObject;

import call.ApiCall;

public class AccountInfoRequest extends BaseApiRequest<AccountInfo> {
	private String accessToken;

	public AccountInfoRequest(){}

	@Override
	public ApiCall<JsonObject> invokeApi() {
		// TextUtils.isEmpty treats null and "" alike, so the no-arg constructor and new
		// AccountInfoRequest("") both use the one-argument call.
		if(TextUtils.isEmpty(accessToken)){
			return api.fetchAccountInfo(RequestBodyFactory.create(null));
		}
		return api.fetchAccountInfo(RequestBodyFactory.create(null),accessToken);
	}

	public AccountInfoRequest(String accessToken){
		this.accessToken = accessToken;
	}

	/**
	 * Returns true, like the red-pot and unread requests.
	 */
	@Override
	public boolean ignoreFusing() {
		return true;
	}
}
