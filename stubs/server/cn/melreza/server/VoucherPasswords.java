package cn.melreza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * The voucher (e-code) passwords of the accounts, shared by every area that checks one. The app
 * sends the SM3 hex of the 6 digits; a salted hash of that is kept. Wrong entries are counted:
 * after LOCK_AFTER of them in a row the password is locked for LOCK_TIME, and a right entry resets
 * the count. Seed section "voucherPasswords": phone and password in clear.
 */
public class VoucherPasswords {
    public static final int LOCK_AFTER = 5;
    public static final long LOCK_TIME = 30 * 60_000L;

    private static class Entry {
        String salt;
        String hash;
        int failures;
        long lockedUntil;
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<StubServer, VoucherPasswords> OF = new java.util.WeakHashMap<>();
    private final StubServer server;
    private final Map<String, Entry> entries = new HashMap<>();

    /** The passwords of this server (made at the first call, once its accounts are seeded). */
    public static synchronized VoucherPasswords of(StubServer server) {
        return OF.computeIfAbsent(server, VoucherPasswords::new);
    }

    private VoucherPasswords(StubServer server) {
        this.server = server;
        for (JsonElement e : server.seed("voucherPasswords")) {
            JsonObject o = e.getAsJsonObject();
            Accounts.Account a = server.accounts.byPhone(o.get("phone").getAsString());
            set(a, cn.melreza.app.retrofit.crypto.EasyDigestUtils.sm3Hex(o.get("password").getAsString()));
        }
    }

    public synchronized boolean isSet(Accounts.Account a) {
        return entries.containsKey(a.userId);
    }

    public synchronized void set(Accounts.Account a, String sm3Hex) {
        Entry e = new Entry();
        e.salt = Long.toHexString(RANDOM.nextLong());
        e.hash = Accounts.sha256Hex(e.salt + ":" + sm3Hex.trim().toLowerCase());
        entries.put(a.userId, e);
    }

    public synchronized void clear(Accounts.Account a) {
        entries.remove(a.userId);
    }

    /** The number of wrong entries since the last right one. */
    public synchronized int failures(Accounts.Account a) {
        Entry e = entries.get(a.userId);
        return e == null ? 0 : e.failures;
    }

    /**
     * Whether this is the account's password; a wrong one is counted. Fails when no password is
     * set or while the password is locked.
     */
    public synchronized boolean check(Accounts.Account a, String sm3Hex) {
        Entry e = entries.get(a.userId);
        if (e == null) {
            throw ApiError.refused("您尚未设置医保码密码");
        }
        long now = server.now();
        if (e.lockedUntil > now) {
            throw ApiError.refused("医保码密码错误次数过多，请30分钟后再试或重置密码");
        }
        if (sm3Hex != null && e.hash.equals(Accounts.sha256Hex(e.salt + ":" + sm3Hex.trim().toLowerCase()))) {
            e.failures = 0;
            return true;
        }
        if (++e.failures >= LOCK_AFTER) {
            e.failures = 0;
            e.lockedUntil = now + LOCK_TIME;
        }
        return false;
    }

    /** Like check, but a wrong password fails the call with the number of tries left. */
    public synchronized void require(Accounts.Account a, String sm3Hex) {
        if (!check(a, sm3Hex)) {
            Entry e = entries.get(a.userId);
            throw ApiError.refused(e.failures == 0 ? "医保码密码错误次数过多，请30分钟后再试或重置密码"
                    : "医保码密码错误，还可尝试" + (LOCK_AFTER - e.failures) + "次");
        }
    }
}
