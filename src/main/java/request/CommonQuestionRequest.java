/*
 * Fetches the common questions of one pool through api.commonQuestion, with the pool code as the
 * only body field; the reply's data is read as a list of CommonQuestionBean.
 */
package request;

import call.ApiCall;
import cn.melreza.app.bean.CommonQuestionBean;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * 常见问题: the questions of one pool ("001" birth-certificate binding, "002" add-way page).
 */
public class CommonQuestionRequest extends ParamsRequest<ArrayList<CommonQuestionBean>> {

    public CommonQuestionRequest(String poolarea) {
        super("poolarea", poolarea);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.commonQuestion(body());
    }
}
