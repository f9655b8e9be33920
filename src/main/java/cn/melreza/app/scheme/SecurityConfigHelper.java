/*
 * Reads a security control configuration from JSON into SecurityConfig and checks strings against
 * its lists. parseSecurityConfig returns null for empty input or any parse failure, defaults
 * missing flags to 0, and leaves a list null when its key is absent; isInSecurityList treats a
 * null or empty list as a miss.
 */
package cn.melreza.app.scheme;

import android.text.TextUtils;

import cn.melreza.app.utils.HSALogUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全管控配置解析工具类
 */
public class SecurityConfigHelper {
    private static final String TAG = "SecurityConfigHelper";
    
    /**
     * 检查值是否在列表中
     * @param host 待检查的值
     * @param list 白名单或黑名单
     * @return true-在列表中, false-不在列表中
     */
    public static boolean isInSecurityList(String host, List<String> list) {
        // An entry matches only an identical string, so no case folding, prefix or suffix matching
        // is done.
        if (TextUtils.isEmpty(host) || list == null || list.isEmpty()) {
            return false;
        }
        
        for (String item : list) {
            if (TextUtils.equals(host, item)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 解析安全管控配置JSON字符串
     * @param jsonStr 配置JSON字符串
     * @return SecurityConfig对象，解析失败返回null
     */
    public static SecurityConfig parseSecurityConfig(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            HSALogUtils.i(TAG, "配置为空");
            return null;
        }
        
        try {
            SecurityConfig config = new SecurityConfig();
            JsonParser parser = new JsonParser();
            // A top-level value that is not an object throws IllegalStateException, caught by the
            // generic handler below, so null is returned.
            JsonObject jsonObject = parser.parse(jsonStr).getAsJsonObject();
            
            // 解析enable字段
            if (jsonObject.has("enable")) {
                // getAsInt accepts a number or a numeric string such as "1"; a value like true
                // throws, and the whole parse returns null.
                config.enable = jsonObject.get("enable").getAsInt();
            } else {
                config.enable = 0;
            }
            
            // 解析missIntercept字段
            if (jsonObject.has("missIntercept")) {
                config.missIntercept = jsonObject.get("missIntercept").getAsInt();
            } else {
                config.missIntercept = 0;
            }
            
            // 解析whiteList字段
            if (jsonObject.has("whiteList")) {
                Gson gson = new Gson();
                // A JSON null yields a null array and leaves the list null; a non-array value
                // throws JsonSyntaxException. Null items are dropped, so ["a", null] gives [a].
                String[] whiteListArray = gson.fromJson(jsonObject.get("whiteList"), String[].class);
                if (whiteListArray != null) {
                    config.whiteList = new ArrayList<>();
                    for (String item : whiteListArray) {
                        if (item != null) {
                            config.whiteList.add(item);
                        }
                    }
                }
            }
            
            // 解析blackList字段
            if (jsonObject.has("blackList")) {
                Gson gson = new Gson();
                String[] blackListArray = gson.fromJson(jsonObject.get("blackList"), String[].class);
                if (blackListArray != null) {
                    config.blackList = new ArrayList<>();
                    for (String item : blackListArray) {
                        if (item != null) {
                            config.blackList.add(item);
                        }
                    }
                }
            }
            
            HSALogUtils.i(TAG, "解析配置成功: enable=" + config.enable 
                    + ", missIntercept=" + config.missIntercept
                    + ", whiteList=" + (config.whiteList != null ? config.whiteList.size() : 0)
                    + ", blackList=" + (config.blackList != null ? config.blackList.size() : 0));
            
            return config;
        } catch (JsonSyntaxException e) {
            // Malformed JSON is logged separately from other failures; both return null, never a
            // partly filled config.
            HSALogUtils.e(TAG, "解析安全管控配置JSON语法错误", e);
            return null;
        } catch (Exception e) {
            HSALogUtils.e(TAG, "解析安全管控配置异常", e);
            return null;
        }
    }
    
    /**
     * 安全管控配置解析结果
     */
    public static class SecurityConfig {
        /**
         * Flags are 0 when their keys are absent; values are kept as parsed, not limited to 0 or
         * 1.
         */
        public int enable;
        public int missIntercept;
        /**
         * Null when the key is absent or JSON null, empty when an empty array is given;
         * isInSecurityList treats both as a miss.
         */
        public List<String> whiteList;
        public List<String> blackList;
    }
}
