package cn.melreza.app.personal.request;

import cn.melreza.app.login.request.ParamsRequest;
import cn.melreza.app.personal.bean.BindFamilyResultBean;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

import call.ApiCall;

/**
 * Binds a family member to the user. bindMode says what proves the bond: "1" a passed face check
 * of the member (familyCode: its certify id), "2" the member's bank card, its phone and the code
 * of the card's SMS, "3" the uploaded household-register pages and commitment letter (a minor).
 */
public class BindFamilyRequest extends ParamsRequest<BindFamilyResultBean> {

    public BindFamilyRequest(String orgCode, String name, String certNo, String certType, String bindMode,
                             String relation, String ownerBookKey, String boundBookKey, String commitmentKey) {
        super("orgCode", orgCode, "name", name, "certNo", certNo, "certType", certType, "bindMode", bindMode,
                "relation", relation, "ownerBookKey", ownerBookKey, "boundBookKey", boundBookKey,
                "commitmentKey", commitmentKey);
    }

    public BindFamilyRequest(String orgCode, String name, String certNo, String certType, String bindMode,
                             String relation, String ownerBookKey, String boundBookKey, String commitmentKey,
                             String familyCode) {
        this(orgCode, name, certNo, certType, bindMode, relation, ownerBookKey, boundBookKey, commitmentKey);
        params.put("familyCode", familyCode);
    }

    public BindFamilyRequest(String orgCode, String name, String certNo, String certType, String bindMode,
                             String relation, String bankCard, String phone, String smsCode,
                             String ownerBookKey, String boundBookKey, String commitmentKey) {
        this(orgCode, name, certNo, certType, bindMode, relation, ownerBookKey, boundBookKey, commitmentKey);
        params.put("bankCard", bankCard);
        params.put("phone", phone);
        params.put("smsCode", smsCode);
    }

    /** A binding whose parameters were gathered by a builder. */
    public BindFamilyRequest(JSONObject fields) {
        params.putAll(fields);
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return api.bindAccount(body());
    }
}
