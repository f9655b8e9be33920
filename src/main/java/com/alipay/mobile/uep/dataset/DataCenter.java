/*
 * Holds dataset results in memory for the whole process. They are keyed by job name and then by an
 * Entity of key and interval, and a second map is filled the same way per job group. Sinks write
 * through insertJobData and insertGroupData, and the getData overloads read results back on the
 * main process only, reshaping multi-key keyed results with mergeKeyBy. A job registered through
 * setIncrementJob has its whole data map dropped after a read and its read time recorded; getTime
 * loads those times from shared preferences and syncToDisk writes them back. The store also keeps
 * the current app id and a URL.
 */
package com.alipay.mobile.uep.dataset;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.ContextHolder;
import com.alipay.mobile.quinox.utils.SharedPreferenceUtil;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class DataCenter {
    private static DataCenter     instance;

    /**
     * job name -> (key + interval -> data object holding "result")
     */
    private Map<String, Map<Entity, JSONObject>> jobData = new ConcurrentHashMap<>();
    /**
     * Group name -> entries, filled alongside jobData when a sink has a group; the shown code
     * never removes from it, unlike increment job data.
     */
    private Map<String, Map<Entity, JSONObject>> groupData = new ConcurrentHashMap<>();
    /**
     * Job name -> last time in milliseconds that an increment job's data was read, or the time
     * first handed out by getTime; syncToDisk persists every entry.
     */
    private Map<String, Long> lastAccessTimes  = new ConcurrentHashMap<>();
    /**
     * Names of jobs whose data is consumed by a read; a name can appear more than once since add
     * does not check for duplicates.
     */
    private List<String> incrementJobs = Collections.synchronizedList(new ArrayList<>());
    /**
     * Stored job names whose times are older than five days, waiting for syncToDisk to delete them
     * from preferences.
     */
    private List<String> pendingRemovals  = Collections.synchronizedList(new ArrayList<>());

    private String appId   = "20000001";
    private Object appIdLock = new Object();

    private String url;


    /**
     * Lazily creates the single shared store under the class lock.
     */
    public static synchronized DataCenter getInstance() {
        if (instance == null) {
            instance = new DataCenter();
        }
        return instance;
    }


    /**
     * Pivots per-key results by their inner keys. Each value of map is either a list of
     * single-entry maps, of which only the first key of each is read, or a map; other values are
     * skipped. For {a:[{x:1}], b:[{x:2},{y:3}]} the result is the list [{x:{a:1,b:2}}, {y:{b:3}}].
     * If any value was a map, the same pivot is returned as one map {x:{...}, y:{...}} instead.
     * List order follows HashMap iteration.
     */
    public static Object mergeKeyBy(Map<String, Object> map) {
        Map<String, Map<String, Object>>  ret = new HashMap<>();
        boolean hasMapValue = false;
        for (String key: map.keySet()) {
            if (map.get(key) instanceof List) {
                List<Map<String, Object>> list = (List<Map<String, Object>>) map.get(key);
                for (Map<String, Object> item : list) {
                    if (item.keySet() != null  && item.keySet().size() > 0) {
                        String mapKey = (String) item.keySet().toArray()[0];
                        Object mapValue = item.get(mapKey);
                        Map<String, Object> mergeItem;
                        if(ret.containsKey(mapKey)) {
                            mergeItem = ret.get(mapKey);
                        } else {
                            mergeItem = new HashMap<>();
                        }
                        mergeItem.put(key, mapValue);
                        ret.put(mapKey, mergeItem);
                    }
                }
            } else if (map.get(key) instanceof Map) {
                // One map-valued entry switches the whole return to the map form, even if other
                // entries were lists.
                hasMapValue = true;
                Map<String, Object> item = (Map) map.get(key);
                for (String mapKey: item.keySet()) {
                    Object mapValue = item.get(mapKey);
                    Map<String, Object> mergeItem;
                    if(ret.containsKey(mapKey)) {
                        mergeItem = ret.get(mapKey);
                    } else {
                        mergeItem = new HashMap<>();
                    }
                    mergeItem.put(key, mapValue);
                    ret.put(mapKey, mergeItem);
                }
            }
        }
        if (hasMapValue) {
            return ret;
        } else {
            List<Map<String, Object>> mergeRet = new ArrayList<>();
            for (String key : ret.keySet()) {
                Map<String, Object> item = new HashMap<>();
                item.put(key, ret.get(key));
                mergeRet.add(item);
            }
            return mergeRet;
        }
    }

    /**
     * Returns true only when no keys and no source jobs are given and some entry of the job at
     * this interval holds a non-null result. Any given keys or fromJobs make it return false, and
     * errors are reported and also give false.
     */
    public boolean dataExists(String jobName, String[] keys, String[] fromJobs, int inteval) {
        try {
            if (TextUtils.isEmpty(jobName)) {
                return false;
            }
            if (jobData.containsKey(jobName)) {
                Map<Entity, JSONObject> data =  jobData.get(jobName);
                if ((keys == null || keys.length == 0) && (fromJobs == null || fromJobs.length == 0)) {
                    for (Entity key : data.keySet()) {
                        if (key.interval == inteval) {
                            if (data.get(key).get("result") != null) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            UEPUtils.mtBizReport("UEPDataSet", t);
        }
        return false;
    }

    public String getCurentAppId() {
        synchronized (appIdLock) {
            return appId;
        }
    }

    /**
     * Reads the named keys of one job at one interval into a key -> result map; a key with no
     * matching entry is left out, and an empty or null key array returns null. The isKeyBy flag
     * comes from the last matched entry and, with more than one key asked for, sends the map
     * through mergeKeyBy.
     */
    public Object getData(String jobName, String[] keys, int inteval) {
        try {
            if(!LoggerFactory.getProcessInfo().isMainProcess()) {
                LoggerFactory.getTraceLogger().warn("UEPDataSet", "get data not in " + LoggerFactory.getProcessInfo().getProcessAlias());
                return null;
            }
            if(TextUtils.isEmpty(jobName)) {
                return null;
            }

            Map<Entity, JSONObject> data = jobData.get(jobName);
            if (data == null) {
                return null;
            }
            if (keys != null && keys.length != 0) {
                Map<String, Object> ret = new HashMap<>();
                boolean isKeyBy = false;
                for(String key : keys) {
                    for (Entity jobKey : data.keySet()) {
                        if (jobKey.key.equals(key) && jobKey.interval == inteval) {
                            isKeyBy = jobKey.isKeyBy;
                            JSONObject jsonObj = data.get(jobKey);
                            if (jsonObj != null) {
                                ret.put(key, jsonObj.get("result"));
                            }
                        }
                    }
                }
                // An increment job is consumed here even if none of the keys matched: its read
                // time is stamped and all its entries, at every interval, are dropped, so a second
                // read returns null until a sink inserts again.
                if (incrementJobs.contains(jobName)) {
                    long time = System.currentTimeMillis();
                    lastAccessTimes.put(jobName, time);
                    jobData.remove(jobName);
                }
                if (isKeyBy && keys.length > 1) {
                    return mergeKeyBy(ret);
                }
                return ret;
            }
            return null;
        } catch (Throwable t) {
            UEPUtils.mtBizReport("UEPDataSet", t);
        }
        return null;
    }

    /**
     * Returns a job's last read time in milliseconds. On a miss it loads the stored times that
     * memory lacks, queues those older than five days (432,000,000 ms, still within int) for
     * removal instead, and otherwise records and returns the current time.
     */
    public long getTime(String JobName) {
        if (lastAccessTimes.containsKey(JobName)) {
            return lastAccessTimes.get(JobName);
        }
        try {
            SharedPreferences sharedPreferences = SharedPreferenceUtil.getInstance().getSharedPreferences(ContextHolder.getContext(), "uep_increment_data", Context.MODE_PRIVATE);
            Map<String, ?> configs = sharedPreferences.getAll();
            for(String key: configs.keySet()) {
                // entries older than five days are removed on the next sync
                if ((Long)configs.get(key) < System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 5) {
                    synchronized (pendingRemovals) {
                        pendingRemovals.add(key);
                    }
                } else {
                    ((ConcurrentHashMap) lastAccessTimes).putIfAbsent(key, configs.get(key));
                }
            }
        } catch (Throwable t) {

        }
        if (lastAccessTimes.containsKey(JobName)) {
            return lastAccessTimes.get(JobName);
        }
        long time = System.currentTimeMillis();
        lastAccessTimes.put(JobName, time);
        return time;
    }

    public String getURL() {
        return url;
    }

    /**
     * Stores a value under the group. An existing entry with the same key and interval only has
     * its value replaced, so the first Entity and its isKeyBy flag stay in the map.
     */
    public void insertGroupData(String groupName, String key, int interval, JSONObject value, boolean isKeyBy)  {
        Map<Entity, JSONObject> data = groupData.get(groupName);
        if (data == null) {
            data = new ConcurrentHashMap<>();
            groupData.put(groupName, data);
        }
        Entity jobKey = new Entity();
        jobKey.key = key;
        jobKey.interval = interval;
        jobKey.isKeyBy = isKeyBy;
        data.put(jobKey, value);
    }

    /**
     * The job's map is put back into jobData on each insert, which recreates a job's entry after
     * an increment read removed it.
     */
    public void insertJobData(String jobName, String key, int interval, JSONObject value, boolean isKeyBy) {
        Map<Entity, JSONObject> data = jobData.get(jobName);
        if (data == null) {
            data = new ConcurrentHashMap<>();
        }
        Entity jobKey = new Entity();
        jobKey.key = key;
        jobKey.interval = interval;
        jobKey.isKeyBy = isKeyBy;
        data.put(jobKey, value);
        jobData.put(jobName, data);
        // Logs only interval-1 inserts outside dataset_riskcall; the full JSON value is written
        // only when UEP reports a debuggable build.
        if (!"dataset_riskcall".equals(jobName) && interval == 1) {
            if (UEP.isDebuggable()) {
                LoggerFactory.getTraceLogger().info("UEPDataSet", key + "_" + interval + JSON.toJSONString(value));
            } else {
                LoggerFactory.getTraceLogger().info("UEPDataSet", key + "_" + interval + " insert data");
            }
        }
    }

    public void notifyAppid(String appId) {
        synchronized (appIdLock) {
            this.appId = appId;
        }
    }

    public void notifyURL(String url) {
        this.url = url;
    }

    public void setIncrementJob(String job) {
        this.incrementJobs.add(job);
    }

    /**
     * Applies pending deletions and then writes every in-memory time to the same preferences file
     * getTime reads, committing asynchronously through apply. Holding the pendingRemovals lock
     * across iteration and clear keeps getTime from adding a name in between, where the clear
     * would drop it unwritten.
     */
    public void syncToDisk() {
        try {
            SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance();
            SharedPreferences sharedPreferences =  sharedPreferenceUtil.getSharedPreferences(ContextHolder.getContext(), "uep_increment_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            synchronized (pendingRemovals) {
                if (pendingRemovals.size() > 0) {
                    for (String key : pendingRemovals) {
                        editor.remove(key);
                    }
                    pendingRemovals.clear();
                }
            }
            for (String key : lastAccessTimes.keySet()) {
               editor.putLong(key, lastAccessTimes.get(key));
            }
            editor.apply();
        } catch (Throwable t) {
            UEPUtils.mtBizReport("UEPDataSet", t);
        }
    }

    /**
     * Each rule is a JSON object with name, selectkeys and interval; a rule without a name, or
     * with interval missing or 0, is skipped. With keys it uses the keyed overload and without
     * them the interval overload. Results are gathered by job name, so a later rule for the same
     * job overwrites an earlier one. An element that is not a JSON object fails the whole call,
     * which then returns null.
     */
    public Object getData(JSONArray rules) {
        try {
            if(!LoggerFactory.getProcessInfo().isMainProcess()) {
                LoggerFactory.getTraceLogger().warn("UEPDataSet", "get data not in " + LoggerFactory.getProcessInfo().getProcessAlias());
                return null;
            }
            if (rules == null || rules.size() == 0) {
                return null;
            }
            JSONObject ret = new JSONObject();
            for (Object rule : rules) {
                JSONObject r = (JSONObject) rule;
                String sourceJob = r.getString("name");
                JSONArray keyArray = r.getJSONArray("selectkeys");
                String[] keys = keyArray == null ? null : keyArray.toArray(new String[0]);
                int interval = r.getIntValue("interval");
                if (!TextUtils.isEmpty(sourceJob) && interval != 0) {
                    if (keys == null || keys.length == 0) {
                        ret.put(sourceJob, getData(sourceJob, interval));
                    } else {
                        ret.put(sourceJob, getData(sourceJob, keys, interval));
                    }

                }
            }
            return ret;
        } catch (Throwable t) {
            UEPUtils.mtBizReport("UEPDataSet", t);
        }
        return null;
    }

    /**
     * Returns all results of a job or group at one interval. A group name is checked first and
     * always yields a key -> result map without consuming anything.
     */
    public Object getData(String jobName, int interval) {
        try {
            if(!LoggerFactory.getProcessInfo().isMainProcess()) {
                LoggerFactory.getTraceLogger().warn("UEPDataSet", "get data not in " + LoggerFactory.getProcessInfo().getProcessAlias());
                return null;
            }
            if (groupData.containsKey(jobName)) {
                Map<String, Object>  ret = new HashMap<>();
                 Map<Entity, JSONObject> data = groupData.get(jobName);
                for(Entity jobKey : data.keySet()) {
                    if (jobKey.interval != interval) {
                        continue;
                    }
                    ret.put(jobKey.key, data.get(jobKey).get("result"));
                }
                return ret;
            }
            if(TextUtils.isEmpty(jobName)) {
                return null;
            }

            Map<Entity, JSONObject> data = jobData.get(jobName);
            if (data == null) {
                return null;
            }
            Map<String, Object> ret = new HashMap<>();
            boolean isKeyBy = false;
           for(Entity jobKey : data.keySet()) {
                if (jobKey.interval != interval) {
                    continue;
                }
               JSONObject jsonObj = data.get(jobKey);
               ret.put(jobKey.key, jsonObj.get("result"));
               isKeyBy = jobKey.isKeyBy;
            }

           // Only a read that found something consumes an increment job, unlike the keyed
           // overload.
           if (ret.keySet().size() > 0 && incrementJobs.contains(jobName)) {
                long time = System.currentTimeMillis();
                lastAccessTimes.put(jobName, time);
                jobData.remove(jobName);
           }
           // A single match is returned bare: with one key count at interval 1 the caller gets
           // that result object itself, not {count: result}, and isKeyBy has no effect.
           if (ret.keySet().size() == 1) {
               return ret.values().toArray()[0];
           }
           if (isKeyBy && ret.keySet().size() > 1) {
               return mergeKeyBy(ret);
           }
           return ret;
        } catch (Throwable t) {
            UEPUtils.mtBizReport("UEPDataSet", t);
        }
        return null;
    }


    /**
     * Map key for one result. equals and hashCode use only key and interval, so isKeyBy never
     * splits entries; toString gives key_interval.
     */
    public static class Entity {
        String key;
        int interval;
        boolean isKeyBy = false;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Entity)) return false;
            Entity entity = (Entity) o;
            return interval == entity.interval &&
                    Objects.equals(key, entity.key);
        }

        @Override
        public int hashCode() {
            return Objects.hash(key, interval);
        }

        @Override
        public String toString() {
            return key + "_" + interval;
        }
    }
}
