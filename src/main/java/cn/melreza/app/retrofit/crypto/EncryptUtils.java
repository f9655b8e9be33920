package cn.melreza.app.retrofit.crypto;

/**
 * Turns an e-voucher password into the form it is sent in: its lowercase SM3 hex, the same
 * credential the other voucher screens send through EasyDigestUtils.sm3Hex. The plain password
 * never leaves the device; the server keeps only a salted hash of this value.
 */
public class EncryptUtils {
    public static String encrypt(String password) {
        return EasyDigestUtils.sm3Hex(password);
    }

    public static String encode(String password) {
        return encrypt(password);
    }
}
