package cn.melreza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.LinkedHashMap;

/**
 * Login operations beyond AccountOps: the new-device check and trusted device, the find-password
 * steps by phone, by voucher password and by adding a phone, the country list and the home
 * reimbursement notice. Voucher passwords arrive as their SM3 hex and are checked (wrong entries
 * counted) against VoucherPasswords.
 * <pre>
 * /api/base/usc/api/sms/security/operatorCheck/noLogin/sendCode  phone        -> LoginInitBean (certifyId: the check session)
 * /api/base/api/sms/security/operatorCheck/verifyCodeAndThrMeta  phone, code, certifyId, account -> true
 * /api/base/api/acct/loginAfterEc         serialNum (check session), voucherPassword   -> Token (device trusted)
 * /api/base/api/sms/findBackPwd/sendCode  phone                              -> {data: false when no account has the phone}
 * /api/base/api/acct/matchEcPwd           certType, certNo, voucherPassword  -> {psnId, serialNum (verified recovery session)}
 * /api/base/api/sms/findBackPwd/addPhoneSms  phone (unused)                  -> true
 * /api/base/api/acct/findBackPwd/addPhone phone, serialNum, smsCode          -> true (the phone becomes the account's)
 * /api/pss_cfc/pss_cfc/api/pwd_verified_nation_app  password (token)         -> {flag: "1" right, "0" wrong}
 * /api/pss_cfc/pss_cfc/api/family_pwd_verified      password, resultText (token) -> {flag}
 * /api/base/api/dic/countryList           -                                  -> [{initi, data: [{natChnAbbrName, threeLettrtCode, initi}]}]
 * /api/base/api/userAccount/reimbursementNotice (token)                      -> ReimbursementBean (popupFlag "0": none)
 * </pre>
 */
public class LoginOps implements Area {
    static final String CHECK = "loginCheck";
    static final String FIND_PWD = "findPwd";

    private VoucherPasswords voucherPasswords;

    @Override
    public void register(StubServer server) {
        Accounts accounts = server.accounts;
        voucherPasswords = VoucherPasswords.of(server);

        server.op("/api/base/usc/api/sms/security/operatorCheck/noLogin/sendCode", call -> {
            Accounts.Account a = accounts.byPhone(call.required("phone"));
            if (a == null) {
                throw ApiError.refused("该手机号未注册");
            }
            Accounts.Identity i = accounts.openIdentity(a, CHECK);
            accounts.sendSms(a.phone, "identity:" + i.serialNum);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("certifyId", i.serialNum);
            r.put("phoneNumber", Accounts.maskPhone(a.phone));
            r.put("name", Accounts.maskName(a.name));
            r.put("certType", a.certType);
            r.put("desenCertNo", Accounts.maskCertNo(a.certNo));
            return r;
        });
        server.op("/api/base/api/sms/security/operatorCheck/verifyCodeAndThrMeta", call -> {
            Accounts.Identity i = accounts.identity(call.required("certifyId"), CHECK);
            if (!call.required("phone").equals(i.account.phone)
                    || accounts.byLogin(call.required("account")) != i.account) {
                throw ApiError.refused("手机号与登录账号不匹配");
            }
            accounts.verifySms(i.account.phone, "identity:" + i.serialNum, call.required("code"));
            i.verified = true;
            return true;
        });
        server.op("/api/base/api/acct/loginAfterEc", call -> {
            Accounts.Identity i = accounts.identity(call.required("serialNum"), CHECK);
            checkVoucherPassword(i.account, call.required("voucherPassword"));
            accounts.closeIdentity(i);
            Accounts.Session s = accounts.login(i.account, call.str("deviceToken"));
            i.account.devices.add(s.deviceToken == null ? "" : s.deviceToken);
            return AccountOps.token(s);
        });

        server.op("/api/base/api/sms/findBackPwd/sendCode", call -> {
            String phone = call.required("phone");
            Map<String, Object> r = new LinkedHashMap<>();
            if (accounts.byPhone(phone) == null) {
                r.put("data", false);
                r.put("errorDesc", "该手机号未绑定账号");
                return r;
            }
            accounts.sendSms(phone, FIND_PWD);
            r.put("data", true);
            return r;
        });
        server.op("/api/base/api/acct/matchEcPwd", call -> {
            Accounts.Account a = accounts.byCert(call.required("certNo"));
            if (a == null || !call.required("certType").equals(a.certType)) {
                throw ApiError.refused("未找到与该身份信息对应的账号");
            }
            checkVoucherPassword(a, call.required("voucherPassword"));
            Accounts.Identity i = accounts.openIdentity(a, FIND_PWD);
            i.verified = true;
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("psnId", a.psnId);
            r.put("serialNum", i.serialNum);
            return r;
        });
        server.op("/api/base/api/sms/findBackPwd/addPhoneSms", call -> {
            String phone = call.required("phone");
            if (accounts.byPhone(phone) != null) {
                throw ApiError.refused("该手机号已被使用");
            }
            accounts.sendSms(phone, "addPhone");
            return true;
        });
        server.op("/api/base/api/acct/findBackPwd/addPhone", call -> {
            Accounts.Identity i = accounts.identity(call.required("serialNum"), FIND_PWD);
            String phone = call.required("phone");
            if (accounts.byPhone(phone) != null) {
                throw ApiError.refused("该手机号已被使用");
            }
            accounts.verifySms(phone, "addPhone", call.required("smsCode"));
            i.account.phone = phone;
            i.verified = true;
            return true;
        });

        server.op("/api/pss_cfc/pss_cfc/api/pwd_verified_nation_app",
                call -> flag(matches(call.user(), call.required("password"))));
        server.op("/api/pss_cfc/pss_cfc/api/family_pwd_verified",
                call -> flag(matches(call.user(), call.required("password"))));

        List<Map<String, Object>> countries = new ArrayList<>();
        Map<String, List<Map<String, Object>>> groups = new TreeMap<>();
        for (JsonElement e : server.seed("countries")) {
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("natChnAbbrName", o.get("name").getAsString());
            c.put("threeLettrtCode", o.get("code").getAsString());
            c.put("initi", o.get("initi").getAsString());
            groups.computeIfAbsent(o.get("initi").getAsString(), k -> new ArrayList<>()).add(c);
        }
        for (Map.Entry<String, List<Map<String, Object>>> g : groups.entrySet()) {
            Map<String, Object> w = new LinkedHashMap<>();
            w.put("initi", g.getKey());
            w.put("data", g.getValue());
            countries.add(w);
        }
        server.op("/api/base/api/dic/countryList", call -> countries);

        server.op("/api/base/api/userAccount/reimbursementNotice", call -> {
            call.user();
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("popupFlag", "0");
            return r;
        });
    }

    private boolean matches(Accounts.Account a, String sm3Hex) {
        return voucherPasswords.check(a, sm3Hex);
    }

    private void checkVoucherPassword(Accounts.Account a, String sm3Hex) {
        voucherPasswords.require(a, sm3Hex);
    }

    private static Map<String, Object> flag(boolean ok) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("flag", ok ? "1" : "0");
        return r;
    }
}
