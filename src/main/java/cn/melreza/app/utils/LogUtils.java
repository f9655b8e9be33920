/*
 * Collects the app's telemetry helpers: constants and text for the scenes that trigger a code
 * display, plus reporters that build an AntEvent with biz type "chsapp" and logger level 2, send
 * it, and usually echo it to the local log. Error, location and trusted-signature failures share
 * event ID 10101569, timings use 10101568 and code-display business errors use 10101591. The
 * code-display wrappers route through reportBizError, and the two-argument reportError and
 * reportPerformance overloads fill defaults into the longer forms. Each reporter catches any
 * Throwable and only logs it, so a failed report never reaches the caller.
 */
package cn.melreza.app.utils;

import cn.melreza.app.bean.CodeShowError;
import cn.melreza.app.location.locate.model.LocationReportModel;

import com.alipay.mobile.common.logging.api.antevent.AntEvent;

/**
 * Extends HSALogUtils, so callers can use its logging methods through this class as well.
 */
public class LogUtils extends HSALogUtils {
    private static final String TAG = "LogUtils";

    public static final String SUB_NAME_FAMILY_CODE_SHOW = "FamilyCodeShow";
    public static final String SUB_NAME_PERSONAL_CODE_SHOW = "PersonalCodeShow";

    /**
     * The biz_name value used by both code-display error reporters; the sub name there is "SELF"
     * or "FAMILYMEMBER".
     */
    private static final String BIZ_NAME_CODE_SHOW = "CODE_SHOW";

    /**
     * Integer scene codes for code-display reports: values 1 to 19 and 21 are defined, and
     * getCodeShowSceneDesc maps each to its text.
     */
    public static final class CodeShowScene {
        /**
         * 展码页面首次加载
         */
        public static final int FIRST_LOAD = 1;
        /**
         * 密码过期正常请求展码
         */
        public static final int PWD_EXPIRED = 2;
        /**
         * 二维码生成失败刷新
         */
        public static final int QR_GEN_FAIL_REFRESH = 3;
        /**
         * 恢复展码
         */
        public static final int RESTORE_CODE_SHOW = 4;
        /**
         * 设置手机号成功
         */
        public static final int SET_PHONE_SUCCESS = 5;
        /**
         * 设置医保码密码成功
         */
        public static final int SET_PWD_SUCCESS = 6;
        /**
         * 领取医保码激活成功
         */
        public static final int ACTIVATE_SUCCESS = 7;
        /**
         * 通用异常页面刷新
         */
        public static final int ERROR_PAGE_REFRESH = 8;
        /**
         * 无网络页面，点击重试
         */
        public static final int NO_NETWORK_RETRY = 9;
        /**
         * 二维码被消费后立即刷新
         */
        public static final int QR_CONSUMED_REFRESH = 10;
        /**
         * 二维码周期性自动刷新
         */
        public static final int QR_AUTO_REFRESH = 11;
        /**
         * 手动刷新二维码
         */
        public static final int QR_MANUAL_REFRESH = 12;
        /**
         * 异地展码-刷脸验证通过
         */
        public static final int REMOTE_FACE_AUTH = 13;
        /**
         * 异地展码-密码验证通过
         */
        public static final int REMOTE_PWD_AUTH = 14;
        /**
         * 未设置参保地-选择参保地后
         */
        public static final int SET_INSURANCE_PLACE = 15;
        /**
         * 切换参保地
         */
        public static final int SWITCH_INSURANCE_PLACE = 16;
        /**
         * 子账户未认证-认证成功后刷新
         */
        public static final int SUB_ACCOUNT_AUTH_SUCCESS = 17;
        /**
         * 子账户满16周岁认证成功
         */
        public static final int SUB_ACCOUNT_OVER_16_AUTH = 18;
        /**
         * 补充性别和生日成功
         */
        public static final int OTHER_TYPE_SUPPLEMENT_INFO_SUCCESS = 19;
        /**
         * 医保码解冻成功
         */
        public static final int UNFREEZE_SUCCESS = 21;

        /**
         * A private constructor keeps this holder of constants from being instantiated.
         */
        private CodeShowScene() {
        }
    }

    /**
     * Passes straight to HSALogUtils.HSALogException with the same tag, message and throwable.
     */
    public static void logException(String tag, String msg, Throwable e) {
        HSALogUtils.HSALogException(tag, msg, e);
    }

    /**
     * 获取展码埋点行为描述
     * @param scene 埋点机制
     */
    public static String getCodeShowSceneDesc(int scene) {
        // Any code without a case, such as 0, 20 or a negative value, returns the empty string;
        // for example 11 returns the text for periodic automatic QR refresh.
        String desc = "";
        switch (scene) {
            case CodeShowScene.FIRST_LOAD:
                desc = "展码页面首次加载";
                break;
            case CodeShowScene.PWD_EXPIRED:
                desc = "密码过期正常请求展码";
                break;
            case CodeShowScene.QR_GEN_FAIL_REFRESH:
                desc = "二维码生成失败刷新";
                break;
            case CodeShowScene.RESTORE_CODE_SHOW:
                desc = "恢复展码";
                break;
            case CodeShowScene.SET_PHONE_SUCCESS:
                desc = "设置手机号成功";
                break;
            case CodeShowScene.SET_PWD_SUCCESS:
                desc = "设置医保码密码成功";
                break;
            case CodeShowScene.ACTIVATE_SUCCESS:
                desc = "领取医保码激活成功";
                break;
            case CodeShowScene.ERROR_PAGE_REFRESH:
                desc = "通用异常页面刷新";
                break;
            case CodeShowScene.NO_NETWORK_RETRY:
                desc = "无网络页面，点击重试";
                break;
            case CodeShowScene.QR_CONSUMED_REFRESH:
                desc = "二维码被消费后立即刷新";
                break;
            case CodeShowScene.QR_AUTO_REFRESH:
                desc = "二维码周期性自动刷新";
                break;
            case CodeShowScene.QR_MANUAL_REFRESH:
                desc = "手动刷新二维码";
                break;
            case CodeShowScene.REMOTE_FACE_AUTH:
                desc = "异地展码-刷脸验证通过";
                break;
            case CodeShowScene.REMOTE_PWD_AUTH:
                desc = "异地展码-密码验证通过";
                break;
            case CodeShowScene.SET_INSURANCE_PLACE:
                desc = "未设置参保地-选择参保地后";
                break;
            case CodeShowScene.SWITCH_INSURANCE_PLACE:
                desc = "切换参保地";
                break;
            case CodeShowScene.SUB_ACCOUNT_AUTH_SUCCESS:
                desc = "子账户未认证-认证成功后刷新";
                break;
            case CodeShowScene.SUB_ACCOUNT_OVER_16_AUTH:
                desc = "子账户满16周岁认证成功";
                break;
            case CodeShowScene.OTHER_TYPE_SUPPLEMENT_INFO_SUCCESS:
                desc = "补充性别和生日成功";
                break;
            case CodeShowScene.UNFREEZE_SUCCESS:
                desc = "医保码解冻成功";
                break;
        }
        return desc;
    }

    /**
     * 展码本人错误
     *
     * @param scene            scene 参数
     * @param codeShowError    错误见CodeShowError,
     * @param codeShowSession  session微服务
     */
    public static void reportSELFCodeShowError(int scene,
                                               CodeShowError codeShowError,
                                               String codeShowSession) {
        // A null codeShowError throws inside the try before anything is sent, so it is only logged
        // and no event goes out.
        try {
            reportBizError(
                    BIZ_NAME_CODE_SHOW,
                    "SELF",
                    codeShowError.getErrCode(),
                    codeShowError.getErrMsg(),
                    codeShowError.getExtraParam(),
                    codeShowSession,
                    scene
            );
            // The local log line is written only after reportBizError returns, since
            // reportBizError itself writes nothing to the log.
            HSALogUtils.i(TAG, BIZ_NAME_CODE_SHOW + ":" + "SELF" + ":" + codeShowError.toString());
        } catch (Throwable e) {
            HSALogUtils.e(TAG, "", e);
        }
    }


    /**
     * 展码家属错误
     *
     * @param scene            scene 参数
     * @param codeShowError    错误见CodeShowError,
     * @param codeShowSession  session微服务
     */
    public static void reportFamilyCodeShowError(int scene,
                                                 CodeShowError codeShowError,
                                                 String codeShowSession) {
        // Same as the self reporter, except that the sub name is "FAMILYMEMBER".
        try {
            reportBizError(
                    BIZ_NAME_CODE_SHOW,
                    "FAMILYMEMBER",
                    codeShowError.getErrCode(),
                    codeShowError.getErrMsg(),
                    codeShowError.getExtraParam(),
                    codeShowSession,
                    scene
            );
            HSALogUtils.i(TAG, BIZ_NAME_CODE_SHOW + ":" + "FAMILYMEMBER" + ":" + codeShowError.toString());
        } catch (Throwable e) {
            HSALogUtils.e(TAG, "", e);
        }
    }

    /**
     * 上报定位
     *
     * @param reportModel
     */
    public static void reportLocation(LocationReportModel reportModel) {
        // A null model is ignored; inside, every string field passes through valueOrEmpty, so a
        // null getter sends "" rather than null.
        if (reportModel == null) {
            return;
        }
        try {
            AntEvent.Builder builder = new AntEvent.Builder();
            builder.setEventID("10101569");
            builder.setBizType("chsapp");
            builder.setLoggerLevel(2);
            builder.addExtParam("biz_name", valueOrEmpty(reportModel.getBizName()));
            builder.addExtParam("sub_name", valueOrEmpty(reportModel.getSubName()));
            builder.addExtParam("fail_code", valueOrEmpty(reportModel.getFailCode()));
            builder.addExtParam("fail_reason", valueOrEmpty(reportModel.getFailReason()));
            // For numeric fields, zero means "not set" and is sent as an empty string; for example
            // cost 0 is sent as "" and cost 350 as "350", and the same applies to locateType and
            // location_business_version.
            builder.addExtParam("cost", reportModel.getCost() == 0 ? "" : String.valueOf(reportModel.getCost()));
            builder.addExtParam("locateType", reportModel.getLocationType() == 0 ? "" : String.valueOf(reportModel.getLocationType()));
            builder.addExtParam("extraParam", valueOrEmpty(reportModel.getExtraParam()));
            builder.addExtParam("location_business_version", reportModel.getBusinessVersion() == 0 ? "" : String.valueOf(reportModel.getBusinessVersion()));
            builder.addExtParam("scene", valueOrEmpty(reportModel.getScene()));
            builder.addExtParam("networkType", valueOrEmpty(reportModel.getNetworkType()));
            AntEvent antEvent = builder.build();
            antEvent.send();
            // The log line leaves out extraParam and scene, which are sent in the event only.
            HSALogUtils.i(TAG, "10101569:" + reportModel.getBizName() + "," + reportModel.getSubName() + "," + reportModel.getFailCode() + "," + reportModel.getFailReason() + "," + reportModel.getCost() + "," + reportModel.getLocationType() + "," + reportModel.getBusinessVersion() + "," + reportModel.getNetworkType());
        } catch (Throwable e) {
            HSALogUtils.e(TAG, "", e);
        }
    }


    /**
     * 上报错误信息
     *
     * @param bizName
     * @param subName
     * @param failCode
     * @param failReason
     * @param extraParam
     */
    public static void reportError(String bizName, String subName, String failCode, String failReason, String extraParam) {
        // Passes 0 for cost and locateType, so both go out as empty strings in the longer
        // overload.
        reportError(bizName, subName, failCode, failReason, extraParam, 0, 0);
    }

    /**
     * 上报可信签失败埋点
     *
     * @param bizName
     * @param subName
     * @param failCode
     * @param failReason
     * @param requestUrl
     */
    public static void reportTrustSignError(String bizName, String subName, String failCode, String failReason, String requestUrl) {
        // Only failCode and failReason are turned from null into ""; bizName, subName and
        // requestUrl are passed to the builder as given.
        try {
            AntEvent.Builder builder = new AntEvent.Builder();
            builder.setEventID("10101569");
            builder.setBizType("chsapp");
            builder.setLoggerLevel(2);
            builder.addExtParam("biz_name", bizName);
            builder.addExtParam("sub_name", subName);
            builder.addExtParam("fail_code", failCode == null ? "" : failCode);
            builder.addExtParam("fail_reason", failReason == null ? "" : failReason);
            builder.addExtParam("requestUrl", requestUrl);
            AntEvent antEvent = builder.build();
            antEvent.send();
            HSALogUtils.i(TAG, "10101569:" + bizName + "," + subName + "," + failCode + "," + failReason + "," + requestUrl + "," + "");
        } catch (Throwable e) {
            HSALogUtils.e(TAG, "", e);
        }
    }


    /**
     * 上报错误信息
     *
     * @param bizName
     * @param subName
     * @param failCode
     * @param failReason
     * @param extraParam
     * @param cost
     * @param locateType
     */
    public static void reportError(String bizName, String subName, String failCode, String failReason, String extraParam, long cost, int locateType) {
        // Shares event ID 10101569 with reportLocation, but takes raw values and adds no scene,
        // network type or business version fields.
        try {
            AntEvent.Builder builder = new AntEvent.Builder();
            builder.setEventID("10101569");
            builder.setBizType("chsapp");
            builder.setLoggerLevel(2);
            builder.addExtParam("biz_name", bizName);
            builder.addExtParam("sub_name", subName);
            builder.addExtParam("fail_code", failCode == null ? "" : failCode);
            builder.addExtParam("fail_reason", failReason == null ? "" : failReason);
            // A zero cost or locateType is sent as "" so it is not read as a real measurement; for
            // example a cost of 1200 is sent as "1200".
            builder.addExtParam("cost", cost == 0 ? "" : String.valueOf(cost));
            builder.addExtParam("locateType", locateType == 0 ? "" : String.valueOf(locateType));
            builder.addExtParam("extraParam", extraParam == null ? "" : extraParam);
            AntEvent antEvent = builder.build();
            antEvent.send();
            // The local log prints the raw values, so a null failCode shows as "null" here while
            // the event carries "".
            HSALogUtils.i(TAG, "10101569:" + bizName + "," + subName + "," + failCode + "," + failReason + "," + cost + "," + locateType);
        } catch (Throwable e) {
            HSALogUtils.e(TAG, "", e);
        }
    }

    /**
     * null 转为空字符串上报
     *
     * @param value
     * @return
     */
    private static String valueOrEmpty(String value) {
        // Used only by reportLocation, which reads every string field through it.
        return value == null ? "" : value;
    }

    public static void setMode(boolean debug) {
    }


    /**
     * 上报耗时
     *
     * @param stage 阶段
     * @param cost  耗时
     */
    public static void reportPerformance(String stage, long cost) {
        // Sends an empty extraParam rather than null.
        reportPerformance(stage, cost, "");
    }


    /**
     * 上报耗时
     *
     * @param stage      阶段
     * @param cost       耗时
     * @param extraParam 拓展
     */
    public static void reportPerformance(String stage, long cost, String extraParam) {
        try {
            AntEvent.Builder builder = new AntEvent.Builder();
            builder.setEventID("10101568");
            builder.setBizType("chsapp");
            builder.setLoggerLevel(2);
            builder.addExtParam("stage", stage);
            // Unlike reportError, a cost of 0 is sent as "0" instead of being blanked.
            builder.addExtParam("cost", String.valueOf(cost));
            builder.addExtParam("extraParam", extraParam);
            AntEvent antEvent = builder.build();
            antEvent.send();
            HSALogUtils.i(TAG, "stage:" + stage + ",cost:" + cost + "extraParam:" + extraParam);
        } catch (Throwable e) {
            HSALogUtils.e(TAG, "", e);
        }
    }

    /**
     * 展码业务错误上报
     *
     * @param bizName          bizName
     * @param subName          subName
     * @param failCode         失败code
     * @param failReason       失败原因
     * @param extraParam       拓展参数
     * @param codeShowSession   展码信息
     */
    public static void reportBizError(String bizName,
                                      String subName,
                                      String failCode,
                                      String failReason,
                                      String extraParam,
                                      String codeShowSession,
                                      int scene) {
        // Sends under event ID 10101591 and, unlike the other reporters, writes no local log line
        // of its own.
        try {
            AntEvent.Builder builder = new AntEvent.Builder();
            builder.setEventID("10101591");
            builder.setBizType("chsapp");
            builder.setLoggerLevel(2);
            builder.addExtParam("biz_name", bizName);
            builder.addExtParam("sub_name", subName);
            builder.addExtParam("fail_code", failCode == null ? "" : failCode);
            builder.addExtParam("fail_reason", failReason == null ? "" : failReason);
            // codeShowSession is passed through unchanged, with no null-to-empty mapping like
            // failCode, failReason and extraParam get.
            builder.addExtParam("codeShowSession", codeShowSession); // 展码session数据
            builder.addExtParam("extraParam", extraParam == null ? "" : extraParam);
            // A scene of zero or below leaves out both the scene and desc keys; for example scene
            // 3 adds "3" and its refresh text, and an undefined positive code such as 20 adds "20"
            // with an empty desc.
            if (scene > 0) {
                builder.addExtParam("scene", String.valueOf(scene));
                builder.addExtParam("desc", getCodeShowSceneDesc(scene));
            }
            AntEvent antEvent = builder.build();
            antEvent.send();
        } catch (Throwable e) {
            HSALogUtils.e(TAG, "", e);
        }
    }
}
