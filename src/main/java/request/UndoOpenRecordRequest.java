/*
 * Sends the undo and filing application numbers, the filing type and its begin date, and reads the
 * reply as an UndoRecordResultBean.
 */
package request;

import cn.melreza.app.login.request.ParamsRequest;
import cn.melreza.app.personal.bean.UndoRecordResultBean;

import com.google.gson.JsonObject;

import call.ApiCall;

/**
 * Revokes an opened filing application.
 */
public class UndoOpenRecordRequest extends ParamsRequest<UndoRecordResultBean> {

    public UndoOpenRecordRequest(String undoSn, String appySn, String outFilType, String begnDate) {
        // The constructor's short names map to the server's fil-prefixed keys, e.g. undoSn goes
        // out as filUndoAppySn.
        super("filUndoAppySn", undoSn, "filAppySn", appySn, "outFilType", outFilType, "filBegndate", begnDate);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.querySug(body());
    }
}
