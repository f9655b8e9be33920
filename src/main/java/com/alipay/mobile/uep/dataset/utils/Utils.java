/*
 * Turns rule definitions into values and true/false decisions for events. Values come from events,
 * variable maps, time windows and named functions that are passed to the LogicUDF, StringUDF,
 * MathUDF and DateUDF helpers. initVariables puts the context constants into a new map, then runs
 * each MethodEntity in list order: initParams resolves each argument through initParameter,
 * callValueMethod computes the value, and the value is stored under the method's return name.
 * Because getPatameterContent looks in that map before the event, a later method can use an
 * earlier method's result by name. getFromTime uses getUnitTime to find the start of a time
 * window, and for "increment" it reads a stored time for each job from DataCenter.
 */
package com.alipay.mobile.uep.dataset.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.dataset.DataCenter;
import com.alipay.mobile.uep.dataset.IContext;
import com.alipay.mobile.uep.dataset.udf.DateUDF;
import com.alipay.mobile.uep.dataset.udf.LogicUDF;
import com.alipay.mobile.uep.dataset.udf.MathUDF;
import com.alipay.mobile.uep.dataset.udf.StringUDF;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.event.UEPLoginEvent;
import com.alipay.mobile.uep.event.UEPSinkEvent;
import com.alipay.mobile.uep.event.UEPSinkScrollEvent;
import com.alipay.mobile.uep.event.UEPSinkStartAppEvent;
import com.alipay.mobile.uep.provider.UEPProvider;
import com.alipay.mpaas.provider.ProviderManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils {

    /**
     * Checks in this order: an empty name gives null, and "appList" is read from the data center
     * even when event is null. A null event then gives null. For a UEPEvent, the field comes from
     * a subtype getter or getField. For a Map, the key is looked up. Any other object gives null.
     */
    private static Object resolveEventValue(Object event, String fieldName) {
        if (TextUtils.isEmpty(fieldName)) {
            return null;
        }
        if ("appList".equals(fieldName)) {
            return UEP.getDataCenter().getAppList();
        }
        if (event == null) {
            return null;
        }
        if (event instanceof UEPEvent) { // UEP标准事件
            // 如果是登陆事件，会带上userid字段，这里取实时的最新值
            if ("userid".equals(fieldName) && !(event instanceof UEPLoginEvent)) {
                String userid = LoggerFactory.getLogContext().getUserId();
                if (!TextUtils.isEmpty(userid)) {
                    return userid;
                } else {
                    return "";
                }
            } else { // 其它事件读取对应字段
                // Only the names listed below get a subtype getter. Any other name on a sink event
                // falls through to getField, and so does a "userid" lookup on a login event, which
                // keeps the userid the event carries.
                if (event instanceof UEPSinkEvent) {
                    if (event instanceof UEPSinkScrollEvent) {
                        if ("spm".equals(fieldName)) {
                            return ((UEPSinkScrollEvent)event).getSPM();
                        } else if ("offsetX".equals(fieldName)) {
                            return ((UEPSinkScrollEvent)event).getOffsetX();
                        } else if ("offsetY".equals(fieldName)) {
                            return ((UEPSinkScrollEvent)event).getOffsetY();
                        }
                    } else if (event instanceof UEPSinkStartAppEvent) {
                        if ("appId".equals(fieldName)) {
                            return ((UEPSinkStartAppEvent)event).getAppId();
                        } else if ("appSession".equals(fieldName)) {
                            return ((UEPSinkStartAppEvent)event).getAppSession();
                        }
                    }
                }

                return ((UEPEvent)event).getField(fieldName);
            }
        } else if (event instanceof Map) { // 变量
            return ((Map)event).get(fieldName);
        }
        return null;
    }

    /**
     * Matches methodName exactly and case-sensitively. When a branch has the wrong argument count,
     * it logs a warning and falls through to the final false, so a malformed call reads the same
     * as a failed test. An unknown name also gives false.
     */
    public static boolean callLogicMethod(String methodName, Object... args) {
        if ("EQUAL".equals(methodName)) { // 相等
            if (args != null && args.length == 2) {
                return LogicUDF.equal(args[0], args[1]);
            } else {
                LoggerFactory.getTraceLogger().warn("UEPJobUtils", "EQUAL Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
            }
        } else if ("NOTEQUAL".equals(methodName)) { // 不等
            return !LogicUDF.equal(args[0], args[1]);
        } else if ("CONTAIN".equals(methodName)) { // 包含
            if (args != null && args.length == 2) {
                return LogicUDF.contain((String)args[0], (String)args[1]);
            } else {
                LoggerFactory.getTraceLogger().warn("UEPJobUtils", "Contain Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
            }
        } else if ("BATCH_CONTAINS".equals(methodName)) { // 批量包含字符串
            String[] pstr = null;
            // Three argument shapes are accepted: (text, String[]), (text, ArrayList) or (text,
            // p1, p2, ...). In the last shape the trailing arguments are copied into an array, so
            // ("abc", "a", "b") becomes batchContain("abc", ["a", "b"]). Every trailing argument
            // must be a String for that cast.
            if (args != null && args.length >= 2) {
                if (args.length == 2 && (args[1] instanceof String[])) {
                    return LogicUDF.batchContain((String)args[0], (String[])args[1]);
                }

                if (args.length == 2 && (args[1] instanceof ArrayList)) {
                    return LogicUDF.batchContain((String)args[0], (ArrayList<String>)args[1]);
                }

                pstr = new String[args.length - 1];
                for (int i = 1; i < args.length; i++) {
                    pstr[i - 1] = (String)args[i];
                }
                return LogicUDF.batchContain((String)args[0], pstr);
            } else {
                LoggerFactory.getTraceLogger().warn("UEPJobUtils", "batchContain Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
            }
        } else if ("ISMESSYCODE".equals(methodName)) {
            // With one argument, the check runs on a single String, or in batch on an ArrayList or
            // a String[]. A single argument of any other type leaves the branch and gives false.
            // With two or more arguments, all of them are packed into one String[].
            if (args != null && args.length > 0) {
                if (args.length == 1) {
                    if (args[0] instanceof String) {
                        return LogicUDF.isMessyCode((String)args[0]);
                    } else if (args[0] instanceof ArrayList) {
                        return LogicUDF.batchMessyCode((ArrayList<String>)args[0]);
                    } else if (args[0] instanceof String[]) {
                        return LogicUDF.batchMessyCode((String[])args[0]);
                    }
                } else {
                    String[] pstr = new String[args.length];
                    for (int i = 0; i < args.length; i++) {
                        pstr[i] = (String)args[i];
                    }

                    return LogicUDF.batchMessyCode(pstr);
                }
            } else {
                LoggerFactory.getTraceLogger().warn("UEPJobUtils", "ISMESSY Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
            }

        } else if ("NOTCONTAIN".equals(methodName)) { // 不包含
            if (args != null && args.length == 2) {
                return !LogicUDF.contain((String)args[0], (String)args[1]);
            } else {
                LoggerFactory.getTraceLogger().warn("UEPJobUtils", "NOTCONTAIN Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
            }
        } else if ("GREATERTHAN".equals(methodName)) { // 大于
            // Both sides are compared through toString and Double.valueOf, so the string "3" and
            // the Integer 3 both become 3.0. A null on either side gives false. A non-numeric
            // string makes Double.valueOf throw NumberFormatException.
            if (args != null && args.length == 2) {
                if (args[0] != null && args[1] != null)
                    return LogicUDF.greaterThan(Double.valueOf(args[0].toString()), Double.valueOf(args[1].toString()));
                else
                    return false;
            } else {
                LoggerFactory.getTraceLogger().warn("UEPJobUtils", "GREATERTHAN Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
            }
        } else if ("LESSTHAN".equals(methodName)) { // 小于
            // Uses the same conversion as GREATERTHAN: ("2.5", 3) compares 2.5 with 3.0 and gives
            // true, and a null on either side gives false.
            if (args != null && args.length == 2) {
                if (args[0] != null && args[1] != null)
                    return LogicUDF.lessThan(Double.valueOf(args[0].toString()), Double.valueOf(args[1].toString()));
                else
                    return false;
            } else {
                LoggerFactory.getTraceLogger().warn("UEPJobUtils", "LESSTHAN Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
            }
        } else if ("IN".equals(methodName)) {
            String[] pstr = null;
            // Accepts the same three argument shapes as BATCH_CONTAINS. For example, ("b", "a",
            // "b", "c") calls in("b", ["a", "b", "c"]).
            if (args != null && args.length >= 2) {
                if (args.length == 2 && (args[1] instanceof String[])) {
                    return LogicUDF.in((String)args[0], (String[])args[1]);
                }

                if (args.length == 2 && (args[1] instanceof ArrayList)) {
                    return LogicUDF.in((String)args[0], (ArrayList<String>)args[1]);
                }

                pstr = new String[args.length - 1];
                for (int i = 1; i < args.length; i++) {
                    pstr[i - 1] = (String)args[i];
                }
                return LogicUDF.in((String)args[0], pstr);
            } else {
                LoggerFactory.getTraceLogger().warn("UEPJobUtils", "IN Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
            }
        } else if ("NOTIN".equals(methodName)) {
            String[] pstr = null;
            // Negates IN for the same three argument shapes. With the wrong argument count it
            // still gives false, not true, because control reaches the final return false.
            if (args != null && args.length >= 2) {
                if (args.length == 2 && (args[1] instanceof String[])) {
                    return !LogicUDF.in((String)args[0], (String[])args[1]);
                }

                if (args.length == 2 && (args[1] instanceof ArrayList)) {
                    return !LogicUDF.in((String)args[0], (ArrayList<String>)args[1]);
                }
                pstr = new String[args.length - 1];
                for (int i = 1; i < args.length; i++) {
                    pstr[i - 1] = (String)args[i];
                }
                return !LogicUDF.in((String)args[0], pstr);
            } else {
                LoggerFactory.getTraceLogger().warn("UEPJobUtils", "NOTIN Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
            }
        } else if ("NULL".equals(methodName)) { // IS NULL
            // A null args array counts as null. Otherwise only args[0] is tested and any further
            // arguments are ignored.
            if (args == null) {
                return true;
            }
            else
                return args[0] == null;
        } else if ("NOTNULL".equals(methodName)) { // IS NOT NULL
            // Mirrors NULL: a null args array gives false, and otherwise only args[0] is tested.
            if (args == null) {
                return false;
            }
            else
                return args[0] != null;
        }

        return false;
    }

    /**
     * Gives the computed value, or null when the argument count is wrong. Names not matched here
     * are passed to a registered UEPProvider, and when no provider is registered the result is
     * null. initVariables uses the result as a variable value.
     */
    public static Object callValueMethod(String methodName, Object... args) {

        if ("PARSE_URL".equals(methodName)) { // 解析URL
            if (args != null && args.length == 3) {
                return StringUDF.parseURL((String)args[0], (String)args[1], (String)args[2]);
            } else {
                LoggerFactory.getTraceLogger().warn("UEPJobUtils", "PARSE_URL Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
            }
        } else if ("SPLIT_INDEX".equals(methodName)) { // 分隔并选取
            if (args != null && args.length == 3) {
                // The index argument is cast to Integer, so it must be a boxed int and not a Long
                // or a numeric string.
                return StringUDF.splitIndex((String)args[0], (String)args[1], (Integer)args[2]);
            } else {
                LoggerFactory.getTraceLogger().warn("UEPJobUtils", "SPLIT_INDEX Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
            }
        } else if ("APPEND".equals(methodName)) { // 拼接
            if (args != null && args.length >= 2) {
                // String.valueOf turns every argument into text: ("a", 1, null) becomes ["a", "1",
                // "null"], so a null joins the result as the word "null".
                String[] strs = new String[args.length];
                for (int i = 0; i < args.length; i++) {
                    strs[i] = String.valueOf(args[i]);
                }
                return StringUDF.append(strs);
            } else {
                LoggerFactory.getTraceLogger().warn("UEPJobUtils", "APPEND Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
            }
        } else if ("JSON_VALUE".equals(methodName)) { // JSON解析
            if (args != null && args.length == 2) {
                return StringUDF.jsonValue((String)args[0], (String)args[1]);
            } else {
                LoggerFactory.getTraceLogger().warn("UEPJobUtils", "JSON_VALUE Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
            }
        } else if ("KEYVALUE".equals(methodName)) {
            if (args != null && args.length == 4) {
                return StringUDF.keyValue((String)args[0], (String)args[1], (String)args[2], (String)args[3]);
            } else {
                LoggerFactory.getTraceLogger().warn("UEPJobUtils", "keyvalue Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
            }
        } else if ("SUBSTRING".equals(methodName)) {
            if (args != null && args.length == 3) {
                // Both bounds are cast to Integer and must be boxed ints.
                return StringUDF.subString((String)args[0], (Integer)args[1], (Integer)args[2]);
            } else {
                LoggerFactory.getTraceLogger().warn("UEPJobUtils", "keyvalue Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
            }
        } else if ("HASHCODE".equals(methodName)) {
            if (args != null && args.length == 1) {
                return StringUDF.hashCode((String)args[0]);
            } else {
                LoggerFactory.getTraceLogger().warn("UEPJobUtils", "HASHCODE Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
            }
        } else if ("HOUR".equals(methodName)) { // 按小时提取
            if (args != null && args.length == 1) {
                // args[0] must be a boxed Long timestamp, and an Integer fails the cast. The same
                // holds for DAYOFWEEK, DAYOFMONTH and MONTH below.
                return DateUDF.toHour((Long)args[0]);
            } else {
                LoggerFactory.getTraceLogger().warn("UEPJobUtils", "Hour Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
            }
        } else if ("DAYOFWEEK".equals(methodName)) {
            if (args != null && args.length == 1) {
                return DateUDF.dayOfWeek((Long)args[0]);
            } else {
                LoggerFactory.getTraceLogger().warn("UEPJobUtils", "DAYOFWEEK Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
            }
        } else if ("DAYOFMONTH".equals(methodName)) {
            if (args != null && args.length == 1) {
                return DateUDF.dayOfMonth((Long)args[0]);
            } else {
                LoggerFactory.getTraceLogger().warn("UEPJobUtils", "DAYOFMONTH Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
            }
        } else if ("MONTH".equals(methodName)) {
            if (args != null && args.length == 1) {
                return DateUDF.toMonth((Long)args[0]);
            } else {
                LoggerFactory.getTraceLogger().warn("UEPJobUtils", "MONTH Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
            }
        } else if ("SUM".equals(methodName)) { // 加法
            // Both operands go through toString and Double.valueOf, so ("2", 3) becomes add(2.0,
            // 3.0). When either operand is null, the warning below is logged even though the count
            // is right, and the result is null. MINUS, MULTIPLY, POWER and DIVIDE follow the same
            // pattern.
            if (args != null && args.length == 2) {
                if (args[0] != null && args[1] != null) {
                    return MathUDF.add(Double.valueOf(args[0].toString()).doubleValue(), Double.valueOf(args[1].toString()).doubleValue());
                }
            }
            LoggerFactory.getTraceLogger().warn("UEPJobUtils", "SUM Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
        } else if ("MINUS".equals(methodName)) { // 减法
            if (args != null && args.length == 2) {
                if (args[0] != null && args[1] != null) {
                    return MathUDF.minus(Double.valueOf(args[0].toString()).doubleValue(), Double.valueOf(args[1].toString()).doubleValue());
                }
            }
            LoggerFactory.getTraceLogger().warn("UEPJobUtils", "MINUS Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
        } else if ("MULTIPLY".equals(methodName)) { // 乘法
            if (args != null && args.length == 2) {
                if (args[0] != null && args[1] != null) {
                    return MathUDF.multiply(Double.valueOf(args[0].toString()).doubleValue(), Double.valueOf(args[1].toString()).doubleValue());
                }
            }
            LoggerFactory.getTraceLogger().warn("UEPJobUtils", "MULTIPLY Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
        } else if ("POWER".equals(methodName)) { // 乘幂
            if (args != null && args.length == 2) {
                if (args[0] != null && args[1] != null) {
                    return MathUDF.pow(Double.valueOf(args[0].toString()), Double.valueOf(args[1].toString()));
                }
            }
            LoggerFactory.getTraceLogger().warn("UEPJobUtils", "POWER Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
        } else if ("DIVIDE".equals(methodName)) { // 除法
            if (args != null && args.length == 2) {
                if (args[0] != null && args[1] != null) {
                    // The operand order is kept: ("10", "4") calls divide(10.0, 4.0).
                    return MathUDF.divide(Double.valueOf(args[0].toString()).doubleValue(), Double.valueOf(args[1].toString()).doubleValue());
                }
            }
            LoggerFactory.getTraceLogger().warn("UEPJobUtils", "DIVIDE Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
        } else if ("TOJSON".equals(methodName)) { // 转JSON
            if (args != null && args.length == 1) {
                // Serializes the single argument with fastjson and returns the JSON text. This
                // warning, unlike the others, does not log the argument count.
                return JSON.toJSONString(args[0]);
            } else {
                LoggerFactory.getTraceLogger().warn("UEPJobUtils",  "TOJSON Method params size is wrong ");
            }
        } else if ("TONUM".equals(methodName)) { // 转数字
            if (args != null && args.length == 1) {
                // Returns the argument unchanged; no number conversion happens here. TOSTR below
                // also returns its argument as is.
                return args[0];
            } else {
                LoggerFactory.getTraceLogger().warn("UEPJobUtils", "TONUM Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
            }
        } else if ("TOSTR".equals(methodName)) { // 转字符串
            if (args != null && args.length == 1) {
                return args[0];
            } else {
                LoggerFactory.getTraceLogger().warn("UEPJobUtils", "TOSTR Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
            }
        } else if ("LENGTH".equals(methodName)) {
            if (args != null && args.length == 1) {
                // Null and unsupported types give 0. A String gives its length. A String[] or
                // ArrayList gives the sum of its element lengths with null elements skipped, so
                // ["ab", null, "cde"] gives 5.
                if (args[0] == null) {
                    return Integer.valueOf(0);
                } else if (args[0] instanceof String) {
                    return (Integer)((String)args[0]).length();
                } else if (args[0] instanceof String[]) {
                    int len = 0;
                    String[] strs = (String[]) args[0];
                    for (String p: strs) {
                        if (p != null) {
                            len += p.length();
                        }
                    }
                    return len;
                } else if (args[0] instanceof ArrayList) {
                    int len = 0;
                    ArrayList<String> strs = (ArrayList<String>)args[0];
                    for (String p: strs) {
                        if (p != null) {
                            len += p.length();
                        }
                    }
                    return len;
                } else {
                    return Integer.valueOf(0);
                }
            } else {
                LoggerFactory.getTraceLogger().warn("UEPJobUtils", "LENGTH Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
            }
        } else if ("REPLACE".equals(methodName)) { // 批量替换
            String[] strs = null;
            if (args != null && args.length >= 3) {
                // The first two arguments are passed as they are, and the arguments from index 2
                // on are packed into an array: (s, a, x, y) becomes replace(s, a, ["x", "y"]).
                strs = new String[args.length - 2];
                for (int i = 2; i < args.length; i++) {
                    strs[i - 2] = (String)args[i];
                }
                return StringUDF.replace((String)args[0], (String)args[1], strs);
            } else {
                LoggerFactory.getTraceLogger().warn("UEPJobUtils", "REPLACE Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
            }
        } else if ("BATCH_FIND".equals(methodName)) {
            String[] pstr = null;
            // Accepts the same three argument shapes as BATCH_CONTAINS, with the first argument as
            // the text to search.
            if (args != null && args.length >= 2) {
                if (args.length == 2 && (args[1] instanceof String[])) {
                    return StringUDF.batchFind((String)args[0], (String[])args[1]);
                }

                if (args.length == 2 && (args[1] instanceof ArrayList)) {
                    return StringUDF.batchFind((String)args[0], (ArrayList<String>)args[1]);
                }

                pstr = new String[args.length - 1];
                for (int i = 1; i < args.length; i++) {
                    pstr[i - 1] = (String)args[i];
                }
                return StringUDF.batchFind((String) args[0], pstr);
            } else {
                LoggerFactory.getTraceLogger().warn("UEPJobUtils", "BATCH_FIND Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
            }
        } else if ("BATCH_FIND_SRC".equals(methodName)) {
            String[] pstr = null;
            // First the patterns are normalized into one String[]: an array is used as it is, an
            // ArrayList is copied with toArray, and loose trailing arguments are packed. The
            // source may be a String or a String[]. A null or other source, or fewer than two
            // arguments, skips to the provider call below.
            if (args != null && args.length >= 2 && args[0] != null) {
                if (args.length == 2 && (args[1] instanceof String[])) {
                    pstr = (String[]) args[1];
                } else if  (args.length == 2 && (args[1] instanceof ArrayList)) {
                    pstr = new String[((ArrayList<String>)args[1]).size()];
                    pstr = ((ArrayList<String>)args[1]).toArray(pstr);
                } else {
                    pstr = new String[args.length - 1];
                    for (int i = 1; i < args.length; i++) {
                        pstr[i - 1] = (String)args[i];
                    }
                }

                if (args[0] instanceof String) {
                    return StringUDF.batchFindSRC((String)args[0], pstr);
                } else if (args[0] instanceof String[]) {
                    return StringUDF.batchFindSRC((String[])args[0], pstr);
                }
            }
            // 无法处理时交给外部扩展
            UEPProvider provider = (UEPProvider) ProviderManager.Holder.INSTANCE.getProvider(UEPProvider.class);
            // When no provider is registered, the branch falls through to the final null.
            if (provider != null) {
                return provider.callValueMethod(methodName, args);
            }
        } else if ("DECODE".equals(methodName)) {
            if (args != null && args.length == 1) {
                // URL-decodes a String as UTF-8, so "a%20b+c" becomes "a b c". If decoding throws,
                // for example on a malformed % escape, the input is returned unchanged. A null or
                // non-String argument gives null.
                if (args[0] != null && args[0] instanceof String)
                    try {
                        return URLDecoder.decode((String)args[0], "UTF-8");
                    } catch (Throwable e) {
                        return args[0];
                    }
                else
                    return null;
            } else {
                LoggerFactory.getTraceLogger().warn("UEPJobUtils", "LENGTH Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
            }
        } else if ("CONST".equals(methodName)) { // 常量
            if (args != null && args.length == 1) {
                // Returns the literal argument unchanged.
                return args[0];
            } else {
                LoggerFactory.getTraceLogger().warn("UEPJobUtils", "CONST Method params size is wrong " + (args != null ? "size is " + args.length : "null"));
            }
        } else {
            // Every name not matched above goes to the registered UEPProvider, which lets outside
            // code add functions. Without a provider the result is null.
            UEPProvider provider = (UEPProvider) ProviderManager.Holder.INSTANCE.getProvider(UEPProvider.class);
            if (provider != null) {
                return provider.callValueMethod(methodName, args);
            }
        }
        return null;
    }

    /**
     * Gives the start of a window amount units back from the start of the current unit. For
     * "day" with amount 3, it is local midnight today minus 259,200,000 ms. jobName is only
     * read for "increment", and an unknown unit gives 0.
     */
    public static Long getFromTime(String unit, int amount, String jobName) {
        if ("day".equals(unit)) {
            return getUnitTime(unit, null) - (86400 * amount * 1000L);
        } else if ("hour".equals(unit)) {
            return getUnitTime(unit, null) - (3600 * amount * 1000L);
        } else if ("minute".equals(unit)) {
            return getUnitTime(unit, null) - (60 * amount * 1000L);
        } else if ("week".equals(unit)) {
            // A week is seven days, so with amount 1 the result is Sunday midnight of the current
            // week minus 604,800,000 ms.
            return getUnitTime(unit, null) - (86400 * 7 * amount * 1000L);
        } else if ("increment".equals(unit)) {
            // "increment" ignores amount and always steps back a fixed 300,000 ms (5 minutes) from
            // the job's stored time. If that stored time is 0, the result is -300,000.
            long time = 5 * 60 * 1000L;
            return getUnitTime(unit, jobName) - time;
        }

        return 0L;
    }

    /**
     * Gives now minus 35 days: 35 × 86,400 × 1000 = 3,024,000,000 ms. The 1000L makes the final
     * multiplication a long.
     */
    public static Long getMaxTime() {
        return System.currentTimeMillis() - (35 * 60 * 60 * 24 * 1000L);
    }

    /**
     * Looks in the variables map first and then in the event through resolveEventValue. A variable
     * therefore hides an event field of the same name, and a variable whose value is null falls
     * back to the event.
     */
    public static Object getPatameterContent(Object obj, Map<String, Object> variables, String path) {
        Object value = null;
        if (variables != null) {
            value = variables.get(path);
        }
        if (value == null) {
            value = resolveEventValue(obj, path);
        }

        return value;
    }

    /**
     * Each branch returns the start of the
     * current unit in local time. "increment" instead returns the time DataCenter holds for
     * jobName. Any other unit logs and returns 0.
     */
    public static Long getUnitTime(String unit, String jobName) {
        Calendar localCalendar;
        if ("day".equals(unit)) {
            localCalendar = Calendar.getInstance();
            localCalendar.setTime(new Date());
            // Clearing the hour, minute, second and millisecond turns 14:37:12.345 into
            // 00:00:00.000 of the same local day.
            localCalendar.set(Calendar.HOUR_OF_DAY, 0);
            localCalendar.set(Calendar.MINUTE, 0);
            localCalendar.set(Calendar.SECOND, 0);
            localCalendar.set(Calendar.MILLISECOND, 0);
            return localCalendar.getTimeInMillis();
        } else if ("hour".equals(unit)) {
            localCalendar = Calendar.getInstance();
            localCalendar.setTime(new Date());
            // Keeps the hour, so 14:37:12.345 becomes 14:00:00.000.
            localCalendar.set(Calendar.MINUTE, 0);
            localCalendar.set(Calendar.SECOND, 0);
            localCalendar.set(Calendar.MILLISECOND, 0);
            return localCalendar.getTimeInMillis();
        } else if ("minute".equals(unit)) {
            localCalendar = Calendar.getInstance();
            localCalendar.setTime(new Date());
            // Keeps the hour and minute, so 14:37:12.345 becomes 14:37:00.000.
            localCalendar.set(Calendar.SECOND, 0);
            localCalendar.set(Calendar.MILLISECOND, 0);
            return localCalendar.getTimeInMillis();
        } else if ("week".equals(unit)) {
            localCalendar = Calendar.getInstance();
            localCalendar.setTime(new Date());
            // This moves to the Sunday of the current calendar week. The week is taken to begin
            // on Sunday, so the result never falls after today.
            localCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
            localCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            localCalendar.set(Calendar.HOUR_OF_DAY, 0);
            localCalendar.set(Calendar.MINUTE, 0);
            localCalendar.set(Calendar.SECOND, 0);
            localCalendar.set(Calendar.MILLISECOND, 0);
            return localCalendar.getTimeInMillis();
        } else if ("increment".equals(unit)) {
            long time = DataCenter.getInstance().getTime(jobName);
            // A 0 is logged as an error but still returned, so getFromTime then gives -300,000 for
            // that job.
            if (time == 0) {
                LoggerFactory.getTraceLogger().error("UEPJobUtils", "time is 0 " + jobName);
            }
            return time;
        }

        LoggerFactory.getTraceLogger().info("UEPJobUtils", "time is 0  " + unit);
        return 0L;
    }

    /**
     * A literal p.value wins over any name. A name starting with "$" has the form
     * "$event.list[index].field": for "$click.e[-1].spm", "click" selects the context events, "-1"
     * selects the event and "spm" is the field. Any other name is resolved against obj and the
     * variables.
     */
    public static Object initParameter(ParameterEntity p, IContext context, Object obj, Map variables) {

        if (p.value != null) {
            return p.value;
        }

        Object param = null;
        Object fieldValue = null;

        // 以 $ 开头时引用事件中的字段
        if (p.name.startsWith("$")) {
            // The name is split at the first dot only, so the second part keeps any further dots
            // for the next split.
            String[] paramEvent = p.name.split("\\.", 2);
            String eventName = paramEvent[0].substring(1);
            List<UEPEvent> events = context.getEvents(eventName);

            // When the context has no events under that name, the result is null before the index
            // is parsed.
            if (events == null || events.size() == 0) {
                return null;
            }

            String[] paramSimple = paramEvent[1].split("\\.", 2);
            String arrayName = paramSimple[0];

            // The index is the text between the first "[" and the following "]". The text before
            // "[" is not used.
            String index = arrayName.split("\\[")[1].split("\\]")[0];

            // "*" collects over all matching events. Without a field part it collects the events
            // themselves. With a field part it collects each event's field value and skips nulls,
            // so the list can be shorter than the event count.
            if ("*".equals(index)) {
                ArrayList<Object> watchList = new ArrayList<Object>();
                boolean isOnlyField = paramSimple.length == 1 ? true : false;
                if (events.size() > 0) {
                    for (UEPEvent e : events) {
                        if (isOnlyField) {
                            watchList.add(e);
                        }else {
                            fieldValue = getPatameterContent(e, variables, paramSimple[1]);
                            if (fieldValue != null)
                                watchList.add(fieldValue);
                        }
                    }
                }

                return watchList;
            } else {
                // A negative index counts back from the end: with 3 events, -1 selects index 2 and
                // -2 selects index 1.
                int i = Integer.parseInt(index);

                UEPEvent event = null;
                if (i >= 0) {
                    event = events.get(i);
                }else {
                    event = events.get(events.size() + i);
                }

                if (paramSimple.length == 1) {
                    // $xxx 返回事件对象本身
                    return event;
                }

                // The variables map is still checked before the selected event, so a variable with
                // the same name as the field wins.
                param = getPatameterContent(event, variables, paramSimple[1]);
            }
        }
        else {
            // 名字
            param = getPatameterContent(obj, variables, p.name);
        }

        return param;
    }

    public static Object[] initParams(Object obj, Map<String, Object> variables, MethodEntity methodEntity) {
        return initParams(obj, variables, methodEntity, null);
    }

    public static Map<String, Object> initVariables(Object obj, List<MethodEntity> funcList) {
        return initVariables(obj, funcList, null);
    }

    /**
     * Resolves each parameter in declaration order. When the method has no parameters, the result
     * is null rather than an empty array, so callValueMethod sees args == null, and branches such
     * as CONST log a warning and give null.
     */
    public static Object[] initParams(Object obj, Map<String, Object> variables, MethodEntity methodEntity, IContext context) {
        if (methodEntity == null) {
            return null;
        }

        ParameterEntity[] parameterEntities = methodEntity.parameters;

        Object[] params = null;
        if (parameterEntities != null && parameterEntities.length > 0) {
            int paramLength = parameterEntities.length;

            params = new Object[paramLength];

            for (int i = 0; i < paramLength; i++) {
                params[i] = initParameter(methodEntity.parameters[i], context, obj, variables);
            }
        }

        return params;
    }

    /**
     * Constants go in first, then each method runs in list order and its result is stored under
     * mReturnName. A later method can therefore take an earlier result as an argument: APPEND(a,
     * b) stored as r1 can feed LENGTH(r1). A duplicate return name, or a return name equal to a
     * constant, overwrites the earlier entry. A null result is stored as null, so later lookups of
     * that name fall back to the event.
     */
    public static Map<String, Object> initVariables(Object obj, List<MethodEntity> funcList, IContext context) {
        Map<String, Object> variables = new HashMap<String, Object>();

        // 将constant常亮初始化值放入
        if (context != null && context.getConst() != null) {
            variables.putAll(context.getConst());
        }


        // An empty or null function list still returns the constants already copied in.
        if (funcList == null || funcList.size() <= 0) {
            return variables;
        }

        for (MethodEntity method : funcList) {
            Object[] params = initParams(obj, variables, method, context);

            Object value = callValueMethod(method.mMethodName, params);

            variables.put(method.mReturnName, value);
        }

        return variables;
    }
}
