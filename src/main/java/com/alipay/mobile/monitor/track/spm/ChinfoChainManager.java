package com.alipay.mobile.monitor.track.spm;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class ChinfoChainManager {
    static public String CHINFO_KEY = "chinfo";
    static public String VIEW_KEY = "viewKey";
    static public String FORCE_UPDATE_KEY = "isForce";
    static final String CHAIN_TYPE_FIRST = "first";
    static final  String CHAIN_TYPE_ORIGINAL = "original";
    static final  String CHAIN_TYPE_FILTERED = "filtered";
    /**
     * Only triggers a 10213 report in getFirstChinfo; the value is still returned whole.
     */
    private int maxLengthForRpc = 200;

    /**
     * A string longer than this is reported as event 10212 and not stored.
     */
    private int maxLength = 1000;

    private ContentResolver contentResolver;
    private Uri chinfoUri;

    private static ChinfoChainManager instance;

    private ChinfoChainManager(){
        contentResolver = LoggerFactory.getLogContext().getApplicationContext().getContentResolver();
        // The authority is built from the app's own package name, so each app talks to its own
        // provider.
        chinfoUri = Uri.parse("content://"+ LoggerFactory.getLogContext().getApplicationContext().getPackageName() + ".spmtracker.chinfo");
    }

    /**
     * Sends the data with its length as a string; for example, a 1200-character chinfo gives
     * content_length "1200".
     */
    private static void reportEvent(String data, String eventId) {
        AntEvent.Builder eventBuilder = new AntEvent.Builder();
        eventBuilder.setEventID(eventId);
        eventBuilder.setBizType("antlog");
        eventBuilder.addExtParam("data", data);
        eventBuilder.addExtParam("content_length", data.length() + "");
        eventBuilder.build().send();
    }

    /**
     * Lazily created on first call; the class lock prevents two instances.
     */
    public static synchronized ChinfoChainManager getInstance() {
        if(instance == null) {
            instance = new ChinfoChainManager();
        }
        return instance;
    }

    /**
     * 添加chinfo
     * 1.  检查chinfo长度，如果超过maxLength（默认1000）,不添加chinfo
     * 2.  检查chinfo是否有效{@link SpmUtils#checkChinfo}，如果
     *     不满足条件，不添加chinfo
     */
    public synchronized void appendChinfo(String chinfo, String pageKey, boolean isForce) {
        LoggerFactory.getTraceLogger().info("ChinfoChainManager", "appendChinfo, chinfo: "+chinfo);
        if(chinfo == null) {
            return;
        }
        int length = chinfo.length();
        // With the default of 1000, a 1001-character chinfo is reported and dropped, while exactly
        // 1000 passes on.
        if(length > maxLength) {
            reportEvent(chinfo, "10212");
            return;
        }

        // Strings that fail SpmUtils.checkChinfo are dropped silently, with no event.
        if(!SpmUtils.checkChinfo(chinfo)) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put(CHINFO_KEY, chinfo);
        values.put(VIEW_KEY, pageKey);
        // These three keys are the column names the provider receives for the new entry.
        values.put(FORCE_UPDATE_KEY, isForce);

        if(contentResolver != null) {
            try {
                // Insert failures are swallowed, so the caller cannot tell whether the chinfo was
                // stored.
                contentResolver.insert(chinfoUri, values);
            } catch (Throwable exception) {
            }
        }
    }

    /**
     * 删除缓存的chinfo
     */
    public synchronized void deleteChinfo(String[] pageKeys) {
        LoggerFactory.getTraceLogger().info("ChinfoChainManager", "deleteChinfo, pageKeys: "+pageKeys);
        if(contentResolver != null) {
            try {
                // The selection string and page keys go to the provider as-is, for it to
                // interpret.
                contentResolver.delete(chinfoUri, "pageKeys=", pageKeys);
            } catch (Throwable exception) {
            }
        }
    }



    /**
     * 获取chinfo链条
     */
    public synchronized String getChinfoChain(boolean isUUID, String biz_name, boolean isFiltered) {
        LoggerFactory.getTraceLogger().info("ChinfoChainManager", "getChinfoChain, isUUID: "+isUUID + ", biz_name: "+biz_name );

        Cursor cursor = null;
        String chinfoChain = null;
        if(contentResolver != null) {
            try {
                String[] projection = new String[1];
                // The single requested column decides which chain the provider returns: filtered
                // or original.
                if(isFiltered) {
                    projection[0] = CHAIN_TYPE_FILTERED;
                }else {
                    projection[0] = CHAIN_TYPE_ORIGINAL;
                }

                //万一跨进程读取不到,就直接读单例的接口
                ChinfoChainProvider provider = ChinfoChainProvider.instance;
                // The in-process provider instance is queried directly, bypassing the
                // cross-process resolver.
                if(provider != null){
                    cursor = provider.queryInMainProcess(chinfoUri, projection, null,null,null);
                }else{
                    cursor = contentResolver.query(chinfoUri, projection, null, null, null);
                }

                if(cursor == null) {
                    // A null cursor returns null at once, skipping the UUID step; the finally
                    // block still runs.
                    return null;
                }

                // Only the first row is read; an empty cursor leaves the chain null.
                while(cursor.moveToFirst()){
                    chinfoChain = cursor.getString(0);
                    break;
                }

            } catch (Throwable exception) {
            }finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }

        LoggerFactory.getTraceLogger().info("ChinfoChainManager", "getChinfoChain, result: "+chinfoChain);

        // Without UUID mode, the raw chain, possibly null, is returned.
        if(!isUUID) {
            return chinfoChain;
        }

        // A null, empty or "[]" chain yields null; otherwise a fresh UUID is sent with the chain
        // in event 10211 and returned in its place.
        if(!TextUtils.isEmpty(chinfoChain)  && !chinfoChain.equals("[]")) {
            String uuid = UUID.randomUUID().toString();
            AntEvent.Builder eventBuilder = new AntEvent.Builder();
            eventBuilder.setEventID("10211");
            eventBuilder.setBizType("antlog");
            eventBuilder.addExtParam("uuid", uuid);
            eventBuilder.addExtParam("data", chinfoChain);
            eventBuilder.addExtParam("biz_name", biz_name);
            if(isFiltered) {
                // The isFiltered parameter is only added when true; its absence means the original
                // chain.
                eventBuilder.addExtParam("isFiltered", "1");
            }
            eventBuilder.build().send();
            LoggerFactory.getTraceLogger().info("ChinfoChainManager", "report chinfo chain event, uuid: "+ uuid + ", biz_name: "+biz_name);
            return uuid;
        }

        return null;

    }

    public synchronized String getFirstChinfo() {
        Cursor cursor = null;
        String firstChinfo = null;
        if(contentResolver != null) {
            try {
                String[] projection = new String[1];
                projection[0] = CHAIN_TYPE_FIRST;

                // Unlike getChinfoChain, this always queries through the resolver.
                cursor = contentResolver.query(chinfoUri, projection, null, null, null);

                if(cursor == null) {
                    return null;
                }

                while(cursor.moveToFirst()){
                    firstChinfo = cursor.getString(0);
                    break;
                }

            } catch (Throwable exception) {
            }finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }

        //过滤只保留scm和newChinfo(兼容老的直接一个chinfo有值)
        if(firstChinfo != null){
            JSONObject chinfoJson = null;
            try {
                chinfoJson = new JSONObject(firstChinfo);
                JSONObject result = new JSONObject();
                // For example, {"scm":"a","chinfo":"b","x":1} becomes {"scm":"a","chinfo":"b"};
                // when newChinfo is present, chinfo is dropped.
                if(chinfoJson.has("scm")){
                    result.put("scm",chinfoJson.getString("scm"));
                }
                if(chinfoJson.has("newChinfo")){
                    result.put("newChinfo",chinfoJson.getString("newChinfo"));
                }else if(chinfoJson.has(CHINFO_KEY)){
                    result.put(CHINFO_KEY,chinfoJson.getString(CHINFO_KEY));
                }
                // If neither key is present, the stored string is returned unchanged.
                if(result.length() != 0){
                    firstChinfo = result.toString();
                    int length = firstChinfo.length();
                    if(length > maxLengthForRpc) {
                        reportEvent(firstChinfo, "10213");
                    }
                }
            } catch (JSONException e) {
                // A value that is not JSON is logged here and returned exactly as read.
                LoggerFactory.getTraceLogger().error("ChinfoChainManager", "getFirstChinfo error ",e);
            }
        }


        LoggerFactory.getTraceLogger().info("ChinfoChainManager", "getFirstChinfo: "+firstChinfo);
        return firstChinfo;
    }


    public void setChinfoMaxLength(int maxLength) {
        // Applies to later appendChinfo and updateChinfo calls.
        this.maxLength = maxLength;
    }

    public void setChinfoMaxLengthForRpc(int maxLength) {
        this.maxLengthForRpc = maxLength;
    }

    /**
     * 替换当前内容
     */
    public synchronized void updateChinfo(String newContent) {
        LoggerFactory.getTraceLogger().info("ChinfoChainManager", "updateChinfo, chinfo: "+newContent);
        if(newContent == null) {
            return;
        }

        int length = newContent.length();
        if(length > maxLength) {
            // Same length rule as appendChinfo, but no checkChinfo validation follows before the
            // update.
            reportEvent(newContent, "10212");
            return;
        }

        ContentValues values = new ContentValues();
        values.put(CHINFO_KEY, newContent);

        if(contentResolver != null) {
            try {
                // Replaces content using the fixed selection "chinfoChain" with no arguments;
                // failures are swallowed.
                contentResolver.update(chinfoUri,values, "chinfoChain", null);
            } catch (Throwable exception) {
            }
        }
    }
}
