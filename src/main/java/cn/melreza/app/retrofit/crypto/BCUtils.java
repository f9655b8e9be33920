/*
 * Registers the Spongy Castle provider when the class loads and hands out Cipher, MessageDigest
 * and Signature instances bound to it by name, turning lookup failures into unchecked exceptions.
 */
package cn.melreza.app.retrofit.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import org.spongycastle.jce.provider.BouncyCastleProvider;

/**
 * 提供命名为"SC"的Provider实例, 封装了最常用的Cipher、MessageDigest和Signature对象的生成.
 */
public class BCUtils {
    static {
        // The getters request the provider by name, so without this registration they would fail
        // with NoSuchProviderException.
        Security.addProvider(new BouncyCastleProvider());
    }

    public static Cipher getCipher(String transformation) {
        try {
            return Cipher.getInstance(transformation,
                    BouncyCastleProvider.PROVIDER_NAME);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | NoSuchProviderException e) {
            // Wraps the checked lookup exceptions, so an unknown transformation or missing
            // provider surfaces as IllegalArgumentException with the original as cause.
            throw new IllegalArgumentException(e);
        }
    }

    public static MessageDigest getMessageDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm, BouncyCastleProvider.PROVIDER_NAME);
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Signature getSignature(String algorithm) {
        try {
            return Signature.getInstance(algorithm, BouncyCastleProvider.PROVIDER_NAME);
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
