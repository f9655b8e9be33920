/*
 * Persists per-user job state in one SQLite table through ORMLite and reads it back as ValueState
 * objects. addState serializes a ValueState's value to JSON, switching to gzip plus Base64 when
 * the text is over 1000 characters. It then inserts or updates a row identified by job, user, name
 * and namespace hash. getState, queryListState and decodeState reverse this, choosing an aggregate
 * entity class from the state name's prefix. A static snapshot of rows stamped with the current
 * day, hour or week unit time is loaded once per database helper and used for up to 10 seconds,
 * and any addState drops it; the addEntities key list lets later writes skip the existence query.
 */
package com.alipay.mobile.uep.dataset.state;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.alipay.mobile.common.logging.util.Base64;
import com.alipay.mobile.quinox.utils.ContextHolder;
import com.alipay.mobile.uep.dataset.functions.aggregate.AvgAggregateFunction;
import com.alipay.mobile.uep.dataset.functions.aggregate.ContactAggregateFunction;
import com.alipay.mobile.uep.dataset.functions.aggregate.CountAggregateFunction;
import com.alipay.mobile.uep.dataset.functions.aggregate.FirstAggregateFunction;
import com.alipay.mobile.uep.dataset.functions.aggregate.LastAggregateFunction;
import com.alipay.mobile.uep.dataset.functions.aggregate.MaxAggregateFunction;
import com.alipay.mobile.uep.dataset.functions.aggregate.MinAggregateFunction;
import com.alipay.mobile.uep.dataset.functions.aggregate.SumAggregateFunction;
import com.alipay.mobile.uep.dataset.utils.Utils;
import com.alipay.mobile.uep.framework.job.JobOptions;
import com.alipay.mobile.uep.framework.state.Namespace;
import com.alipay.mobile.uep.framework.state.State;
import com.alipay.mobile.uep.framework.state.StateBackend;
import com.alipay.mobile.uep.framework.state.StateStore;
import com.alipay.mobile.uep.framework.state.ValueState;
import com.alipay.mobile.uep.utils.GzipUtils;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 状态后端实现，使用ORMLITE操作SQLite数据库
 *
 */
public class DataSQLiteBackend implements StateBackend {

    private static boolean searchDone;

    /**
     * Set once an expired-row purge has succeeded, so clearExpiredStates deletes at most once per
     * backend instance.
     */
    private boolean cleanedUp = false;

    private String jobName;

    /**
     * Maximum state age, passed with unit to Utils.getFromTime to compute the purge cutoff.
     */
    private int stateMaxAge;

    /**
     * Static, so one preloaded snapshot is shared by every backend instance; addState sets it to
     * null, and getState rebuilds it only while the helper's searched flag is false.
     */
    private static SearchEntity searchCache;

    /**
     * Time unit from the job options; only "day" and "hour" let getState answer from the snapshot.
     */
    private String unit;

    /**
     * Keys of the form userId_name_namespaceHash for states known to have a row, so addState can
     * update without querying first; user "u1", name "sum_x" and namespace hash 42 give
     * "u1_sum_x_42".
     */
    List<String> addEntities = new ArrayList<>();

    /**
     * Reads the max state age and unit from the options once; they fix the purge cutoff and
     * whether getState may use the snapshot.
     */
    public DataSQLiteBackend(String jobName, JobOptions options) {
        this.jobName = jobName;
        this.stateMaxAge = options.getStateMaxAge();
        this.unit = options.getUnit();
    }

    /**
     * Rebuilds a value from a stored row. A name starting with count, contact, sum, avg, first,
     * last, max or min gets the matching aggregate entity, tested in that order; any other name
     * gets a generic fastjson parse. For example, "sum_amount" yields a SumEntity, while
     * "amount_sum" falls through to JSON.parse. An empty name returns null.
     */
    private static Object decodeState(String name, StateData stateData) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Object stateObj = null;
        AggregateStateValue stateValue = null;
        if (name.startsWith("count")) {
            stateValue = new CountAggregateFunction.CountEntity();
            stateObj = stateValue;
        } else if (name.startsWith("contact")) {
            stateValue = new ContactAggregateFunction.ContactEntity();
            stateObj = stateValue;
        } else if (name.startsWith("sum")) {
            stateValue = new SumAggregateFunction.SumEntity();
            stateObj = stateValue;
        } else if (name.startsWith("avg")) {
            stateValue = new AvgAggregateFunction.AvgEntity();
            stateObj = stateValue;
        } else if (name.startsWith("first")) {
            stateValue = new FirstAggregateFunction.FirstEntity();
            stateObj = stateValue;
        } else if (name.startsWith("last")) {
            stateValue = new LastAggregateFunction.LastEntity();
            stateObj = stateValue;
        } else if (name.startsWith("max")) {
            stateValue = new MaxAggregateFunction.MaxEntity();
            stateObj = stateValue;
        } else if (name.startsWith("min")) {
            stateValue = new MinAggregateFunction.MinEntity();
            stateObj = stateValue;
        }


        // content without JSON braces was stored as Base64-encoded gzip
        String content = stateData.content;
        // Content over 1000 characters is stored as Base64 gzip text. The Base64 alphabet has no
        // "{", so a missing brace marks a possibly compressed form; text that does not unzip is
        // kept as stored. This replaces stateData.content with the unzipped text, including on
        // cached rows.
        if (content != null && !content.contains("{")) {
            try {
                byte[] unzipped = GzipUtils.unGZip(Base64.decode(stateData.content));
                if (unzipped != null) {
                    stateData.content = new String(unzipped);
                }
            } catch (Throwable e) {
                // plain JSON without braces, keep the stored text
            }
        }

        // Aggregate entities fill themselves from the possibly unzipped text and take the row's
        // name as mName.
        if (stateObj != null) {
            stateValue.fromJSON(stateData.content);
            stateValue.mName = stateData.name;
        } else {
            // Names without a known prefix are parsed by fastjson into a generic object.
            stateObj = JSON.parse(stateData.content);
        }
        return stateObj;
    }


    /**
     * Writes one state and reports any failure instead of throwing. The state is cast to
     * ValueState without a check. The namespace column holds nameSpace.hashCode(), so namespaces
     * with equal hashes share rows.
     */
    @Override
    public void addState(String userId, Namespace nameSpace, String name, State state) {

        try {

            StateData stateData = new StateData();
            stateData.jobName = jobName;
            stateData.uid = userId;
            stateData.name = name;
            // The time series stamp takes part in the existence check below but not in the update
            // match.
            stateData.timestamp = state.getTimeSeries();
            stateData.nameSpace = nameSpace.hashCode();
            ValueState valueState = (ValueState) state;

            String stateJSON;
            // Aggregate values serialize themselves; anything else goes through fastjson.
            if (valueState.value() instanceof AggregateStateValue) {
                stateJSON = ((AggregateStateValue) valueState.value()).toJSON();
            } else {
                stateJSON = JSON.toJSONString(valueState.value());
            }

            // Only text over 1000 characters is compressed. If gzip fails, the plain JSON is
            // stored and the failure is reported; decodeState tells the two forms apart by the
            // presence of a brace.
            if (stateJSON != null && stateJSON.length() > 1000) {
                try {
                    stateJSON = Base64.encode(GzipUtils.toGzip(stateJSON.getBytes()));
                } catch (Throwable e) {
                    UEPUtils.mtBizReport("sql_gzip_fail", getClass().getSimpleName(), e);
                }
            }
            stateData.content = stateJSON;

            Dao stateDao = StateDBHelper.getInstance(ContextHolder.getContext()).getStateDao();

            // On the first write of this key in this instance, look for a row with the same
            // timestamp before choosing between insert and update.
            if (!addEntities.contains(userId + "_" + name + "_" + nameSpace.hashCode())) {
                List<StateData> stateDatas = stateDao.queryBuilder().where().eq("name", stateData.name)
                        .and().eq("uid", stateData.uid).and().eq("timestamp", stateData.timestamp)
                        .and().eq("namespace", stateData.nameSpace).and().eq("jobName", jobName).query();
                if (stateDatas == null || stateDatas.size() == 0) {
                    // A new row triggers the one-time expired-row purge, and the key is remembered
                    // so the next write for it goes straight to update.
                    stateDao.create(stateData);
                    clearExpiredStates(stateDao);
                    addEntities.add(userId + "_" + name + "_" + nameSpace.hashCode());
                } else {
                    // SelectArg binds the content as a statement argument rather than placing it
                    // in the SQL text.
                    SelectArg selectArg = new SelectArg(stateData.content);
                    UpdateBuilder ub = stateDao.updateBuilder();
                    // The match ignores timestamp: a state without a time series is stamped with
                    // its update time, which changes on every write. Aggregate periods differ by
                    // namespace, which holds the unit time.
                    Where where = ub.where().eq("name", stateData.name);
                    where.and().eq("uid", stateData.uid).and()
                            .eq("jobName", jobName).and().eq("namespace", stateData.nameSpace);
                    ub.updateColumnValue("content", selectArg);
                    ub.update();
                }
            } else {
                // For a known key, overwrite the content of every row with this job, user, name
                // and namespace, whatever its timestamp.
                SelectArg selectArg = new SelectArg(stateData.content);
                UpdateBuilder ub = stateDao.updateBuilder();
                Where where = ub.where().eq("name", stateData.name);
                where.and().eq("uid", stateData.uid).and()
                        .eq("jobName", jobName).and().eq("namespace", stateData.nameSpace);
                ub.updateColumnValue("content", selectArg);
                ub.update();

            }

            // Any write discards the shared snapshot. Because the helper's searched flag stays
            // true, later getState calls query the database directly.
            if (searchCache != null) {
                searchCache = null;
            }
        } catch (Throwable e) {
            UEPUtils.mtBizReport("sql_addsate_fail", getClass().getSimpleName(), e);
        }
    }

    @Override
    public void queryState(String userId, String name, long startTime, long endTime, List<StateStore.StateRecord> stateRecords) {

    }

    /**
     * Deletes every row of this job, user and namespace hash, across all names and timestamps. It
     * then drops the matching addEntities keys, so the next addState for them queries again before
     * writing.
     */
    @Override
    public void cleanState(boolean fixed, String userId, Namespace namespace) {
        try {
            final Dao stateDao = StateDBHelper.getInstance(ContextHolder.getContext()).getStateDao();
            DeleteBuilder db = stateDao.deleteBuilder();
            db.where().eq("jobname", jobName).and().eq("uid", userId)
                    .and().eq("namespace", namespace.hashCode());
            db.delete();
            if (addEntities != null) {
                Iterator<String> it = addEntities.iterator();
                while (it.hasNext()) {
                    String next = it.next();
                    if (next.contains(userId) && next.contains(namespace.hashCode() + "")) {
                        it.remove();
                    }
                }
            }
        } catch (Throwable e) {
            UEPUtils.mtBizReport("sql_cleansate_fail", getClass().getSimpleName(), e);
        }
    }

    /**
     * Returns the stored state for one user, namespace and name, or null when nothing is found or
     * an error occurs. It reads either the shared snapshot or the database. A state found either
     * way adds its key to addEntities, so addState will update rather than insert.
     */
    @Override
    public State getState(String userId, Namespace namespace, String name) {
        try {
            // The preload runs only while no snapshot exists and the helper has not searched yet,
            // which is once per helper lifetime unless StateDBHelper.destroy resets the flag.
            if (searchCache == null
                    && !StateDBHelper.getInstance(ContextHolder.getContext()).isSearched()) {
                try {
                    Dao stateDao = StateDBHelper.getInstance(ContextHolder.getContext()).getStateDao();
                    // The flag is set before the query, so a failed preload is not retried.
                    StateDBHelper.getInstance(ContextHolder.getContext()).setSearched(true);
                    // Loads rows of every job and user whose timestamp equals the current day,
                    // hour or week unit time.
                    List<StateData> ina = stateDao.queryBuilder().where().eq(
                            "timestamp", Utils.getUnitTime("day", null)).or().eq(
                            "timestamp", Utils.getUnitTime("hour", null)).or().eq(
                            "timestamp", Utils.getUnitTime("week", null)).query();
                    searchCache = new SearchEntity();
                    // elapsedRealtime is monotonic, so the 10-second age check is unaffected by
                    // wall-clock changes.
                    searchCache.timestamp = SystemClock.elapsedRealtime();
                    searchCache.stateDatas = ina;
                } catch (Throwable e) {
                    UEPUtils.mtBizReport("sql_presearch_fail", getClass().getSimpleName(), e);
                }
            }
            // The snapshot answers only while it is younger than 10000 ms and the unit is day or
            // hour; a miss there returns null without falling back to the database.
            if (searchCache != null
                    && SystemClock.elapsedRealtime() - searchCache.timestamp < 10000
                    && ("day".equals(unit) || "hour".equals(unit))) {
                if (searchCache.stateDatas != null && searchCache.stateDatas.size() > 0) {
                    for (StateData stateData : searchCache.stateDatas) {
                        if (userId.equals(stateData.uid) && jobName.equals(stateData.jobName)
                                && (namespace.hashCode() == stateData.nameSpace)) {
                            Object stateObj = null;
                            if (name.equals(stateData.name)) {
                                stateObj = decodeState(name, stateData);
                            }
                            if (stateObj != null) {
                                ValueState vs = null;
                                if (stateObj instanceof AggregateStateValue) {
                                    vs = new ValueState<>(AggregateStateValue.class);
                                } else {
                                    vs = new ValueState<>(JSON.class);
                                }
                                vs.update(stateObj);
                                vs.resetUpdated();
                                addEntities.add(userId + "_" + name + "_" + namespace.hashCode());
                                return vs;
                            }
                        }
                    }
                }
                return null;
            } else {
                Dao stateDao = StateDBHelper.getInstance(ContextHolder.getContext()).getStateDao();
                // Direct lookup, with the namespace compared against the string form of its hash.
                List<StateData> ina = stateDao.queryBuilder().where().eq(
                        "name", name).and().eq("jobname", jobName).and().eq("uid", userId).and().eq("namespace", String.valueOf(namespace.hashCode())).query();
                if (ina != null && ina.size() > 0) {
                    State vs = null;
                    // If several rows match, each is decoded in turn and the last one is returned.
                    for (StateData s : ina) {
                        Object stateObj = null;
                        if (name.equals(s.name)) {
                            stateObj = decodeState(name, s);
                            if (stateObj instanceof AggregateStateValue) {
                                vs = new ValueState<>(AggregateStateValue.class);
                            } else {
                                vs = new ValueState<>(JSON.class);
                            }
                            ((ValueState) vs).update(stateObj);
                            ((ValueState) vs).resetUpdated();
                            addEntities.add(userId + "_" + name + "_" + namespace.hashCode());
                        }
                    }
                    // Reads also trigger the one-time expired-row purge, but only when a row was
                    // found.
                    clearExpiredStates(stateDao);
                    return vs;
                }
            }
        } catch (Throwable e) {
            UEPUtils.mtBizReport("sql_getsate_fail", getClass().getSimpleName(), e);
        }
        return null;
    }

    /**
     * Returns every state of one user and name in this job whose timestamp is after the cutoff
     * Utils.getFromTime derives from unit and amount, with one ValueState per row; namespace is
     * not filtered. The result is an empty list when nothing matches and null if any step fails.
     */
    @Override
    public List<State> queryListState(String uid, String key, int amount) {
        try {
            long time = Utils.getFromTime(unit, amount, jobName);
            Dao stateDao = StateDBHelper.getInstance(ContextHolder.getContext()).getStateDao();
            List<StateData> ina = stateDao.queryBuilder().where().eq("name", key).and().eq("uid", uid).and().eq("jobname", jobName).and()
                    .gt("timestamp", Long.parseLong(String.valueOf(time))).query();
            List<State> stateList = new ArrayList<State>();
            if (ina != null && ina.size() > 0) {
                for (StateData s : ina) {
                    Object stateObj = decodeState(key, s);
                    ValueState vs = null;
                    if (stateObj instanceof AggregateStateValue) {
                        vs = new ValueState<>(AggregateStateValue.class);
                    } else {
                        vs = new ValueState<>(JSON.class);
                    }
                    vs.update(stateObj);
                    vs.resetUpdated();
                    stateList.add(vs);
                }
            }
            return stateList;
        } catch (Throwable e) {
            UEPUtils.mtBizReport("sql_querystatefrom_fail", getClass().getSimpleName(), e);
        }

        return null;
    }

    /**
     * Purges old rows once per instance, using a cutoff from Utils.getFromTime with unit and
     * stateMaxAge. A zero cutoff skips the purge and leaves cleanedUp false, so a later call tries
     * again; a failure also leaves it false.
     */
    private void clearExpiredStates(Dao stateDao) {
        try {
            if (!cleanedUp) {
                Long fromTime = Utils.getFromTime(this.unit, this.stateMaxAge, jobName);
                if (fromTime != 0) {
                    DeleteBuilder ub = stateDao.deleteBuilder();
                    // The or() adds rows whose timestamp is at or below Utils.getMaxTime() to the
                    // deletion.
                    ub.where().eq("jobname", jobName).and().le("timestamp", fromTime)
                            .or().le("timestamp", Utils.getMaxTime());
                    ub.delete();
                    cleanedUp = true;
                }
            }
        } catch (Throwable e) {
            UEPUtils.mtBizReport("sql_clear_fail", getClass().getSimpleName(), e);
        }
    }

    /**
     * Preloaded rows plus the elapsedRealtime at which they were loaded, used by getState's
     * 10-second freshness check.
     */
    public static class SearchEntity {
        List<StateData> stateDatas;
        long timestamp;

    }


}
