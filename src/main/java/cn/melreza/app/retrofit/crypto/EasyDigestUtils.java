/*
 * Computes digests of byte arrays, streams and strings, each overload handing off to Commons Codec
 * DigestUtils. SM3 takes a new MessageDigest from BCUtils on every call and feeds it through
 * DigestUtils.digest, and its hex forms encode the raw bytes with Hex.encodeHex.
 */
package cn.melreza.app.retrofit.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5, SHA-1 and SHA-256 use Commons Codec with the default providers. SM3 goes through
 * BCUtils. The hex variants return lowercase strings.
 */
public class EasyDigestUtils {
    /**
     * Returns a new instance each call; MessageDigest keeps running state, so sharing one across
     * calls or threads would mix inputs. Throws IllegalArgumentException if the provider has no
     * SM3.
     */
    public static MessageDigest getSm3Digest() {
        return BCUtils.getMessageDigest("SM3");
    }

    // MD5

    public static byte[] md5(final byte[] data) {
        return org.apache.commons.codec.digest.DigestUtils.md5(data);
    }

    public static String md5Hex(final byte[] data) {
        return org.apache.commons.codec.digest.DigestUtils.md5Hex(data);
    }

    // SHA1

    public static byte[] sha1(final byte[] data) {
        return org.apache.commons.codec.digest.DigestUtils.sha1(data);
    }

    public static String sha1Hex(final byte[] data) {
        return org.apache.commons.codec.digest.DigestUtils.sha1Hex(data);
    }

    // SHA256

    public static byte[] sha256(final byte[] data) {
        return org.apache.commons.codec.digest.DigestUtils.sha256(data);
    }

    public static String sha256Hex(final byte[] data) {
        return org.apache.commons.codec.digest.DigestUtils.sha256Hex(data);
    }

    // SM3

    public static byte[] sm3(final byte[] data) {
        // DigestUtils.digest updates the given instance with the whole array and returns its final
        // hash, 32 bytes for SM3.
        return org.apache.commons.codec.digest.DigestUtils.digest(getSm3Digest(), data);
    }

    public static String sm3Hex(final byte[] data) {
        // Each byte becomes two lowercase hex characters, so the 32-byte SM3 hash gives a
        // 64-character string.
        return new String(org.apache.commons.codec.binary.Hex.encodeHex(sm3(data)));
    }

    // MD5

    public static byte[] md5(final InputStream data) throws IOException {
        // Stream overloads read until end of input and pass on any IOException from the read.
        return org.apache.commons.codec.digest.DigestUtils.md5(data);
    }

    public static String md5Hex(final InputStream data) throws IOException {
        return org.apache.commons.codec.digest.DigestUtils.md5Hex(data);
    }

    // SHA1

    public static byte[] sha1(final InputStream data) throws IOException {
        return org.apache.commons.codec.digest.DigestUtils.sha1(data);
    }

    public static String sha1Hex(final InputStream data) throws IOException {
        return org.apache.commons.codec.digest.DigestUtils.sha1Hex(data);
    }

    // SHA256

    public static byte[] sha256(final InputStream data) throws IOException {
        return org.apache.commons.codec.digest.DigestUtils.sha256(data);
    }

    public static String sha256Hex(final InputStream data) throws IOException {
        return org.apache.commons.codec.digest.DigestUtils.sha256Hex(data);
    }

    // SM3

    public static byte[] sm3(final InputStream data) throws IOException {
        return org.apache.commons.codec.digest.DigestUtils.digest(getSm3Digest(), data);
    }

    public static String sm3Hex(final InputStream data) throws IOException {
        return new String(org.apache.commons.codec.binary.Hex.encodeHex(sm3(data)));
    }

    // MD5

    public static byte[] md5(final String data) {
        // String overloads hash the UTF-8 bytes of the text, so an empty string hashes zero bytes.
        return org.apache.commons.codec.digest.DigestUtils.md5(data);
    }

    public static String md5Hex(final String data) {
        return org.apache.commons.codec.digest.DigestUtils.md5Hex(data);
    }

    // SHA1

    public static byte[] sha1(final String data) {
        return org.apache.commons.codec.digest.DigestUtils.sha1(data);
    }

    public static String sha1Hex(final String data) {
        return org.apache.commons.codec.digest.DigestUtils.sha1Hex(data);
    }

    // SHA256

    public static byte[] sha256(final String data) {
        return org.apache.commons.codec.digest.DigestUtils.sha256(data);
    }

    public static String sha256Hex(final String data) {
        return org.apache.commons.codec.digest.DigestUtils.sha256Hex(data);
    }

    // SM3

    public static byte[] sm3(final String data) {
        // Encodes UTF-8 itself to match the other string overloads; for example the character 中
        // becomes three bytes before hashing.
        return sm3(org.apache.commons.codec.binary.StringUtils.getBytesUtf8(data));
    }

    public static String sm3Hex(final String data) {
        return new String(org.apache.commons.codec.binary.Hex.encodeHex(sm3(data)));
    }
}
