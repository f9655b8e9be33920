// Stand-in for the BlueShield trusted-terminal SDK. Its key stays on the device: here a random
// AES key per business id, made once and kept in the app's private preferences. The crypto module
// encrypts with it (AES/CBC, the random IV before the cipher text); the signature module signs the
// request's sign data with HMAC-SHA256 under it and answers {"sign", "signType"}.
package com.alipay.blueshield;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TrustedTerminalManager {
    private static final Map<String, TrustedTerminalManager> INSTANCES = new HashMap<>();
    private final byte[] key;

    private TrustedTerminalManager(byte[] key) {
        this.key = key;
    }

    public static synchronized TrustedTerminalManager getInstance(Context context, String bizId) {
        TrustedTerminalManager manager = INSTANCES.get(bizId);
        if (manager == null) {
            SharedPreferences sp = context.getSharedPreferences("blueshield_keys", Context.MODE_PRIVATE);
            String stored = sp.getString(bizId, null);
            byte[] key;
            if (stored == null) {
                key = new byte[16];
                new SecureRandom().nextBytes(key);
                sp.edit().putString(bizId, Base64.encodeToString(key, Base64.NO_WRAP)).apply();
            } else {
                key = Base64.decode(stored, Base64.NO_WRAP);
            }
            manager = new TrustedTerminalManager(key);
            INSTANCES.put(bizId, manager);
        }
        return manager;
    }

    @SuppressWarnings("unchecked")
    public <T> T getModule(Class<T> type) {
        if (type == IDynamicCryptoModule.class) {
            return (T) new IDynamicCryptoModule() {
                public byte[] encrypt(byte[] data) throws Exception {
                    byte[] iv = new byte[16];
                    new SecureRandom().nextBytes(iv);
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
                    byte[] body = cipher.doFinal(data);
                    byte[] out = Arrays.copyOf(iv, iv.length + body.length);
                    System.arraycopy(body, 0, out, iv.length, body.length);
                    return out;
                }

                public byte[] decrypt(byte[] data) throws Exception {
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                            new IvParameterSpec(Arrays.copyOf(data, 16)));
                    return cipher.doFinal(data, 16, data.length - 16);
                }
            };
        }
        if (type == ITrustedSignatureModule.class) {
            return (T) (ITrustedSignatureModule) params -> {
                HashMap<String, String> result = new HashMap<>();
                try {
                    Mac mac = Mac.getInstance("HmacSHA256");
                    mac.init(new SecretKeySpec(key, "HmacSHA256"));
                    String data = params.get("api") + "|" + params.get("signData");
                    result.put("sign", Base64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP));
                    result.put("signType", String.valueOf(params.get("signType")));
                } catch (Exception e) {
                    result.put("error", e.getMessage());
                }
                return result;
            };
        }
        return null;
    }
}
