/*
 * Gets request signature headers for an API call from a trusted-terminal signature module. getSign
 * gets the manager for the context using AUTH_CODE, and returns an empty map if there is none.
 * Otherwise it passes the module the api name, a signData string built from the app version and
 * the stored OAID, environment 0, key type 4 and APP_KEY. The module's result map is returned as
 * is; when the X_DJY_SIGN entry is missing, the failure is logged and reported along with the api
 * name.
 */
package cn.melreza.app.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.melreza.app.config.AppConfig;
import cn.melreza.app.xinge.receiver.DataSaveManager;

import com.alipay.blueshield.ITrustedSignatureModule;
import com.alipay.blueshield.TrustedTerminalManager;

import java.util.HashMap;

/*
可信签名工具类
 */
public class TrustSignUtils {
    public static final String TAG = "TrustUtils";
    /*
        可信终端初始化使用的授权码
     */
    public static final String AUTH_CODE = "abs_1222";
    /*
        可信签名使用的密钥名称
     */
    public static final String APP_KEY = "hsa_api_encryption_key";

    public static final String X_DJY_SIGN = "";
    public static final String X_DJY_COLOR = "";

    public static HashMap<String, String> getSign(Context context, String api) {
        HashMap<String, String> stringHashMap;
        TrustedTerminalManager trustedTerminalManager = TrustedTerminalManager.getInstance(context, AUTH_CODE);
        if (trustedTerminalManager == null) {
            HSALogUtils.d(TAG, "trustedTerminalManager is null");
            return new HashMap<>();
        }
        ITrustedSignatureModule signatureModule = trustedTerminalManager.getModule(ITrustedSignatureModule.class);
        HashMap<String, Object> params = new HashMap<>();
        params.put("api", api);
        String oaid = DataSaveManager.getInstance().getOaid();
        // signData closes a JSON-like object and puts the OAID from DataSaveManager under the
        // devImei field.
        String signData = "" + AppConfig.VERSION_NAME + "\",\"devImei\":\"" + oaid + "\"}";
        params.put("signData", signData);
        // 运行环境
        params.put("env", 0);
        // 密钥类型
        params.put("signType", 4);
        // 密钥名称
        params.put("appKey", APP_KEY);
        HSALogUtils.d(TAG, "signData is :" + signData + " api is : " + api);
        stringHashMap = signatureModule.getSign(params);
        HSALogUtils.d(TAG, "sign is :" + stringHashMap);
        // A missing sign entry is the failure signal, but the map is still returned so the caller
        // decides what to do.
        if (null == stringHashMap.get(X_DJY_SIGN)) {
            HSALogUtils.e(TAG, "可信签名失败");
            String message = stringHashMap.get(X_DJY_SIGN);
            LogUtils.reportTrustSignError("blueShield", "blueShield", "-1", TextUtils.isEmpty(message) ? "" : message, api);
        }
        return stringHashMap;
    }
}
