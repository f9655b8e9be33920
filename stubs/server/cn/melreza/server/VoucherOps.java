package cn.melreza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The e-voucher (medical insurance e-code) of each account: activation, the voucher password (see
 * VoucherPasswords), short-lived QR tokens and their state, where the code was used, the channels
 * it is authorised to, the open regions, reminders, cancelling, and applying a passed face check to
 * a scene. Seed sections: voucherStates (phone, activated, orgCode, orgName), voucherEmpowers
 * (phone, chnlId, chnlName, appChnlType, authTime), voucherRegions (code, name, cities [code, name]).
 * <pre>
 * /api/pss_cfc/pss_cfc/api/ec_state            -                       -> UserAuth + insuWr.data.ecInsureds
 * /api/pss_cfc/pss_cfc/api/authorize(_common)  -                       -> true (the voucher is activated)
 * /api/pss_cfc/pss_cfc/api/gen_code            -                       -> UserCode (ecQrCode lives QR_TTL)
 * /api/pss_cfc/pss_cfc/api/QRCode_State        ecQrCode                -> {stas: 0 unused, 1 used, 2 expired}
 * /api/pss_cfc/pss_cfc/api/use_record          -                       -> {records, size}
 * /api/pss_cfc/pss_cfc/api/authorize_List      -                       -> {records}
 * /api/pss_cfc/pss_cfc/api/deauthorize         chnlId, password        -> {} (password checked, counted)
 * /api/pss_cfc/pss_cfc/api/setting_pw_api      password [, oldPassword | reset] -> {code "0" | "1", message}
 * /api/pss_cfc/pss_cfc/api/sms/send            scene                   -> true (SMS to the account's phone)
 * /api/pss_cfc/pss_cfc/api/get_openprovince_list, get_opencity_list (provCode) -> {code: name}
 * /api/pss_cfc/pss_cfc/api/remind/query, remind/submit  remindType ...  -> Boolean
 * /api/pss_cfc/pss_cfc/api/ec_cancel           oprtType                -> {oprtFlag "1"}
 * /api/base/auc/aliAuth/apply                  certifyId, authSence    -> Boolean
 * /api/pss_cfc/pss_cfc/api/scan/res_biz_detail resBizNo             -> SettleDetailBean (checkFlag 2 waiting, 1 done)
 * /api/pss_cfc/pss_cfc/api/scan/pwd_check      resBizNo, password     -> {checkFlag "1" | "0"} (password counted)
 * /stub/voucher/scan                           ecQrCode, orgName[, fee[, settle]] (a merchant scans the code) -> {payOrdId}:
 *                                              with settle=true the counter settles the insurance parts at once
 * /stub/voucher/scanSettle                     ecQrCode, orgName (a merchant scans the code to settle: the user
 *                                              gets a message and confirms with the password within SCAN_TTL) -> {resBizNo}
 * </pre>
 * A face check is an Accounts identity of purpose FACE that the face area marks verified; applying
 * it to scene 2 lets the account reset its voucher password (setting_pw_api with reset) within
 * RESET_TTL.
 */
public class VoucherOps implements Area {
    public static final long QR_TTL = 60_000L;
    public static final long RESET_TTL = 10 * 60_000L;
    public static final String FACE = "faceAuth";
    public static final long SCAN_TTL = 5 * 60_000L;

    static class Voucher {
        boolean activated;
        String orgCode;
        String orgName;
        long resetUntil;
        final List<Map<String, Object>> empowers = new ArrayList<>();
        final List<Map<String, Object>> uses = new ArrayList<>();
        final Set<String> reminders = new HashSet<>();
    }

    static class QrToken {
        final String token;
        final Accounts.Account account;
        final long expiry;
        String stas = "0";
        /** what a settlement at the counter with this code came to (the state reply carries it) */
        Map<String, Object> settled;

        QrToken(String token, Accounts.Account account, long expiry) {
            this.token = token;
            this.account = account;
            this.expiry = expiry;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private final Map<String, Voucher> vouchers = new ConcurrentHashMap<>();
    private final Map<String, QrToken> tokens = new ConcurrentHashMap<>();
    /** scan-code settlements waiting for (or done with) the user's password, by resBizNo */
    private final Map<String, Map<String, Object>> scanBizs = new ConcurrentHashMap<>();
    private final Map<String, Accounts.Account> scanBizOwners = new ConcurrentHashMap<>();
    private StubServer server;
    private VoucherPasswords passwords;
    private PayOps pay;

    @Override
    public void register(StubServer server) {
        this.server = server;
        this.passwords = VoucherPasswords.of(server);
        for (Area area : StubServer.AREAS) {
            if (area instanceof PayOps) {
                pay = (PayOps) area;
            }
        }
        for (JsonElement e : server.seed("voucherStates")) {
            JsonObject o = e.getAsJsonObject();
            Voucher v = voucher(server.accounts.byPhone(o.get("phone").getAsString()));
            v.activated = o.get("activated").getAsBoolean();
            v.orgCode = o.get("orgCode").getAsString();
            v.orgName = o.get("orgName").getAsString();
        }
        for (JsonElement e : server.seed("voucherEmpowers")) {
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> item = new LinkedHashMap<>();
            for (String k : new String[]{"chnlId", "chnlName", "appChnlType", "authTime"}) {
                item.put(k, o.get(k).getAsString());
            }
            voucher(server.accounts.byPhone(o.get("phone").getAsString())).empowers.add(item);
        }
        String api = "/api/pss_cfc/pss_cfc/api/";
        server.op(api + "ec_state", this::state);
        server.op(api + "authorize", this::activate);
        server.op(api + "authorize_common", this::activate);
        server.op(api + "gen_code", this::genCode);
        server.op(api + "QRCode_State", call -> {
            QrToken t = tokens.get(call.required("ecQrCode"));
            if (t == null || t.account != call.user()) {
                throw ApiError.refused("医保码不存在");
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("stas", "0".equals(t.stas) && t.expiry <= server.now() ? "2" : t.stas);
            if (t.settled != null) {
                r.putAll(t.settled);
            }
            return r;
        });
        server.op(api + "use_record", call -> {
            Voucher v = voucher(call.user());
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("records", new ArrayList<>(v.uses));
            r.put("size", 1);
            return r;
        });
        server.op(api + "authorize_List", call -> {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("records", new ArrayList<>(voucher(call.user()).empowers));
            return r;
        });
        server.op(api + "deauthorize", call -> {
            Accounts.Account a = call.user();
            passwords.require(a, call.required("password"));
            String chnlId = call.required("chnlId");
            if (!voucher(a).empowers.removeIf(item -> chnlId.equals(item.get("chnlId")))) {
                throw ApiError.refused("该授权不存在");
            }
            return new LinkedHashMap<>();
        });
        server.op(api + "setting_pw_api", this::setPassword);
        server.op(api + "sms/send", call -> {
            Accounts.Account a = call.user();
            server.accounts.sendSms(a.phone, "voucher:" + call.required("scene"));
            return true;
        });
        server.op("/api/pss_cfc/pss_cfc/api/get_openprovince_list", call -> {
            Map<String, String> r = new TreeMap<>();
            for (JsonElement e : server.seed("voucherRegions")) {
                r.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject().get("name").getAsString());
            }
            return r;
        });
        server.op("/api/pss_cfc/pss_cfc/api/get_opencity_list", call -> {
            String provCode = call.required("provCode");
            Map<String, String> r = new TreeMap<>();
            for (JsonElement e : server.seed("voucherRegions")) {
                if (provCode.equals(e.getAsJsonObject().get("code").getAsString())) {
                    for (JsonElement c : e.getAsJsonObject().getAsJsonArray("cities")) {
                        r.put(c.getAsJsonObject().get("code").getAsString(), c.getAsJsonObject().get("name").getAsString());
                    }
                }
            }
            return r;
        });
        server.op(api + "remind/query", call -> voucher(call.user()).reminders.contains(call.required("remindType")));
        server.op(api + "remind/submit", call -> voucher(call.user()).reminders.add(call.required("remindType")) || true);
        server.op(api + "ec_cancel", call -> {
            Accounts.Account a = call.user();
            Voucher v = voucher(a);
            if (!v.activated) {
                throw ApiError.refused("医保码未激活");
            }
            v.activated = false;
            v.empowers.clear();
            passwords.clear(a);
            tokens.values().removeIf(t -> t.account == a);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("oprtFlag", "1");
            return r;
        });
        server.op("/api/base/auc/aliAuth/apply", call -> {
            if (FaceOps.handles(call)) return FaceOps.get().apply(call);
            Accounts.Account a = call.user();
            Accounts.Identity face = server.accounts.identity(call.required("certifyId"), FACE);
            if (face.account != a || !face.verified) {
                return false;
            }
            server.accounts.closeIdentity(face);
            if (call.integer("authSence", 0) == 2) {
                voucher(a).resetUntil = server.now() + RESET_TTL;
            }
            return true;
        });
        server.op("/stub/voucher/scan", this::scan);
        server.op("/stub/voucher/scanSettle", call -> {
            Accounts.Account a = useToken(call.required("ecQrCode")).account;
            Map<String, Object> biz = new LinkedHashMap<>();
            String resBizNo = String.format("RB%d%04d", server.now(), RANDOM.nextInt(10000));
            biz.put("resBizNo", resBizNo);
            biz.put("acctFlag", "1");
            biz.put("checkFlag", "2");
            biz.put("chnlId", "");
            biz.put("chnlUserId", "");
            biz.put("orgName", call.required("orgName"));
            biz.put("desenName", Accounts.maskName(a.name));
            biz.put("desenCertNo", Accounts.maskCertNo(a.certNo));
            biz.put("expiry", server.now() + SCAN_TTL);
            scanBizs.put(resBizNo, biz);
            scanBizOwners.put(resBizNo, a);
            voucher(a).uses.add(0, use(call.required("orgName"), "医保结算"));
            MessageOps.get().post(a, 1, "扫码结算通知", "您在" + call.required("orgName") + "有一笔扫码结算待核验，流水号:" + resBizNo,
                    "native://evoucher/pwd_code_scan", server.now());
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("resBizNo", resBizNo);
            return r;
        });
        server.op(api + "scan/res_biz_detail", call -> {
            Map<String, Object> biz = scanBiz(call);
            Map<String, Object> r = new LinkedHashMap<>(biz);
            r.remove("expiry");
            if ("2".equals(biz.get("checkFlag")) && (long) biz.get("expiry") <= server.now()) {
                r.put("checkFlag", "1");
            }
            return r;
        });
        server.op(api + "scan/pwd_check", call -> {
            Map<String, Object> biz = scanBiz(call);
            synchronized (biz) {
                if (!"2".equals(biz.get("checkFlag")) || (long) biz.get("expiry") <= server.now()) {
                    throw ApiError.refused("该笔结算已过期");
                }
                Map<String, Object> r = new LinkedHashMap<>();
                boolean right = passwords.check(call.user(), call.required("password"));
                r.put("checkFlag", right ? "1" : "0");
                if (right) {
                    biz.put("checkFlag", "1");
                    biz.put("checkTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(server.now())));
                }
                return r;
            }
        });
    }

    private Map<String, Object> scanBiz(Call call) {
        String resBizNo = call.required("resBizNo");
        Map<String, Object> biz = scanBizs.get(resBizNo);
        if (biz == null || scanBizOwners.get(resBizNo) != call.user()) {
            throw ApiError.refused("未查询到该笔结算");
        }
        return biz;
    }

    Voucher voucher(Accounts.Account a) {
        return vouchers.computeIfAbsent(a.userId, k -> new Voucher());
    }

    private Object state(Call call) {
        Accounts.Account a = call.user();
        Voucher v = voucher(a);
        JsonObject r = new JsonObject();
        r.addProperty("actFlag", v.activated ? "1" : "0");
        r.addProperty("authState", v.activated ? "1" : "3");
        r.addProperty("insuFlag", v.orgCode != null ? "1" : "0");
        r.addProperty("insuStatus", v.orgCode != null ? "1" : "0");
        r.addProperty("pwdStatus", passwords.isSet(a) ? "1" : "0");
        r.addProperty("isFreeze", false);
        JsonObject item = new JsonObject();
        item.addProperty("orgCode", v.orgCode);
        item.addProperty("orgName", v.orgName);
        item.addProperty("insuStas", "1");
        JsonObject data = new JsonObject();
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        if (v.orgCode != null) {
            list.add(item);
        }
        data.add("ecInsureds", list);
        JsonObject wr = new JsonObject();
        wr.addProperty("code", "0");
        wr.add("data", data);
        r.add("insuWr", wr);
        return r;
    }

    private Object activate(Call call) {
        Accounts.Account a = call.user();
        if (!"1".equals(a.crtfState)) {
            throw new ApiError(500002, "请先完成实名认证再激活医保码");
        }
        Voucher v = voucher(a);
        if (v.orgCode == null) {
            throw new ApiError(500054, "未查询到参保地信息");
        }
        v.activated = true;
        return true;
    }

    private Object genCode(Call call) {
        Accounts.Account a = call.user();
        Voucher v = voucher(a);
        if (!v.activated) {
            throw new ApiError(500002, "医保码未激活");
        }
        if (!passwords.isSet(a)) {
            throw ApiError.refused("请先设置医保码密码");
        }
        byte[] raw = new byte[16];
        RANDOM.nextBytes(raw);
        StringBuilder token = new StringBuilder("HSA");
        for (byte b : raw) {
            token.append(String.format("%02X", b));
        }
        QrToken t = new QrToken(token.toString(), a, server.now() + QR_TTL);
        tokens.put(t.token, t);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("codeType", "1");
        r.put("ecQrCode", t.token);
        r.put("idNo", Accounts.maskCertNo(a.certNo));
        r.put("userName", Accounts.maskName(a.name));
        r.put("insuOrg", v.orgCode);
        r.put("insuName", v.orgName);
        return r;
    }

    private Object setPassword(Call call) {
        Accounts.Account a = call.user();
        Voucher v = voucher(a);
        if (!v.activated) {
            throw ApiError.refused("医保码未激活");
        }
        String password = call.required("password");
        if (!password.matches("[0-9a-fA-F]{64}")) {
            throw new ApiError(ApiError.BAD_PARAM, "密码格式错误");
        }
        Map<String, Object> r = new LinkedHashMap<>();
        if (call.str("oldPassword") != null) {
            if (!passwords.check(a, call.str("oldPassword"))) {
                r.put("code", "1");
                r.put("message", "原密码错误，还可尝试" + (VoucherPasswords.LOCK_AFTER - passwords.failures(a)) + "次");
                return r;
            }
        } else if (passwords.isSet(a)) {
            if (!"true".equals(call.str("reset")) || v.resetUntil <= server.now()) {
                throw ApiError.refused("请先完成人脸识别再重置密码");
            }
            v.resetUntil = 0;
        }
        passwords.set(a, password);
        tokens.values().removeIf(t -> t.account == a);
        r.put("code", "0");
        r.put("message", "设置成功");
        return r;
    }

    /** A merchant scans a voucher code: a fresh unused one is used up; with a fee a bill is made. */
    private Object scan(Call call) {
        QrToken t = useToken(call.required("ecQrCode"));
        String orgName = call.required("orgName");
        voucher(t.account).uses.add(0, use(orgName, call.str("fee") != null ? "医保结算" : "身份核验"));
        Map<String, Object> r = new LinkedHashMap<>();
        if (call.str("fee") != null) {
            r.put("payOrdId", pay.newOrder(t.account, orgName, call.str("dept"), call.str("doctor"), call.required("fee")));
            if ("true".equals(call.str("settle"))) {
                t.settled = pay.settleAtCounter((String) r.get("payOrdId"));
            }
        }
        return r;
    }

    /** A fresh, unused code is used up by a merchant's scan. */
    private QrToken useToken(String ecQrCode) {
        QrToken t = tokens.get(ecQrCode);
        if (t == null) {
            throw ApiError.refused("无效的医保码");
        }
        synchronized (t) {
            if (t.expiry <= server.now()) {
                t.stas = "2";
                throw ApiError.refused("医保码已过期，请刷新后重试");
            }
            if (!"0".equals(t.stas)) {
                throw ApiError.refused("医保码已使用");
            }
            t.stas = "1";
        }
        return t;
    }

    /** A line of the usage records. */
    private Map<String, Object> use(String orgName, String sceneName) {
        Map<String, Object> use = new LinkedHashMap<>();
        use.put("appName", orgName);
        use.put("sceneName", sceneName);
        use.put("useTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(server.now())));
        return use;
    }
}
