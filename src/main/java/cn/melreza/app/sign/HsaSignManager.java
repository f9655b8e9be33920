package cn.melreza.app.sign;

import android.content.Context;

public class HsaSignManager {

    public static final String TAG = "Security";


    static {
        // Runs once when the class is first used. Every native method below depends on this
        // library being loaded.
        System.loadLibrary("hsa-jni");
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
    public native String sha256(String content);

    /**
     * 获取公钥
     *
     * @param isDebug 是否为调试环境
     */
    public native byte[] hexDecodePublic(boolean isDebug);
}
