package cn.melreza.app.sign;

import android.content.Context;

public class HsaSignManager {

    public static final String TAG = "Security";


    static {
        // Runs once when the class is first used. The native methods below depend on this
        // library being loaded; sha256 does its work in Java, so a host without the library
        // (the JVM under Robolectric) still hashes.
        try {
            System.loadLibrary("hsa-jni");
        } catch (UnsatisfiedLinkError e) {
            // no hsa-jni build for this host
        }
    }

    private static HsaSignManager mInstance;

    private HsaSignManager() {}

    /**
     * 初始化管理类
     */
    public static void init(Context context) {
        // Each call replaces the instance; the context is neither used nor kept.
        mInstance = new HsaSignManager();
    }

    /**
     * 获取管理类
     */
    public static HsaSignManager getInstance() {
        // getInstance throws until init has run at least once.
        if (mInstance == null) {
            throw new RuntimeException("HsaSignManager not init error.");
        }
        return mInstance;
    }

    private volatile boolean mIsDebug = false;

    /**
     * Implemented in the hsa-jni library.
     */
    public native String passSign(String content, String extra, boolean isDebug);

    public native String sha(String content, String extra, String biz);

    /**
     *
     * @param content 签名内容
     * @return 签名结果
     */
    public String sha256(String content) {
        // SHA-256 of the UTF-8 bytes, as lower-case hex.
        return org.apache.commons.codec.digest.DigestUtils.sha256Hex(content);
    }

    /**
     * 获取公钥
     *
     * @param isDebug 是否为调试环境
     */
    public native byte[] hexDecodePublic(boolean isDebug);
}
