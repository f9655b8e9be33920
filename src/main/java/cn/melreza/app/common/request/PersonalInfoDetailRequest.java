/*
 * Requests the account's person record unmasked through fetchPersonalClearInfo, with a body made
 * by RequestBodyFactory.create(null); the answer is typed as PersonalInfo.
 */
package cn.melreza.app.common.request;

import cn.melreza.app.common.entity.PersonalInfo;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;

import com.google.gson.JsonObject;

import call.ApiCall;

/**
 * 获取个人信息 (in clear)
 */
public class PersonalInfoDetailRequest extends BaseApiRequest<PersonalInfo> {
	@Override
	public ApiCall<JsonObject> invokeApi() {
		// This endpoint is the only difference from PersonalInfoRequest, which calls
		// fetchPersonalInfo with the same body.
		return api.fetchPersonalClearInfo(RequestBodyFactory.create(null));
	}
}
