package cn.melreza.app.utils;

import android.text.TextUtils;

import cn.melreza.app.bean.CertTypeBean;

import certcache.CertTypeCache;

/**
 * Display names of certificate type codes.
 */
public class IdTypeShowUtils {

    /**
     * The name the server gave the type, else the built-in name, else "证件".
     */
    public static String getShowContent(String certType) {
        for (CertTypeBean bean : CertTypeCache.getInstance().getCertTypes()) {
            if (bean != null && TextUtils.equals(bean.getCertType(), certType) && !TextUtils.isEmpty(bean.getCertName())) {
                return bean.getCertName();
            }
        }
        if (certType == null) {
            return "证件";
        }
        switch (certType) {
            case "01":
                return "居民身份证";
            case "02":
                return "军官证";
            case "03":
                return "护照";
            case "04":
            case "1701":
                return "香港居民证件";
            case "05":
            case "1702":
                return "澳门居民证件";
            case "06":
            case "1703":
                return "台湾居民证件";
            case "08":
                return "出生医学证明";
            default:
                return "证件";
        }
    }

    /**
     * The region shown as nationality for Hong Kong, Macau and Taiwan types; "" for others.
     */
    public static String getShowNation(String certType) {
        if (TextUtils.equals(certType, "04") || TextUtils.equals(certType, "1701")) {
            return "中国香港";
        }
        if (TextUtils.equals(certType, "05") || TextUtils.equals(certType, "1702")) {
            return "中国澳门";
        }
        if (TextUtils.equals(certType, "06") || TextUtils.equals(certType, "1703")) {
            return "中国台湾";
        }
        return "";
    }
}
