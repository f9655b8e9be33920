package cn.melreza.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The accounts and everything that proves who is calling: salted password hashes, login sessions
 * with their tokens and expiry, SMS codes with expiry and attempts, and identity sessions (a
 * serialNum that a recovery or device check carries from step to step). Times come from the
 * server's clock, so tests can let them run out.
 */
public class Accounts {
    public static final long ACCESS_TTL = 2 * 3600_000L;
    public static final long REFRESH_TTL = 7 * 24 * 3600_000L;
    public static final long SECURE_TTL = 30 * 24 * 3600_000L;
    public static final long SMS_TTL = 5 * 60_000L;
    public static final long SMS_INTERVAL = 60_000L;
    public static final int SMS_ATTEMPTS = 5;
    public static final int LOCK_AFTER = 5;
    public static final long LOCK_TIME = 15 * 60_000L;
    public static final long IDENTITY_TTL = 10 * 60_000L;

    public static class Account {
        public String userId;
        public String psnId;
        public String phone;
        public String certType = "01";
        public String certNo;
        public String name;
        public String nickname;
        public String icon;
        public String gend;
        public String brdy;
        public String naty;
        public String ntly;
        public String email;
        public String resdAddr;
        public String crtfState = "0";
        public String uactStas = "1";
        public String pushToken;
        public final Set<String> devices = new HashSet<>();
        byte[] salt;
        byte[] hash;
        int failedLogins;
        long lockedUntil;

        public boolean hasPassword() {
            return hash != null;
        }
    }

    public static class Session {
        public final Account account;
        public final String deviceToken;
        public final String accessToken;
        public final String refreshToken;
        public final String secureToken;
        final long accessExpiry;
        final long refreshExpiry;
        final long secureExpiry;
        /** 0 while valid, else the code a call with this token gets */
        int revokedCode;

        Session(Account account, String deviceToken, long now) {
            this.account = account;
            this.deviceToken = deviceToken;
            this.accessToken = token();
            this.refreshToken = token();
            this.secureToken = token();
            this.accessExpiry = now + ACCESS_TTL;
            this.refreshExpiry = now + REFRESH_TTL;
            this.secureExpiry = now + SECURE_TTL;
        }
    }

    /** An identity session: one account being proven for one purpose, step by step. */
    public static class Identity {
        public final String serialNum = token();
        public final Account account;
        public final String purpose;
        final long expiry;
        public boolean verified;

        Identity(Account account, String purpose, long expiry) {
            this.account = account;
            this.purpose = purpose;
            this.expiry = expiry;
        }
    }

    private static class Sms {
        String code;
        long sentAt;
        long expiry;
        int attemptsLeft;
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private final StubServer server;
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Session> byAccess = new LinkedHashMap<>();
    private final Map<String, Session> byRefresh = new LinkedHashMap<>();
    private final Map<String, Sms> sms = new LinkedHashMap<>();
    private final Map<String, String> lastSms = new LinkedHashMap<>();
    private final Map<String, Identity> identities = new LinkedHashMap<>();
    private int nextId = 1;

    Accounts(StubServer server) {
        this.server = server;
    }

    // ---- accounts

    public synchronized Account create(String phone) {
        Account a = new Account();
        a.userId = String.format("U%08d", nextId);
        a.psnId = String.format("P%08d", nextId++);
        a.phone = phone;
        accounts.add(a);
        return a;
    }

    public synchronized Account byId(String userId) {
        for (Account a : accounts) {
            if (a.userId.equals(userId)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account byPhone(String phone) {
        for (Account a : accounts) {
            if (phone != null && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account byCert(String certNo) {
        for (Account a : accounts) {
            if (certNo != null && certNo.equalsIgnoreCase(a.certNo)) {
                return a;
            }
        }
        return null;
    }

    /** The account a login name stands for: its phone or its certificate number. */
    public Account byLogin(String login) {
        Account a = byPhone(login);
        return a != null ? a : byCert(login);
    }

    public synchronized List<Account> all() {
        return new ArrayList<>(accounts);
    }

    // ---- passwords: the client sends SHA-256 hex of the password; it is kept salted and stretched

    public synchronized void setPassword(Account a, String credential) {
        a.salt = new byte[16];
        RANDOM.nextBytes(a.salt);
        a.hash = stretch(a.salt, credential);
        a.failedLogins = 0;
        a.lockedUntil = 0;
    }

    public synchronized boolean checkPassword(Account a, String credential) {
        return a.hash != null && MessageDigest.isEqual(a.hash, stretch(a.salt, credential));
    }

    /** Checks a login password, counting failures: the account locks after LOCK_AFTER of them. */
    public synchronized void verifyLogin(Account a, String credential) {
        if (a == null) {
            throw ApiError.refused("账号或密码错误");
        }
        long now = server.now();
        if (a.lockedUntil > now) {
            throw ApiError.refused("密码错误次数过多，请稍后再试");
        }
        if (!checkPassword(a, credential)) {
            if (++a.failedLogins >= LOCK_AFTER) {
                a.failedLogins = 0;
                a.lockedUntil = now + LOCK_TIME;
                throw ApiError.refused("密码错误次数过多，请稍后再试");
            }
            throw ApiError.refused("账号或密码错误");
        }
        a.failedLogins = 0;
    }

    private static byte[] stretch(byte[] salt, String credential) {
        try {
            PBEKeySpec spec = new PBEKeySpec(credential.trim().toLowerCase().toCharArray(), salt, 10000, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String sha256Hex(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- sessions

    /**
     * Opens a session on this device. The account's other sessions end: one on the same device
     * with 600002, one on another device with 600003 (logged in elsewhere).
     */
    public synchronized Session login(Account a, String deviceToken) {
        for (Session s : byAccess.values()) {
            if (s.account == a && s.revokedCode == 0) {
                s.revokedCode = deviceToken != null && !deviceToken.equals(s.deviceToken)
                        ? ApiError.LOGIN_ELSEWHERE : ApiError.LOGIN_INVALID;
            }
        }
        if (deviceToken != null) {
            a.devices.add(deviceToken);
        }
        Session s = new Session(a, deviceToken, server.now());
        byAccess.put(s.accessToken, s);
        byRefresh.put(s.refreshToken, s);
        return s;
    }

    public synchronized Session session(String accessToken) {
        Session s = accessToken == null ? null : byAccess.get(accessToken);
        if (s == null || s.accessExpiry <= server.now()) {
            throw new ApiError(ApiError.LOGIN_INVALID, "登录已失效，请重新登录");
        }
        if (s.revokedCode != 0) {
            throw new ApiError(s.revokedCode, s.revokedCode == ApiError.LOGIN_ELSEWHERE
                    ? "您的账号已在其他设备登录" : "登录已失效，请重新登录");
        }
        return s;
    }

    /** Replaces a session by a new one on its refresh token; the old tokens stop working. */
    public synchronized Session refresh(String refreshToken) {
        Session s = refreshToken == null ? null : byRefresh.get(refreshToken);
        if (s == null || s.refreshExpiry <= server.now() || s.revokedCode != 0) {
            throw new ApiError(s != null && s.revokedCode != 0 ? s.revokedCode : ApiError.LOGIN_INVALID,
                    "登录已失效，请重新登录");
        }
        s.revokedCode = ApiError.LOGIN_INVALID;
        byRefresh.remove(refreshToken);
        Session fresh = new Session(s.account, s.deviceToken, server.now());
        byAccess.put(fresh.accessToken, fresh);
        byRefresh.put(fresh.refreshToken, fresh);
        return fresh;
    }

    /** The session whose secure token (kept by the app for a quick login) this is, if still valid. */
    public synchronized Session bySecureToken(Account a, String secureToken) {
        for (Session s : byAccess.values()) {
            if (s.account == a && s.secureToken.equals(secureToken) && s.secureExpiry > server.now()) {
                return s;
            }
        }
        throw new ApiError(ApiError.LOGIN_INVALID, "快捷登录已失效，请使用密码登录");
    }

    public synchronized void logout(Session s) {
        s.revokedCode = ApiError.LOGIN_INVALID;
    }

    /** Ends every session of the account but the given one (null: all). */
    public synchronized void endSessions(Account a, Session keep) {
        for (Session s : byAccess.values()) {
            if (s.account == a && s != keep && s.revokedCode == 0) {
                s.revokedCode = ApiError.LOGIN_INVALID;
            }
        }
    }

    // ---- SMS codes

    /** Makes and "sends" a 6-digit code for this phone and scene; resending waits SMS_INTERVAL. */
    public synchronized String sendSms(String phone, String scene) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new ApiError(ApiError.BAD_PARAM, "手机号格式错误");
        }
        long now = server.now();
        Sms old = sms.get(scene + ":" + phone);
        if (old != null && now - old.sentAt < SMS_INTERVAL) {
            throw ApiError.refused("验证码发送过于频繁，请稍后再试");
        }
        Sms s = new Sms();
        s.code = String.format("%06d", RANDOM.nextInt(1_000_000));
        s.sentAt = now;
        s.expiry = now + SMS_TTL;
        s.attemptsLeft = SMS_ATTEMPTS;
        sms.put(scene + ":" + phone, s);
        lastSms.put(phone, s.code);
        return s.code;
    }

    /** Checks a code once; a right code is used up, a wrong one costs an attempt. */
    public synchronized void verifySms(String phone, String scene, String code) {
        Sms s = sms.get(scene + ":" + phone);
        if (s == null || s.attemptsLeft <= 0) {
            throw ApiError.refused("请先获取验证码");
        }
        if (s.expiry <= server.now()) {
            sms.remove(scene + ":" + phone);
            throw ApiError.refused("验证码已过期，请重新获取");
        }
        if (!s.code.equals(code)) {
            if (--s.attemptsLeft <= 0) {
                sms.remove(scene + ":" + phone);
                throw ApiError.refused("验证码错误次数过多，请重新获取");
            }
            throw ApiError.refused("验证码错误");
        }
        sms.remove(scene + ":" + phone);
    }

    /** The last code sent to this phone: what the phone would show (tests and the start only). */
    public synchronized String lastSms(String phone) {
        return lastSms.get(phone);
    }

    // ---- identity sessions

    public synchronized Identity openIdentity(Account a, String purpose) {
        Identity i = new Identity(a, purpose, server.now() + IDENTITY_TTL);
        identities.put(i.serialNum, i);
        return i;
    }

    public synchronized Identity identity(String serialNum, String purpose) {
        Identity i = serialNum == null ? null : identities.get(serialNum);
        if (i == null || !i.purpose.equals(purpose) || i.expiry <= server.now()) {
            throw ApiError.refused("身份核验已失效，请重新开始");
        }
        return i;
    }

    /** Whether the account has a passed, unexpired identity session of this purpose. */
    public synchronized boolean proven(Account a, String purpose) {
        for (Identity i : identities.values()) {
            if (i.account == a && i.purpose.equals(purpose) && i.verified && i.expiry > server.now()) {
                return true;
            }
        }
        return false;
    }

    public synchronized void closeIdentity(Identity i) {
        identities.remove(i.serialNum);
    }

    // ---- masked forms

    public static String maskName(String name) {
        return name == null || name.isEmpty() ? name : "*" + name.substring(1);
    }

    public static String maskCertNo(String certNo) {
        return certNo == null || certNo.length() < 8 ? certNo
                : certNo.substring(0, 4) + "**********" + certNo.substring(certNo.length() - 4);
    }

    public static String maskPhone(String phone) {
        return phone == null || phone.length() != 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private static String token() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
