/*
 * Sends analytics under the biz code "chsapp" (also held in BIZ_CODE) through three channels:
 * Torch view, page and click binding keyed by SPM ids, SpmTracker clicks, and AntEvent custom
 * events. The antEvent overloads are the common sink: they copy a string map into an AntEvent
 * builder and send it. The antEventAccount, trackUpdate and antEventSecurityCheck helpers build
 * such a map with fixed keys and a fixed event id, inside try/catch blocks that log failures
 * through HSALogUtils, so their errors do not reach the caller. generateRandomBase64 is a
 * standalone random token helper.
 */
package cn.melreza.app.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.alipay.android.phone.torchlog.alipay.Torch;
import com.alipay.android.phone.torchlog.event.BaseSpmEvent;
import com.alipay.android.phone.torchlog.event.TorchClickEvent;
import com.alipay.android.phone.wallet.spmtracker.SpmTracker;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.alipay.mobile.common.logging.api.antevent.AntEvent.Builder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class HSATracker {
    public static final String BIZ_CODE = "chsapp";

    public HSATracker() {
    }

    public static void ClickEvent(View view, String spmId) {
        ClickEvent(view, spmId, null);
    }

    /**
     * Builds a TorchClickEvent for the view and SPM id, copies each extParam entry into it, marks
     * it as a manual SPM and fires it at once. A null map sends the event with no extra
     * parameters.
     */
    public static void ClickEvent(View view, String spmId, Map<String, String> extParam) {
        BaseSpmEvent clickEvent = (TorchClickEvent)new TorchClickEvent(view).bizCode("chsapp").spm(spmId);
        if (extParam != null) {
            Iterator<Entry<String, String>> iterator = extParam.entrySet().iterator();

            while(iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                clickEvent.addParams(key, value);
            }
        }

        ((TorchClickEvent)clickEvent.addManualSpm(true)).click();
    }

    /**
     * Uses logger level 2; the other overload lets the caller choose it. Each map entry becomes an
     * ext param on the builder, and the event is sent as soon as it is built.
     */
    public static void antEvent(String eventId, Map<String, String> extParam) {
        Builder builder = new Builder();
        builder.setEventID(eventId);
        builder.setBizType("chsapp");
        builder.setLoggerLevel(2);
        if (extParam != null) {
            Iterator<Entry<String, String>> iterator = extParam.entrySet().iterator();

            while(iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                builder.addExtParam(key, value);
            }
        }

        AntEvent event = builder.build();
        event.send();
    }

    /**
     * Same as the two-argument overload apart from the caller-given logger level.
     */
    public static void antEvent(String eventId, int loggerLevel, Map<String, String> extParam) {
        Builder builder = new Builder();
        builder.setEventID(eventId);
        builder.setBizType("chsapp");
        builder.setLoggerLevel(loggerLevel);
        if (extParam != null) {
            Iterator<Entry<String, String>> iterator = extParam.entrySet().iterator();

            while(iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                builder.addExtParam(key, value);
            }
        }

        AntEvent event = builder.build();
        event.send();
    }

    /**
     * Wraps the detection result in a one-entry map under "safetyDetect" and sends it with a fixed
     * event id; exceptions are logged, not rethrown.
     */
    public static void antEventSecurityCheck(String safetyDetect) {
        try {
            Map<String, String> extParam = new HashMap();
            extParam.put("safetyDetect", safetyDetect);
            antEvent("1020600", extParam);
        } catch (Exception e) {
            HSALogUtils.e("antEventAccount", "antEventAccount 错误信息e:  " + e.getMessage());
        }

    }

    /**
     * Passes click true, which reaches setCloseExpose, unlike the bindView overloads.
     */
    public static void bindClick(View view, String spmId) {
        bindClick(view, spmId, (Map)null);
    }

    public static void bindClick(View view, String spmId, Map<String, String> extParam) {
        bindView(view, spmId, extParam, true);
    }

    /**
     * Only an Activity or a View is bound; any other page object, including null, is ignored.
     * extParam is passed to Torch as given.
     */
    public static void bindPage(Object page, String spmId, Map<String, String> extParam) {
        if (page instanceof Activity) {
            Torch.forPage((Activity)((Activity)page)).setSpm(spmId).setBizCode("chsapp").addExtParam(extParam).addManualSpm(true).bind();
        } else if (page instanceof View) {
            Torch.forPage((View)((View)page)).setSpm(spmId).setBizCode("chsapp").addExtParam(extParam).addManualSpm(true).bind();
        }

    }

    public static void bindView(View view, String spmId) {
        bindView(view, spmId, (Map)null);
    }

    public static void bindView(View view, String spmId, Map<String, String> extParam) {
        bindView(view, spmId, extParam, false);
    }

    /**
     * Builds and binds Torch tracking for the view; click is handed to setCloseExpose, false from
     * the bindView overloads and true from bindClick.
     */
    public static void bindView(View view, String spmId, Map<String, String> extParam, boolean click) {
        Torch.forView(view).setSpm(spmId).setBizCode("chsapp").addManualSpm(true).setCloseExpose(click).addExtParam(extParam).bind();
    }

    public static void click(Object source, String eventId) {
        click(source, eventId, (Map)null);
    }

    /**
     * Delegates to SpmTracker with the fixed biz code.
     */
    public static void click(Object source, String eventId, Map<String, String> extraParam) {
        SpmTracker.click(source, eventId, "chsapp", extraParam);
    }

    /**
     * Builds a JSON object with url, errCode and errMsg and copies every member of second into it;
     * a member with one of those three names replaces it, as JsonObject.add overwrites. The JSON
     * text goes under "extraParam", and url, errCode and errMsg are also sent as flat string
     * entries beside the biz and fail fields. sessionId is added only when non-empty.
     */
    private static void internalAntEventAccount(String url, int errCode, String errMsg, String bizName, String subName, int failCode, String failReason, String sessionId, JsonObject second) {
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("url", url);
            jsonObject.addProperty("errCode", errCode);
            jsonObject.addProperty("errMsg", errMsg);
            if (second != null) {
                Iterator<String> iterator = second.keySet().iterator();

                while(iterator.hasNext()) {
                    String item = iterator.next();
                    jsonObject.add(item, second.get(item));
                }
            }

            Gson gson = new Gson();
            String extraParam = gson.toJson(jsonObject);
            HashMap extParam = new HashMap();
            extParam.put("extraParam", extraParam);
            extParam.put("biz_name", bizName);
            extParam.put("sub_name", subName);
            extParam.put("fail_code", String.valueOf(failCode));
            extParam.put("fail_reason", failReason);
            extParam.put("url", url);
            extParam.put("errCode", String.valueOf(errCode));
            extParam.put("errMsg", errMsg);
            if (!TextUtils.isEmpty(sessionId)) {
                extParam.put("sessionId", sessionId);
            }

            antEvent("10101567", extParam);
        } catch (Exception e) {
            HSALogUtils.e("antEventAccount", "antEventAccount 错误信息e:  " + e.getMessage());
        }

    }

    /**
     * Serializes the caller's JSON object as the extraParam value; unlike the url overloads, no
     * url or error fields are added.
     */
    public static void antEventAccount(JsonObject extraParam, String bizName, String subName, int failCode, String failReason, String sessionId) {
        try {
            Gson gson = new Gson();
            String extraParamJson = gson.toJson(extraParam);
            HashMap extParam = new HashMap();
            extParam.put("extraParam", extraParamJson);
            extParam.put("biz_name", bizName);
            extParam.put("sub_name", subName);
            extParam.put("fail_code", String.valueOf(failCode));
            extParam.put("fail_reason", failReason);
            if (!TextUtils.isEmpty(sessionId)) {
                extParam.put("sessionId", sessionId);
            }

            antEvent("10101567", extParam);
        } catch (Exception e) {
            HSALogUtils.e("antEventAccount", "antEventAccount 错误信息e:  " + e.getMessage());
        }

    }

    public static void antEventAccount(String url, int errCode, String errMsg, String bizName, String subName, int failCode, String failReason, String sessionId, JsonObject map) {
        internalAntEventAccount(url, errCode, errMsg, bizName, subName, failCode, failReason, sessionId, map);
    }

    /**
     * traceId goes into the sessionId slot, so it is sent under the "sessionId" key.
     */
    public static void antEventAccount(String url, int errCode, String errMsg, String bizName, String subName, int failCode, String failReason, String traceId) {
        internalAntEventAccount(url, errCode, errMsg, bizName, subName, failCode, failReason, traceId, (JsonObject)null);
    }

    /**
     * Sends no sessionId and no extra JSON members.
     */
    public static void antEventAccount(String url, int errCode, String errMsg, String bizName, String subName, int failCode, String failReason) {
        internalAntEventAccount(url, errCode, errMsg, bizName, subName, failCode, failReason, (String)null, (JsonObject)null);
    }

    /**
     * The key/value pair appears twice: as the only member of the extraParam JSON and as its own
     * flat entry. The flat put runs after the fixed ones, so a colliding key wins: key "biz_name"
     * with value "x" sends biz_name=x instead of bizName.
     */
    private static void internalAntEventAccount(String key, String value, String bizName, String subName, int failCode, String failReason, String sessionId) {
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(key, value);
            Gson gson = new Gson();
            String extraParam = gson.toJson(jsonObject);
            HashMap extParam = new HashMap();
            extParam.put("extraParam", extraParam);
            extParam.put("biz_name", bizName);
            extParam.put("sub_name", subName);
            extParam.put("fail_code", String.valueOf(failCode));
            extParam.put("fail_reason", failReason);
            extParam.put(key, value);
            if (!TextUtils.isEmpty(sessionId)) {
                extParam.put("sessionId", sessionId);
            }

            antEvent("10101567", extParam);
        } catch (Exception e) {
            HSALogUtils.e("antEventAccount", "antEventAccount 错误信息e:  " + e.getMessage());
        }

    }

    public static void antEventAccount(String key, String value, String bizName, String subName, int failCode, String failReason, String sessionId) {
        internalAntEventAccount(key, value, bizName, subName, failCode, failReason, sessionId);
    }

    public static void antEventAccount(String key, String value, String bizName, String subName, int failCode, String failReason) {
        internalAntEventAccount(key, value, bizName, subName, failCode, failReason, (String)null);
    }

    /**
     * Returns whatever SpmTracker reports as the current top page.
     */
    public static Object getTopPage() {
        return SpmTracker.getTopPage();
    }

    /**
     * "cost" is only added when time is non-empty; the other keys are added even when their values
     * are null.
     */
    public static void trackUpdate(String stage, String upgradeType, String newVerion, String url, String time, String isNewFramework) {
        try {
            HashMap extParam = new HashMap();
            if (!TextUtils.isEmpty(time)) {
                extParam.put("cost", time);
            }

            extParam.put("stage", stage);
            extParam.put("url", url);
            extParam.put("newversion", newVerion);
            extParam.put("upgrade_type", upgradeType);
            extParam.put("isNewFramework", isNewFramework);
            antEvent("10101639", extParam);
        } catch (Exception e) {
            HSALogUtils.e("trackUpdate", "trackUpdate 错误信息e:  " + e.getMessage());
        }

    }

    /**
     * Same fields as the six-argument overload plus extraParam, added as given.
     */
    public static void trackUpdate(String stage, String upgradeType, String newVerion, String url, String time, String isNewFramework, String extraParam) {
        try {
            HashMap extParam = new HashMap();
            if (!TextUtils.isEmpty(time)) {
                extParam.put("cost", time);
            }

            extParam.put("stage", stage);
            extParam.put("url", url);
            extParam.put("newversion", newVerion);
            extParam.put("upgrade_type", upgradeType);
            extParam.put("isNewFramework", isNewFramework);
            extParam.put("extraParam", extraParam);
            antEvent("10101639", extParam);
        } catch (Exception e) {
            HSALogUtils.e("trackUpdate", "trackUpdate 错误信息e:  " + e.getMessage());
        }

    }

    /**
     * Draws 16 bytes from SecureRandom and encodes them with NO_WRAP, so there is no line
     * break. The result is always 24 characters ending in "==".
     */
    public static String generateRandomBase64() {
        SecureRandom random = new SecureRandom();
        byte[] randomBytes = new byte[16];
        random.nextBytes(randomBytes);
        return Base64.encodeToString(randomBytes, Base64.NO_WRAP);
    }
}
