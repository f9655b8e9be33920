/*
 * Builds the newest-message call with a body created from null, typing its result as
 * MessageRedPotBean.
 */
package cn.melreza.app.common.request;

import cn.melreza.app.common.entity.MessageRedPotBean;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;

import com.google.gson.JsonObject;

import call.ApiCall;

/**
 * 获取消息列表最新的消息
 */
public class MessageUnreadRequest extends BaseApiRequest<MessageRedPotBean> {
	@Override
	public ApiCall<JsonObject> invokeApi() {
		return api.newsLatestList(RequestBodyFactory.create(null));
	}

	/**
	 * Returns true, as the red-pot and account requests also do.
	 */
	@Override
	public boolean ignoreFusing() {
		return true;
	}
}
