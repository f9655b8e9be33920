package cn.melreza.server;

import cn.melreza.app.retrofit.crypto.EasyDigestUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Family (affection) accounts: members a user binds and the accounts that bind the user, each
 * member's voucher (state, insured places, password, short-lived code), proof documents and the
 * bank-card SMS. People who can be bound are the accounts and the seed section "persons" (name,
 * certNo, sex M/F, insured places, voucher password); binding checks the name against the
 * certificate number (with its check digit) and asks a proof by bindMode: "1" a passed face check
 * of the member (familyCode: its certify id, see FaceOps), "2" the member's bank card with the
 * code of the card's SMS (smsCode), "3" the household-register pages and commitment letter of a
 * minor (keys of uploaded files); a newborn (birthCode) comes from the seed section "births" (birthCode, babyName,
 * babySex M/F, momName, momIdCode, birthArea, birthTime yyyy-MM-dd or bornDaysAgo) and is bound while
 * its certificate is in force (BIRTH_YEARS after the birth) once the mother passed a face check
 * (userId: its certify id). Seed section "familyBonds": phone, certNo of the member, relation.
 * <pre>
 * /api/pss_cfc/pss_cfc/api/affection_account_bind_query    (token)     -> [Family]
 * /api/pss_cfc/pss_cfc/api/affection_account_bonder_query  (token)     -> [FamilyAssist]
 * /api/pss_cfc/pss_cfc/api/affection_account_bind          orgCode, name, certNo, certType, bindMode, relation, ... -> {success}
 *                                                          (certType other than "01": certifyId and photos, see otherCertMember)
 * /api/pss_cfc/pss_cfc/api/affection_account_unbind        userId, type "1" (my member) / "2" (an account that bound me) -> {success}
 * /api/pss_cfc/pss_cfc/api/ec_state_bind                   userId      -> UserAuth of the member's voucher
 * /api/pss_cfc/pss_cfc/api/get_insured_list_bind           userId      -> {ecInsureds}
 * /api/pss_cfc/pss_cfc/api/set_insured_place_bind          userId, orgCode -> true
 * /api/pss_cfc/pss_cfc/api/gen_code_bind                   userId      -> UserCode (ecQrCode lives QR_TTL)
 * /api/pss_cfc/pss_cfc/api/setting_pw_api_bind             userId, password (first password) -> true; or userId, oldPwd (the owner's
 *                                                          voucher password), newPwd (SM3 hex) -> {code "0" changed | "1", message}
 * /api/pss_cfc/pss_cfc/api/pay/bankCard/sendSms            certNo, bankCard -> {success} (taken from PayOps' path)
 * /stub/cardSms                                            certNo, bankCard -> {code}: the SMS the card's phone got
 * /api/pss_cfc/pss_cfc/api/upload_file                     imagePath (the picture as base64), isBase64 -> {fileKey}
 * /api/pss_cfc/pss_cfc/api/affection_account_bind_check    (token)     -> true, or 500507 (member limit reached) /
 *                                                          500508 (caller not real-name verified)
 * /api/pss_cfc/pss_cfc/api/common_question                 poolarea "001" (birth) / "002" (add way) -> [CommonQuestionBean]
 * /api/pss_cfc/pss_cfc/api/birth_info_query                birthCertNo, name, idCard (the mother's) -> QueryBirthInfoBean, or
 *                                                          173000 (ID card number fails its check digit)
 * /api/pss_cfc/pss_cfc/api/birth_face_auth_query           certifyId, birthCode -> {result: the mother passed it, userId}
 * </pre>
 * The questions come from the seed section "familyQuestions" (id, poolarea, prb, anwr, dispBtn...).
 * A bond made or ended sends a "家庭成员" message to the member when the member has an account.
 */
public class FamilyOps implements Area {
    private static final SecureRandom RANDOM = new SecureRandom();
    public static final int MAX_MEMBERS = 5;
    public static final long QR_TTL = 60_000L;
    /** affection_account_bind_check: the caller already binds MAX_MEMBERS members */
    public static final int MEMBERS_FULL = 500507;
    /** affection_account_bind_check: the caller has not passed real-name verification */
    public static final int NOT_VERIFIED = 500508;
    /** birth_info_query: the mother's ID card number is malformed, the page asks for it again */
    public static final int BIRTH_BAD_INPUT = 173000;
    /** Years after the birth during which a birth certificate can bind the newborn. */
    public static final int BIRTH_YEARS = 1;

    /** Someone who can be bound: an account or a seed person. */
    static class Person {
        String userId;
        String name;
        String certNo;
        String sex;
        String orgCode;
        String orgName;
        String pwdHash;
        boolean voucherOpen = true;
        Accounts.Account account;
    }

    static class Bond {
        Accounts.Account owner;
        Person member;
        String relation;
        long time;
        String bindMode;
    }

    private final List<Person> persons = new ArrayList<>();
    private final List<Bond> bonds = new ArrayList<>();
    private final Map<String, String> files = new LinkedHashMap<>();
    /** certNo + card -> time the SMS was sent */
    private final Map<String, Long> cardSms = new LinkedHashMap<>();
    /** certNo + card -> the code that SMS carried */
    private final Map<String, String> cardCodes = new LinkedHashMap<>();
    private final Map<String, JsonObject> births = new LinkedHashMap<>();
    /** birthCode -> time of the birth */
    private final Map<String, Long> bornAt = new LinkedHashMap<>();
    private StubServer server;
    private int nextPerson = 1;

    @Override
    public void register(StubServer server) {
        this.server = server;
        for (Accounts.Account a : server.accounts.all()) {
            person(a);
        }
        for (JsonElement e : server.seed("persons")) {
            JsonObject o = e.getAsJsonObject();
            Person p = new Person();
            p.userId = String.format("F%08d", nextPerson++);
            p.name = o.get("name").getAsString();
            p.certNo = o.get("certNo").getAsString();
            p.sex = o.get("sex").getAsString();
            p.orgCode = o.has("orgCode") ? o.get("orgCode").getAsString() : null;
            p.orgName = o.has("orgName") ? o.get("orgName").getAsString() : null;
            if (o.has("voucherPassword")) {
                p.pwdHash = hash(EasyDigestUtils.sm3Hex(o.get("voucherPassword").getAsString()));
            }
            persons.add(p);
        }
        for (JsonElement e : server.seed("births")) {
            JsonObject o = e.getAsJsonObject();
            births.put(o.get("birthCode").getAsString(), o);
            bornAt.put(o.get("birthCode").getAsString(), born(o));
        }
        for (JsonElement e : server.seed("familyBonds")) {
            JsonObject o = e.getAsJsonObject();
            Bond b = new Bond();
            b.owner = server.accounts.byPhone(o.get("phone").getAsString());
            b.member = byCert(o.get("certNo").getAsString());
            b.relation = o.get("relation").getAsString();
            b.time = server.now();
            b.bindMode = "1";
            bonds.add(b);
        }
        String api = "/api/pss_cfc/pss_cfc/api/";
        server.op(api + "affection_account_bind_query", call -> members(call.user()));
        server.op(api + "affection_account_bonder_query", call -> bonders(call.user()));
        server.op(api + "affection_account_bind", this::bind);
        server.op(api + "affection_account_bind_check", this::bindCheck);
        server.op(api + "common_question", call -> {
            String pool = call.required("poolarea");
            JsonArray list = new JsonArray();
            for (JsonElement e : server.seed("familyQuestions")) {
                if (pool.equals(e.getAsJsonObject().get("poolarea").getAsString())) {
                    list.add(e);
                }
            }
            return list;
        });
        server.op(api + "affection_account_unbind", this::unbind);
        server.op(api + "birth_info_query", this::birthInfo);
        server.op(api + "birth_face_auth_query", call -> {
            call.user();
            String certifyId = call.required("certifyId");
            boolean passed = FaceOps.get().passedFor(certifyId, birthRecord(call.required("birthCode")).get("momIdCode").getAsString());
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("result", passed);
            r.put("userId", passed ? certifyId : null);
            return r;
        });
        server.op(api + "ec_state_bind", call -> state(member(call)));
        server.op(api + "get_insured_list_bind", call -> insureds(member(call)));
        server.op(api + "set_insured_place_bind", call -> {
            Person p = member(call);
            String code = call.required("orgCode");
            if (!code.equals(p.orgCode)) {
                throw ApiError.refused("该参保地不在参保记录中");
            }
            return true;
        });
        server.op(api + "gen_code_bind", call -> code(member(call)));
        server.op(api + "setting_pw_api_bind", this::password);
        server.op(api + "upload_file", call -> {
            call.user();
            String image = call.required("imagePath");
            try {
                if (java.util.Base64.getDecoder().decode(image).length == 0) {
                    throw ApiError.refused("图片内容为空");
                }
            } catch (IllegalArgumentException e) {
                throw ApiError.refused("图片格式错误");
            }
            String key = "K" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            files.put(key, image);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("fileKey", key);
            return r;
        });
        server.op("/stub/cardSms", call -> {
            Map<String, Object> r = new LinkedHashMap<>();
            synchronized (this) {
                r.put("code", cardCodes.get(call.required("certNo").toUpperCase() + ":" + call.required("bankCard")));
            }
            return r;
        });
    }

    /**
     * The SMS that proves a family member's bank card (PayOps' path, with the card under "bankCard").
     */
    synchronized Object cardSms(Call call) {
        call.user();
        String certNo = call.required("certNo").toUpperCase();
        String card = call.required("bankCard");
        if (!card.matches("\\d{16,19}")) {
            throw ApiError.refused("银行卡号格式错误");
        }
        cardSms.put(certNo + ":" + card, server.now());
        cardCodes.put(certNo + ":" + card, String.format("%06d", RANDOM.nextInt(1_000_000)));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("success", true);
        return r;
    }

    /** The FamilyOps among the server's areas. */
    static FamilyOps get() {
        for (Area a : StubServer.AREAS) {
            if (a instanceof FamilyOps) {
                return (FamilyOps) a;
            }
        }
        throw new IllegalStateException("no FamilyOps");
    }

    /** Whether the account has bound members or is bound by others. */
    synchronized boolean hasBonds(Accounts.Account a) {
        for (Bond b : bonds) {
            if (b.owner == a || b.member.account == a) {
                return true;
            }
        }
        return false;
    }

    synchronized Person person(Accounts.Account a) {
        for (Person p : persons) {
            if (p.account == a) {
                return p;
            }
        }
        Person p = new Person();
        p.userId = a.userId;
        p.account = a;
        persons.add(p);
        return p;
    }

    private synchronized Person byCert(String certNo) {
        for (Person p : persons) {
            String c = p.account != null ? p.account.certNo : p.certNo;
            if (c != null && c.equalsIgnoreCase(certNo)) {
                return p;
            }
        }
        return null;
    }

    private static String name(Person p) {
        return p.account != null ? p.account.name : p.name;
    }

    private static String cert(Person p) {
        return p.account != null ? p.account.certNo : p.certNo;
    }

    private static String sex(Person p) {
        if (p.account != null) {
            return "1".equals(p.account.gend) ? "M" : "F";
        }
        return p.sex;
    }

    /** The member of the userId parameter, who must be bound by the caller. */
    private synchronized Person member(Call call) {
        Accounts.Account a = call.user();
        String userId = call.required("userId");
        for (Bond b : bonds) {
            if (b.owner == a && b.member.userId.equals(userId)) {
                return b.member;
            }
        }
        throw ApiError.refused("未绑定该家庭成员");
    }

    private synchronized List<Map<String, Object>> members(Accounts.Account a) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Bond b : bonds) {
            if (b.owner != a) {
                continue;
            }
            Person p = b.member;
            int age = age(cert(p));
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("userId", p.userId);
            f.put("name", name(p));
            f.put("nameBoth", Accounts.maskName(name(p)));
            f.put("certNo", Accounts.maskCertNo(cert(p)));
            f.put("certType", "01");
            f.put("sex", sex(p));
            f.put("age", age);
            f.put("brdy", birth(cert(p)));
            f.put("bindRelation", b.relation);
            f.put("bindTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(b.time));
            f.put("authStas", "1");
            f.put("crtfState", "1");
            f.put("wltState", p.voucherOpen ? "1" : "0");
            f.put("freezeFlag", "1");
            f.put("insuOrg", p.orgCode);
            f.put("babyFlag", age < 1 ? "1" : "0");
            f.put("adultFlag", age >= 18 ? "1" : "0");
            f.put("cardNoFlag", 1);
            list.add(f);
        }
        return list;
    }

    private synchronized List<Map<String, Object>> bonders(Accounts.Account a) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Bond b : bonds) {
            if (b.member.account != a) {
                continue;
            }
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("userId", b.owner.userId);
            f.put("name", b.owner.name);
            f.put("certNo", Accounts.maskCertNo(b.owner.certNo));
            f.put("bindRelation", b.relation);
            f.put("bindTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(b.time));
            list.add(f);
        }
        return list;
    }

    private synchronized Object bind(Call call) {
        Accounts.Account a = call.user();
        if (!"1".equals(a.crtfState)) {
            throw ApiError.refused("请先完成实名认证");
        }
        Person p;
        String relation = call.str("relation");
        if (call.str("birthCode") != null) {
            p = newborn(call);
            relation = call.str("relationShip") != null ? call.str("relationShip") : relation;
        } else if (call.str("certType") != null && !"01".equals(call.str("certType"))) {
            p = otherCertMember(call, a);
        } else {
            String certNo = call.required("certNo").toUpperCase();
            String name = call.required("name");
            if (!IdCards.valid(certNo)) {
                throw ApiError.refused("身份证号码校验不通过");
            }
            if (certNo.equalsIgnoreCase(a.certNo)) {
                throw ApiError.refused("不能绑定本人");
            }
            p = byCert(certNo);
            if (p == null || !name.equals(name(p))) {
                throw ApiError.refused("姓名与证件号码不一致");
            }
            proof(call, p, certNo);
        }
        if (relation == null || !relation.matches("[1-4]")) {
            throw new ApiError(ApiError.BAD_PARAM, "请选择与家庭成员的关系");
        }
        int count = 0;
        for (Bond b : bonds) {
            if (b.owner == a) {
                count++;
                if (b.member == p) {
                    throw ApiError.refused("该家庭成员已绑定");
                }
            }
        }
        if (count >= MAX_MEMBERS) {
            throw ApiError.refused("最多可绑定" + MAX_MEMBERS + "位家庭成员");
        }
        Bond b = new Bond();
        b.owner = a;
        b.member = p;
        b.relation = relation;
        b.time = server.now();
        b.bindMode = call.str("bindMode");
        bonds.add(b);
        if (p.account != null) {
            MessageOps.get().post(p.account, 2, "家庭成员绑定", Accounts.maskName(a.name) + "已将您添加为家庭成员。", null, server.now());
        }
        return success();
    }

    /** Whether the caller may add one more member now (before the add-way page opens). */
    private synchronized Object bindCheck(Call call) {
        Accounts.Account a = call.user();
        if (!"1".equals(a.crtfState)) {
            throw new ApiError(NOT_VERIFIED, "请先完成实名认证");
        }
        int count = 0;
        for (Bond b : bonds) {
            if (b.owner == a) {
                count++;
            }
        }
        if (count >= MAX_MEMBERS) {
            throw new ApiError(MEMBERS_FULL, "最多可绑定" + MAX_MEMBERS + "位家庭成员");
        }
        return true;
    }

    /**
     * A member by another certificate (passport, permits, foreign residence; no registry check of
     * the number): a passed liveness check of the member (certifyId, see FaceOps hzAuth), the
     * commitment letter (certPicture), the owner's household book (certIdHouseholdPic) or ID card
     * (certFrontPhoto, certBackPhoto) and the member's certificate (certIdHouseholdPic2), each a
     * Base64 JPEG. A number nobody holds yet becomes a new person with the given name and sex.
     */
    private Person otherCertMember(Call call, Accounts.Account a) {
        String certNo = call.required("certNo").toUpperCase();
        String name = call.required("name");
        if (certNo.equalsIgnoreCase(a.certNo)) {
            throw ApiError.refused("不能绑定本人");
        }
        if (!FaceOps.get().passedFor(call.str("certifyId"), certNo)) {
            throw ApiError.refused("家庭成员人脸认证未通过");
        }
        boolean ownerProof = FaceOps.jpeg(call.str("certIdHouseholdPic"))
                || FaceOps.jpeg(call.str("certFrontPhoto")) && FaceOps.jpeg(call.str("certBackPhoto"));
        if (!ownerProof || !FaceOps.jpeg(call.str("certPicture")) || !FaceOps.jpeg(call.str("certIdHouseholdPic2"))) {
            throw ApiError.refused("请上传证件照片和承诺书");
        }
        Person p = byCert(certNo);
        if (p == null) {
            p = new Person();
            p.userId = String.format("F%08d", nextPerson++);
            p.name = name;
            p.certNo = certNo;
            p.sex = "1".equals(call.str("sex")) ? "M" : "F";
            persons.add(p);
        } else if (!name.equals(name(p))) {
            throw ApiError.refused("姓名与证件号码不一致");
        }
        return p;
    }

    /** Checks the proof that the bindMode asks for. */
    private void proof(Call call, Person p, String certNo) {
        String mode = call.required("bindMode");
        switch (mode) {
            case "1":
                if (!FaceOps.get().passedFor(call.str("familyCode"), certNo)) {
                    throw ApiError.refused("家庭成员人脸认证未通过");
                }
                break;
            case "2":
                Long sent = cardSms.get(certNo + ":" + call.required("bankCard"));
                if (sent == null || server.now() - sent > Accounts.SMS_TTL) {
                    throw ApiError.refused("请先获取银行卡验证码");
                }
                call.required("phone");
                if (!cardCodes.get(certNo + ":" + call.required("bankCard")).equals(call.str("smsCode"))) {
                    throw ApiError.refused("验证码错误");
                }
                break;
            case "3":
                if (age(certNo) >= 18) {
                    throw ApiError.refused("成年人请通过人脸识别或银行卡认证绑定");
                }
                for (String key : new String[]{"ownerBookKey", "boundBookKey", "commitmentKey"}) {
                    if (!files.containsKey(call.required(key))) {
                        throw ApiError.refused("请上传户口本照片和承诺书");
                    }
                }
                break;
            default:
                throw new ApiError(ApiError.BAD_PARAM, "绑定方式错误");
        }
    }

    private synchronized Person newborn(Call call) {
        JsonObject birth = births.get(call.required("birthCode"));
        if (birth == null || !birth.get("babyName").getAsString().equals(call.str("babyName"))) {
            throw ApiError.refused("未查询到出生医学证明信息");
        }
        if (server.now() >= expiry(birth)) {
            throw ApiError.refused("该出生医学证明已过期");
        }
        if (!FaceOps.get().passedFor(call.str("userId"), birth.get("momIdCode").getAsString())) {
            throw ApiError.refused("新生儿母亲人脸认证未通过");
        }
        Person p = byCert(birth.get("birthCode").getAsString());
        if (p != null) {
            return p;
        }
        p = new Person();
        p.userId = String.format("F%08d", nextPerson++);
        p.name = birth.get("babyName").getAsString();
        p.certNo = birth.get("birthCode").getAsString();
        p.sex = birth.get("babySex").getAsString();
        persons.add(p);
        return p;
    }

    private synchronized JsonObject birthRecord(String birthCode) {
        JsonObject birth = births.get(birthCode);
        if (birth == null) {
            throw ApiError.refused("未查询到出生医学证明信息");
        }
        return birth;
    }

    private long born(JsonObject birth) {
        if (birth.has("bornDaysAgo")) {
            return server.now() - birth.get("bornDaysAgo").getAsLong() * 24 * 3600_000L;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(birth.get("birthTime").getAsString()).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private long expiry(JsonObject birth) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(bornAt.get(birth.get("birthCode").getAsString()));
        c.add(Calendar.YEAR, BIRTH_YEARS);
        return c.getTimeInMillis();
    }

    /** The birth certificate of this number whose mother has this name and ID card number. */
    private synchronized Object birthInfo(Call call) {
        call.user();
        String idCard = call.required("idCard").toUpperCase();
        if (!IdCards.valid(idCard)) {
            throw new ApiError(BIRTH_BAD_INPUT, "身份证号码校验不通过，请重新输入");
        }
        JsonObject birth = births.get(call.required("birthCertNo"));
        if (birth == null || !birth.get("momName").getAsString().equals(call.required("name"))
                || !birth.get("momIdCode").getAsString().equalsIgnoreCase(idCard)) {
            throw ApiError.refused("未查询到出生医学证明信息");
        }
        Person mother = byCert(idCard);
        boolean boy = "M".equals(birth.get("babySex").getAsString());
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("psnId", mother != null ? mother.userId : null);
        r.put("momName", birth.get("momName").getAsString());
        r.put("momIdCode", birth.get("momIdCode").getAsString());
        r.put("babyName", birth.get("babyName").getAsString());
        r.put("babySexCode", boy ? "1" : "2");
        r.put("babySex", boy ? "男" : "女");
        r.put("birthTime", bornAt.get(birth.get("birthCode").getAsString()));
        r.put("birthArea", birth.has("birthArea") ? birth.get("birthArea").getAsString() : null);
        r.put("birthCode", birth.get("birthCode").getAsString());
        r.put("isEffective", server.now() < expiry(birth) ? "1" : "0");
        r.put("failureTime", expiry(birth));
        r.put("effectYearLenth", BIRTH_YEARS);
        r.put("offlineFlag", false);
        return r;
    }

    private synchronized Object unbind(Call call) {
        Accounts.Account a = call.user();
        String userId = call.required("userId");
        String type = call.required("type");
        for (Bond b : new ArrayList<>(bonds)) {
            boolean mine = "1".equals(type) && b.owner == a && b.member.userId.equals(userId);
            boolean theirs = "2".equals(type) && b.member.account == a && b.owner.userId.equals(userId);
            if (mine || theirs) {
                bonds.remove(b);
                Accounts.Account other = mine ? b.member.account : b.owner;
                if (other != null) {
                    MessageOps.get().post(other, 2, "家庭成员解绑", Accounts.maskName(a.name) + "已解除家庭成员绑定。", null, server.now());
                }
                return success();
            }
        }
        throw ApiError.refused("未找到该绑定关系");
    }

    private Object state(Person p) {
        JsonObject r = new JsonObject();
        r.addProperty("actFlag", p.voucherOpen ? "1" : "0");
        r.addProperty("authState", p.voucherOpen ? "1" : "3");
        r.addProperty("insuFlag", p.orgCode != null ? "1" : "0");
        r.addProperty("insuStatus", p.orgCode != null ? "1" : "0");
        r.addProperty("pwdStatus", p.pwdHash != null ? "1" : "0");
        r.addProperty("isFreeze", false);
        return r;
    }

    private Object insureds(Person p) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (p.orgCode != null) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("orgCode", p.orgCode);
            item.put("orgName", p.orgName);
            item.put("insuStas", "1");
            list.add(item);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ecInsureds", list);
        return r;
    }

    private Object code(Person p) {
        if (p.pwdHash == null) {
            throw ApiError.refused("请先设置医保码密码");
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("codeType", "1");
        r.put("ecQrCode", "FC" + p.userId + Long.toHexString(server.now() / QR_TTL) + UUID.randomUUID().toString().substring(0, 8));
        r.put("idNo", Accounts.maskCertNo(cert(p)));
        r.put("userName", Accounts.maskName(name(p)));
        r.put("insuOrg", p.orgCode);
        r.put("insuName", p.orgName);
        return r;
    }

    private synchronized Object password(Call call) {
        Person p = member(call);
        if (call.str("newPwd") == null) {
            // the member's first password (PwdSetRequest)
            if (p.pwdHash != null) {
                throw ApiError.refused("该成员已设置医保码密码");
            }
            p.pwdHash = hash(call.required("password"));
            return true;
        }
        String newPwd = call.required("newPwd");
        Map<String, Object> r = new LinkedHashMap<>();
        if (!VoucherPasswords.of(server).check(call.user(), call.required("oldPwd"))) {
            r.put("code", "1");
            r.put("message", "本人医保码密码错误");
        } else if (p.pwdHash != null && p.pwdHash.equals(hash(newPwd))) {
            r.put("code", "1");
            r.put("message", "新密码不能与原密码相同");
        } else {
            p.pwdHash = hash(newPwd);
            r.put("code", "0");
            r.put("message", "修改成功");
        }
        return r;
    }

    private static String hash(String sm3Hex) {
        return Accounts.sha256Hex("family:" + sm3Hex.trim().toLowerCase());
    }

    private static Map<String, Object> success() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("success", true);
        return r;
    }

    static String birth(String certNo) {
        return certNo != null && certNo.length() == 18
                ? certNo.substring(6, 10) + "-" + certNo.substring(10, 12) + "-" + certNo.substring(12, 14) : null;
    }

    static int age(String certNo) {
        String b = birth(certNo);
        if (b == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - Integer.parseInt(b.substring(0, 4));
        int md = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        return md < Integer.parseInt(b.substring(5, 7)) * 100 + Integer.parseInt(b.substring(8, 10)) ? age - 1 : age;
    }
}
