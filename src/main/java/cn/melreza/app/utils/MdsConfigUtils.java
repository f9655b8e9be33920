/*
 * Reads the USE_ALIPAY_FACEAUTH remote config to decide whether Alipay face authentication is
 * used, with on as the default.
 */
package cn.melreza.app.utils;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.mpaas.configservice.adapter.api.MPConfigService;

public class MdsConfigUtils {

  private static final String USE_ALIPAY_FACEAUTH = "USE_ALIPAY_FACEAUTH";

  private static final String TAG = "MdsConfigUtils";

  /**
   * 根据配置获取是否开启支付宝人脸识别
   */
  public static boolean useAlipayFaceAuthConfig() {
    // A null or empty config, or any exception while reading it, returns true; otherwise only
    // "true" or "yes", in any letter case, returns true.
    try {
      String useConfig = MPConfigService.getConfig(USE_ALIPAY_FACEAUTH);
      LoggerFactory.getTraceLogger().debug(TAG, USE_ALIPAY_FACEAUTH+" = " + useConfig);
      if (TextUtils.isEmpty(useConfig)) {
        return true;
      }
      return useConfig.equalsIgnoreCase("true") || useConfig.equalsIgnoreCase("yes");
    } catch (Exception e) {
      HSALogUtils.d(TAG, e.getMessage());
    }
    return true;
  }

}
