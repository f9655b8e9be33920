package cn.melreza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Login and account operations (paths without /ebus/fuwu; parameters are the names in the data
 * member). Passwords ("password", "oldPassword") are the SHA-256 hex of the typed password.
 * <pre>
 * /api/base/api/sms/sendLoginSms         phone                                  -> true
 * /api/base/api/sms/sendRegSms           phone (not yet registered)             -> true
 * /api/base/api/sms/sendChangePwdSms, /api/usc/api/sms/sendCode  phone (registered; sendChangePwdSms
 *                                        also the caller's masked phone) -> true (for findBackPwd)
 * /api/base/api/sms/sendChangeMobileSms  phone (the new one, unused)            -> true
 * /api/base/api/acct/login               account (phone or cert no), password, deviceToken -> Token
 * /api/base/api/login/loginbymobile      phone, smsCode, deviceToken            -> Token (creates the account)
 * /api/base/api/acct/regandlogin         phone, password, smsCode, registrationId, deviceToken -> Token
 * /api/base/api/acct/secureToLogin       loginName, loginToken (the secureToken), deviceToken -> Token
 * /api/usc/api/login/refresh             refreshToken                           -> Token (600002 when invalid)
 * /api/base/api/login/logout             (token)                                -> true
 * /api/base/api/login/firstSetPwd        password                               -> true
 * /api/base/api/acct/updatePwd           oldPassword, password                  -> true (other sessions end)
 * /api/base/api/acct/findBackPwd         phone (or the caller's masked one), smsCode, password [, certNo] -> true (sessions end)
 * /api/base/api/acct/findBackPhone/check name, certNo, certType                 -> {serialNum, mobile (masked), certNo, certType}
 * /api/base/api/sms/findBackPhone/sendMobileBySerialNum  serialNum               -> true (SMS to the account's phone)
 * /api/base/api/sms/findBackPhone/verifyCode             serialNum, code         -> true
 * /api/transfor/loginAfterFindBackPwd    serialNum (verified), deviceToken      -> {accessToken, refreshToken, secureToken, loginUserInfo, isTrustDev, certDateFlag, pwdFlag}
 * /api/base/api/userAccount/getCurrentUser, .../getLoginCurrentUser (token)     -> AccountInfo
 * /api/base/api/userPerson/queryDesenPsnInfo (token) -> PersonalInfo masked; /api/usc/api/userPerson/queryPsnInfo -> in clear
 * /api/base/api/userAccount/updateNickname  nickname (1-20 chars)              -> true
 * /api/base/api/userAccount/updateTel    phone (new), smsCode                   -> {acct, accessToken} (new session)
 * /api/usc/api/userDeviceRecording/updateDeviceToken  pushToken                 -> true
 * /api/base/usc/api/userDeviceRecording/addUserDeviceRecordingLog  deviceToken  -> true
 * /stub/sms                              phone                                  -> {code}: the last SMS, for tests and the start
 * </pre>
 */
public class AccountOps implements Area {
    @Override
    public void register(StubServer server) {
        Accounts accounts = server.accounts;
        for (JsonElement e : server.seed("accounts")) {
            JsonObject o = e.getAsJsonObject();
            Accounts.Account a = accounts.create(o.get("phone").getAsString());
            a.certNo = str(o, "certNo");
            a.name = str(o, "name");
            a.nickname = str(o, "nickname");
            a.gend = str(o, "gend");
            a.brdy = str(o, "brdy");
            a.naty = str(o, "naty");
            a.ntly = str(o, "ntly");
            a.crtfState = o.has("crtfState") ? str(o, "crtfState") : "0";
            if (o.has("password")) {
                accounts.setPassword(a, Accounts.sha256Hex(o.get("password").getAsString()));
            }
        }

        server.op("/api/base/api/sms/sendLoginSms", call -> sms(call, "login"));
        server.op("/api/base/api/sms/sendRegSms", call -> {
            if (accounts.byPhone(call.required("phone")) != null) {
                throw ApiError.refused("该手机号已注册，请直接登录");
            }
            return sms(call, "register");
        });
        server.op("/api/base/api/sms/sendChangePwdSms", call -> {
            String phone = phone(call);
            if (accounts.byPhone(phone) == null) {
                throw ApiError.refused("该手机号未注册");
            }
            accounts.sendSms(phone, "findPwd");
            return true;
        });
        server.op("/api/usc/api/sms/sendCode", call -> {
            if (accounts.byPhone(call.required("phone")) == null) {
                throw ApiError.refused("该手机号未注册");
            }
            return sms(call, "findPwd");
        });
        server.op("/api/base/api/sms/sendChangeMobileSms", call -> {
            call.user();
            if (accounts.byPhone(call.required("phone")) != null) {
                throw ApiError.refused("该手机号已被使用");
            }
            return sms(call, "changeMobile");
        });

        server.op("/api/base/api/acct/login", call -> {
            Accounts.Account a = accounts.byLogin(call.required("account"));
            accounts.verifyLogin(a, call.required("password"));
            return token(accounts.login(a, call.str("deviceToken")));
        });
        server.op("/api/base/api/login/loginbymobile", call -> {
            String phone = call.required("phone");
            accounts.verifySms(phone, "login", call.required("smsCode"));
            Accounts.Account a = accounts.byPhone(phone);
            return token(accounts.login(a != null ? a : accounts.create(phone), call.str("deviceToken")));
        });
        server.op("/api/base/api/acct/regandlogin", call -> {
            String phone = call.required("phone");
            String password = call.required("password");
            if (accounts.byPhone(phone) != null) {
                throw ApiError.refused("该手机号已注册，请直接登录");
            }
            accounts.verifySms(phone, "register", call.required("smsCode"));
            Accounts.Account a = accounts.create(phone);
            accounts.setPassword(a, password);
            a.pushToken = call.str("registrationId");
            return token(accounts.login(a, call.str("deviceToken")));
        });
        server.op("/api/base/api/acct/secureToLogin", call -> {
            // The app saves the login name as its masked person info shows it (138****0001), so
            // the secure token picks the account among those the name may stand for.
            String name = call.required("loginName");
            for (Accounts.Account a : accounts.all()) {
                if (a == accounts.byLogin(name) || name.equals(Accounts.maskPhone(a.phone))
                        || a.certNo != null && name.equals(Accounts.maskCertNo(a.certNo))) {
                    try {
                        accounts.bySecureToken(a, call.required("loginToken"));
                    } catch (ApiError e) {
                        continue;
                    }
                    return token(accounts.login(a, call.str("deviceToken")));
                }
            }
            throw new ApiError(ApiError.LOGIN_INVALID, "快捷登录已失效，请使用密码登录");
        });
        server.op("/api/usc/api/login/refresh", call -> token(accounts.refresh(call.required("refreshToken"))));
        server.op("/api/base/api/login/logout", call -> {
            accounts.logout(call.session());
            return true;
        });

        server.op("/api/base/api/login/firstSetPwd", call -> {
            Accounts.Account a = call.user();
            if (a.hasPassword()) {
                throw ApiError.refused("已设置过登录密码");
            }
            accounts.setPassword(a, call.required("password"));
            return true;
        });
        server.op("/api/base/api/acct/updatePwd", call -> {
            Accounts.Session s = call.session();
            if (!accounts.checkPassword(s.account, call.required("oldPassword"))) {
                throw ApiError.refused("原密码错误");
            }
            accounts.setPassword(s.account, call.required("password"));
            accounts.endSessions(s.account, s);
            return true;
        });
        server.op("/api/base/api/acct/findBackPwd", call -> {
            String phone = phone(call);
            Accounts.Account a = accounts.byPhone(phone);
            String certNo = call.str("certNo");
            if (a == null || certNo != null && !certNo.isEmpty() && !certNo.equalsIgnoreCase(a.certNo)) {
                throw ApiError.refused("手机号与证件信息不匹配");
            }
            accounts.verifySms(phone, "findPwd", call.required("smsCode"));
            accounts.setPassword(a, call.required("password"));
            // a logged-in page resetting its own password logs out itself afterwards
            Accounts.Session caller = null;
            try {
                caller = call.session();
            } catch (ApiError notLoggedIn) {
                // the usual case: the forgotten-password page
            }
            accounts.endSessions(a, caller != null && caller.account == a ? caller : null);
            return true;
        });

        server.op("/api/base/api/acct/findBackPhone/check", call -> {
            Accounts.Account a = accounts.byCert(call.required("certNo"));
            if (a == null || !call.required("name").equals(a.name)
                    || !call.required("certType").equals(a.certType)) {
                throw ApiError.refused("未找到与该身份信息对应的账号");
            }
            Accounts.Identity i = accounts.openIdentity(a, "findPwd");
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("serialNum", i.serialNum);
            r.put("mobile", Accounts.maskPhone(a.phone));
            r.put("phoneNumber", Accounts.maskPhone(a.phone));
            r.put("certNo", Accounts.maskCertNo(a.certNo));
            r.put("certType", a.certType);
            return r;
        });
        server.op("/api/base/api/sms/findBackPhone/sendMobileBySerialNum", call -> {
            Accounts.Identity i = accounts.identity(call.required("serialNum"), "findPwd");
            accounts.sendSms(i.account.phone, "identity:" + i.serialNum);
            return true;
        });
        server.op("/api/base/api/sms/findBackPhone/verifyCode", call -> {
            Accounts.Identity i = accounts.identity(call.required("serialNum"), "findPwd");
            accounts.verifySms(i.account.phone, "identity:" + i.serialNum, call.required("code"));
            i.verified = true;
            return true;
        });
        server.op("/api/transfor/loginAfterFindBackPwd", call -> {
            Accounts.Identity i = accounts.identity(call.required("serialNum"), "findPwd");
            if (!i.verified) {
                throw ApiError.refused("请先完成身份核验");
            }
            accounts.closeIdentity(i);
            Map<String, Object> r = token(accounts.login(i.account, call.str("deviceToken")));
            r.put("loginUserInfo", accountInfo(i.account));
            r.put("isTrustDev", true);
            return r;
        });

        server.op("/api/base/api/userAccount/getCurrentUser", call -> accountInfo(call.user()));
        server.op("/api/base/api/userAccount/getLoginCurrentUser", call -> accountInfo(call.user()));
        server.op("/api/base/api/userPerson/queryDesenPsnInfo", call -> personalInfo(call.user(), true));
        server.op("/api/usc/api/userPerson/queryPsnInfo", call -> personalInfo(call.user(), false));
        server.op("/api/base/api/userAccount/updateNickname", call -> {
            Accounts.Account a = call.user();
            String nickname = call.required("nickname").trim();
            if (nickname.isEmpty() || nickname.length() > 20) {
                throw ApiError.refused("昵称长度应为1-20个字符");
            }
            a.nickname = nickname;
            return true;
        });
        server.op("/api/base/api/userAccount/updateTel", call -> {
            Accounts.Session s = call.session();
            String phone = call.required("phone");
            if (accounts.byPhone(phone) != null) {
                throw ApiError.refused("该手机号已被使用");
            }
            accounts.verifySms(phone, "changeMobile", call.required("smsCode"));
            s.account.phone = phone;
            Accounts.Session fresh = accounts.login(s.account, s.deviceToken);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("acct", phone);
            r.put("accessToken", fresh.accessToken);
            return r;
        });
        server.op("/api/base/usc/api/userDeviceRecording/addUserDeviceRecordingLog", call -> {
            call.user().devices.add(call.required("deviceToken"));
            return true;
        });
        server.op("/api/usc/api/userDeviceRecording/updateDeviceToken", call -> {
            call.user().pushToken = call.required("pushToken");
            return true;
        });
        server.op("/stub/sms", call -> {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("code", accounts.lastSms(call.required("phone")));
            return r;
        });
    }

    /** The request's phone; a logged-in page sends the masked one it holds, standing for its own. */
    private static String phone(Call call) {
        String phone = call.required("phone");
        if (phone.contains("*") && call.header("accessToken") != null
                && Accounts.maskPhone(call.user().phone).equals(phone)) {
            return call.user().phone;
        }
        return phone;
    }

    private static Object sms(Call call, String scene) {
        call.server.accounts.sendSms(call.required("phone"), scene);
        return true;
    }

    static Map<String, Object> token(Accounts.Session s) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("accessToken", s.accessToken);
        r.put("refreshToken", s.refreshToken);
        r.put("secureToken", s.secureToken);
        r.put("needFirstSetPwd", s.account.hasPassword() ? 0 : 1);
        r.put("pwdFlag", s.account.hasPassword() ? 0 : 1);
        r.put("certDateFlag", "0");
        return r;
    }

    /** The account as AccountInfo reads it. */
    public static Map<String, Object> accountInfo(Accounts.Account a) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("accountId", a.userId);
        r.put("psnId", a.psnId);
        r.put("account", a.phone);
        r.put("mobile", a.phone);
        r.put("desenMmobile", Accounts.maskPhone(a.phone));
        r.put("name", a.name);
        r.put("desenName", Accounts.maskName(a.name));
        r.put("certType", a.certType);
        r.put("certName", "01".equals(a.certType) ? "居民身份证" : a.certType);
        r.put("certNo", a.certNo);
        r.put("desenCertNo", Accounts.maskCertNo(a.certNo));
        r.put("crtfState", a.crtfState);
        r.put("cretAuth", !"0".equals(a.crtfState));
        r.put("uactStas", a.uactStas);
        r.put("nickname", a.nickname);
        r.put("icon", a.icon);
        r.put("gend", a.gend);
        r.put("brdy", a.brdy);
        r.put("naty", a.naty);
        r.put("ntly", a.ntly);
        r.put("email", a.email);
        r.put("resdAddr", a.resdAddr);
        r.put("pwdAvoid", "0");
        r.put("registerCertOfflineYn", false);
        return r;
    }

    static Map<String, Object> personalInfo(Accounts.Account a, boolean masked) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("name", masked ? Accounts.maskName(a.name) : a.name);
        r.put("certNo", masked ? Accounts.maskCertNo(a.certNo) : a.certNo);
        r.put("mobile", masked ? Accounts.maskPhone(a.phone) : a.phone);
        return r;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
