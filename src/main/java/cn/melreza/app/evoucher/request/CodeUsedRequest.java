package cn.melreza.app.evoucher.request;

import call.ApiCall;
import cn.melreza.app.bean.Family;
import cn.melreza.app.evoucher.bean.CodeUsedPro;
import cn.melreza.app.login.request.ParamsRequest;

import com.google.gson.JsonObject;

/**
 * Where the voucher code was used: the account's own (family null) or a bound family member's.
 */
public class CodeUsedRequest extends ParamsRequest<CodeUsedPro> {
    private final Family family;

    public CodeUsedRequest(Family family) {
        super("userId", family == null ? null : family.getUserId());
        this.family = family;
    }

    @Override
    public ApiCall<JsonObject> invokeApi() {
        return family == null ? api.voucherUseRecord(body()) : api.voucherBindUseRecord(body());
    }
}
