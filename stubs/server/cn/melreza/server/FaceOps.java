package cn.melreza.server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Face checks, real-name authentication and the account changes that need one: deleting the
 * account and revoking the real name. A face check is opened by the app for a name and a
 * certificate number; its outcome is not decided by the phone but kept here, set by
 * /stub/face (the verification service's answer). It is an Accounts identity of purpose
 * "faceAuth" of the caller, so other areas (VoucherOps) can apply it too.
 * <pre>
 * /api/base/auc/aliAuth/certify, /api/base/auc/genAuth/faceUrl  realName, certNo -> {certifyId, certifyUrl}
 *                                             (the caller's own masked name and number stand for the caller;
 *                                             signed out, certNo is a login whose new-device SMS check passed)
 * /api/pss_cfc/pss_cfc/api/auth_face_recg     realName, certNo           -> {certifyId, certifyUrl} (a family member's face)
 * /api/base/auc/aliAuth/query                 certifyId                  -> Boolean: the check passed
 * /api/base/auc/aliAuth/realName              name, idCardNo, frontImageUrl, backImageUrl (images this user uploaded) -> Boolean (real name set)
 * /api/base/api/userPerson/checkIdentityCrtf  idCardNo                   -> Boolean: another account holds this real name
 * /api/base/api/auth/hzAuth                   purpose, certType, certCountry, realName, certNo, imageKey, image (Base64 JPEG), ... -> {success, message, certifyId}
 * /api/pss_cfc/pss_cfc/api/cancel_account     purpose 12, type, certifyId | password (SM3 hex) -> true (account deleted)
 * /stub/face                                  certifyId or phone (that user's last open check), pass true|false -> {certifyId}
 * </pre>
 * Deleting the account and revoking the real name are refused with 600707 when the person registry
 * (seed section "registryNames": certNo, name) holds another name for the account's number.
 * apply() takes AuthRequest's /api/base/auc/aliAuth/apply for authSence 1 (real name by face) and
 * purposes 12 (delete the account) and 13 (revoke the real name).
 */
public class FaceOps implements Area {
    public static final String FACE = "faceAuth";
    /** Deleting or revoking refused: the registry holds another name for the account's number. */
    public static final int NAME_MISMATCH = 600707;

    static class Face {
        String certifyId;
        Accounts.Account caller;
        String realName;
        String certNo;
        /** null while the service has not answered */
        Boolean passed;
    }

    private final Map<String, Face> faces = new LinkedHashMap<>();
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.op("/api/base/auc/aliAuth/certify", this::certify);
        server.op("/api/base/auc/genAuth/faceUrl", this::certify);
        server.op("/api/pss_cfc/pss_cfc/api/auth_face_recg", this::certify);
        server.op("/api/base/auc/aliAuth/query", call -> {
            Face f = face(call.required("certifyId"));
            if (f.caller != call.user()) {
                throw ApiError.refused("认证记录不存在");
            }
            return Boolean.TRUE.equals(f.passed);
        });
        server.op("/api/base/auc/aliAuth/realName", call -> {
            Accounts.Account a = call.user();
            String name = call.required("name");
            String certNo = call.required("idCardNo").toUpperCase();
            if (!PersonalOps.uploadedBy(a, call.required("frontImageUrl"))
                    || !PersonalOps.uploadedBy(a, call.required("backImageUrl"))) {
                throw ApiError.refused("请上传身份证正反面照片");
            }
            realName(a, name, certNo);
            a.crtfState = "2";
            return true;
        });
        server.op("/api/base/api/userPerson/checkIdentityCrtf", call -> {
            Accounts.Account holder = server.accounts.byCert(call.required("idCardNo"));
            return holder != null && holder != call.user() && !"0".equals(holder.crtfState);
        });
        server.op("/api/base/api/auth/hzAuth", call -> {
            call.user();
            Map<String, Object> r = new LinkedHashMap<>();
            String certNo = call.required("certNo");
            if (!"01".equals(call.str("certType")) || IdCards.valid(certNo)) {
                Face f = open(call.user(), call.required("realName"), certNo);
                f.passed = call.str("imageKey") != null && !call.str("imageKey").isEmpty() && jpeg(call.str("image"));
                server.accounts.identity(f.certifyId, FACE).verified = f.passed;
                r.put("success", f.passed);
                r.put("certifyId", f.certifyId);
                r.put("message", f.passed ? "认证成功" : "未获取到人脸照片");
            } else {
                r.put("success", false);
                r.put("message", "身份证号码校验不通过");
            }
            return r;
        });
        server.op("/api/pss_cfc/pss_cfc/api/cancel_account", call -> {
            apply(call);
            return true;
        });
        server.op("/stub/face", call -> {
            Face f;
            if (call.str("certifyId") != null) {
                f = face(call.str("certifyId"));
            } else {
                f = last(server.accounts.byPhone(call.required("phone")));
            }
            f.passed = Boolean.parseBoolean(call.required("pass"));
            server.accounts.identity(f.certifyId, FACE).verified = f.passed;
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("certifyId", f.certifyId);
            return r;
        });
    }

    /** The name the person registry (seed section "registryNames") holds for this number, or null. */
    private String registryName(String certNo) {
        for (com.google.gson.JsonElement e : server.seed("registryNames")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("certNo").getAsString().equalsIgnoreCase(certNo)) {
                return o.get("name").getAsString();
            }
        }
        return null;
    }

    /** Whether this is a Base64 JPEG picture (the photo a liveness check sends). */
    static boolean jpeg(String base64) {
        try {
            byte[] b = java.util.Base64.getDecoder().decode(base64 == null ? "" : base64);
            return b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The FaceOps among the server's areas. */
    static FaceOps get() {
        for (Area a : StubServer.AREAS) {
            if (a instanceof FaceOps) {
                return (FaceOps) a;
            }
        }
        throw new IllegalStateException("no FaceOps");
    }

    /** Whether the check passed for the person of this certificate number. */
    synchronized boolean passedFor(String certifyId, String certNo) {
        Face f = certifyId == null ? null : faces.get(certifyId);
        return f != null && Boolean.TRUE.equals(f.passed) && f.certNo.equalsIgnoreCase(certNo);
    }

    /** Whether this call is one apply() takes rather than the voucher area. */
    static boolean handles(Call call) {
        int purpose = call.integer("purpose", 0);
        return purpose == 12 || purpose == 13 || call.integer("authSence", 0) == 1;
    }

    /**
     * Applies a passed face check (certifyId) or the voucher password (password, SM3 hex) to the
     * purpose: 12 deletes the account, 13 revokes its real name, authSence 1 sets the real name.
     */
    synchronized Object apply(Call call) {
        Accounts.Account a = call.user();
        int purpose = call.integer("purpose", 0);
        String certifyId = call.str("certifyId");
        String password = call.str("password");
        if (certifyId != null && !certifyId.isEmpty()) {
            Face f = face(certifyId);
            if (f.caller != a || !Boolean.TRUE.equals(f.passed)) {
                throw ApiError.refused("人脸认证未通过");
            }
            faces.remove(certifyId);
            if (purpose != 12 && purpose != 13) {
                realName(a, f.realName, f.certNo.toUpperCase());
                a.crtfState = "1";
                return true;
            }
            if (a.certNo != null && !a.certNo.equalsIgnoreCase(f.certNo)) {
                throw ApiError.refused("人脸认证人员与账号实名信息不一致");
            }
        } else if (password == null || password.isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAM, "缺少认证信息");
        } else if (!VoucherPasswords.of(server).check(a, password)) {
            throw ApiError.refused("医保码密码错误");
        }
        String registered = registryName(a.certNo);
        if (registered != null && !registered.equals(a.name)) {
            throw new ApiError(NAME_MISMATCH, "证件号码对应的姓名与账号姓名不一致");
        }
        if (purpose == 12) {
            if (FamilyOps.get().hasBonds(a)) {
                throw ApiError.refused("请先解除家庭成员绑定后再注销账号");
            }
            server.accounts.endSessions(a, null);
            a.uactStas = "0";
            a.phone = null;
            a.certNo = null;
        } else {
            a.crtfState = "0";
        }
        return true;
    }

    /** Sets the account's real name after a check: the number must be valid and free. */
    private void realName(Accounts.Account a, String name, String certNo) {
        if (!IdCards.valid(certNo)) {
            throw ApiError.refused("身份证号码校验不通过");
        }
        Accounts.Account holder = server.accounts.byCert(certNo);
        if (holder != null && holder != a) {
            throw ApiError.refused("该身份证号已被其他账号实名认证");
        }
        if (a.certNo != null && !a.certNo.equalsIgnoreCase(certNo) && !"0".equals(a.crtfState)) {
            throw ApiError.refused("与账号已认证的身份不一致");
        }
        a.name = name;
        a.certNo = certNo;
    }

    private synchronized Object certify(Call call) {
        String certNo = call.required("certNo").toUpperCase();
        // the new-device check opens its face check before sign-in, naming the login it checks
        // (phone or certificate number) once that login's SMS code has passed: the check is the holder's
        Accounts.Account checked = call.header("accessToken") == null ? server.accounts.byLogin(certNo) : null;
        if (checked != null && !server.accounts.proven(checked, LoginOps.CHECK)) {
            checked = null;
        }
        String realName = checked != null ? checked.name : call.required("realName");
        Accounts.Account caller = checked != null ? checked : call.user();
        // pages that check the account's own face send its masked person record: it stands for the account's own
        if (checked != null || caller.certNo != null && certNo.equals(Accounts.maskCertNo(caller.certNo)) && realName.equals(Accounts.maskName(caller.name))) {
            certNo = caller.certNo;
            realName = caller.name;
        }
        if (!IdCards.valid(certNo)) {
            throw ApiError.refused("身份证号码校验不通过");
        }
        Face f = open(caller, realName, certNo);
        JsonObject r = new JsonObject();
        r.addProperty("certifyId", f.certifyId);
        r.addProperty("certifyUrl", server.h5Url() + "face/" + f.certifyId);
        return r;
    }

    private synchronized Face open(Accounts.Account caller, String realName, String certNo) {
        Face f = new Face();
        f.certifyId = server.accounts.openIdentity(caller, FACE).serialNum;
        f.caller = caller;
        f.realName = realName;
        f.certNo = certNo;
        faces.put(f.certifyId, f);
        return f;
    }

    private synchronized Face face(String certifyId) {
        Face f = faces.get(certifyId);
        if (f == null) {
            throw ApiError.refused("认证记录不存在");
        }
        return f;
    }

    private synchronized Face last(Accounts.Account a) {
        Face last = null;
        for (Face f : faces.values()) {
            if (f.caller == a) {
                last = f;
            }
        }
        if (last == null) {
            throw ApiError.refused("no face check of this user");
        }
        return last;
    }
}
