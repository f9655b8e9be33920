package cn.melreza.app.retrofit.api;

import cn.melreza.app.retrofit.crypto.BCUtils;

import com.tencent.mmkv.MMKV;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Encrypts values the app keeps on the device (SM4, hex text). The key is made at random on first
 * use and kept in the app's own store. The same text always gives the same result, so an
 * encrypted value can serve as a lookup key.
 */
public class CryptoUtils {
    private static final String STORE = "m_hsa_crypto";
    private static final String KEY = "local_sm4_key";
    private static SecretKeySpec key;

    public static String encrypt(String text) {
        try {
            return Hex.encodeHexString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String hex) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Hex.decodeHex(hex)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | DecoderException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = BCUtils.getCipher("SM4/ECB/PKCS5Padding");
        cipher.init(mode, key());
        return cipher;
    }

    private static synchronized SecretKeySpec key() {
        if (key == null) {
            MMKV store = MMKV.mmkvWithID(STORE, MMKV.MULTI_PROCESS_MODE);
            byte[] bytes = store.decodeBytes(KEY);
            if (bytes == null || bytes.length != 16) {
                bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                store.encode(KEY, bytes);
            }
            key = new SecretKeySpec(bytes, "SM4");
        }
        return key;
    }
}
