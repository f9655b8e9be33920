/*
 * Times named stages of one flow in a ConcurrentHashMap that the caller owns and that holds all
 * timer state. beginStage opens a stage; when the name changes, it first closes the running stage
 * through finishCurrentStage, which delegates to endStage. endStage adds the elapsed milliseconds
 * to a per-name total under the "stageTimes" key, so a name re-entered after a switch keeps
 * summing. getStages turns those totals into Stage objects, and createStageData renders them as a
 * JSON array. getTotalCost measures from a BEGIN_TIME entry the caller must put in the map, and
 * every value must have the type its cast expects.
 */
package cn.melreza.app.scheme;

import android.text.TextUtils;

import cn.melreza.app.utils.HSALogUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 阶段耗时统计工具类
 * <p>
 * 支持阶段的"继续"语义：同一个阶段可以累加耗时
 * <p>
 * 使用示例：
 * 1. 阶段可以累加（不需要调用 finishCurrentStage）：
 *    <pre>
 *    StageHelper.beginStage(map, stage1);
 *    // 执行逻辑...
 *    StageHelper.beginStage(map, stage1);  // stage1 继续，累加耗时
 *    </pre>
 * 2. 阶段切换时自动结算（beginStage 内部会调用 finishCurrentStage）：
 *    <pre>
 *    StageHelper.beginStage(map, stage1);
 *    // 执行逻辑...
 *    StageHelper.beginStage(map, stage2);  // 自动结算 stage1，开始 stage2
 *    </pre>
 */
public class StageHelper {
    /**
     * Keys into the caller's timer map; CURRENT_STAGE_NAME and CURRENT_STAGE_START_TIME are set by
     * beginStage and removed by endStage, so they describe the open stage only.
     */
    public static final String CURRENT_STAGE_NAME = "currentStageName";
    public static final String CURRENT_STAGE_START_TIME = "currentStageStartTime";
    /**
     * Read by getTotalCost as a Long of epoch milliseconds; nothing in this class writes it.
     */
    public static final String BEGIN_TIME = "beginTime";
    public static final String STAGE = "stage";
    /**
     * Set by endStage to the moment the latest stage was closed.
     */
    public static final String LAST_STAGE_TIME = "lastStageTime";

    /**
     * 开始一个阶段
     * <p>
     * 语义：
     * - 如果是继续当前阶段，记录继续信息但不重置耗时
     * - 如果是新阶段，先结算上一个阶段，再开始新阶段
     *
     * @param timerMap 计时器 Map
     * @param stageName 阶段名称
     */
    public static void beginStage(ConcurrentHashMap<String, Object> timerMap, String stageName) {
        if (timerMap == null || stageName == null) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // The "traceId" entry only labels log lines; a missing one is logged as "unknown".
        Object traceId = timerMap.get("traceId");
        String traceIdStr = traceId != null ? String.valueOf(traceId) : "unknown";

        String oldStageName = (String) timerMap.get(CURRENT_STAGE_NAME);

        // Same name as the running stage: nothing changes, so the first start time stays and the
        // interval keeps growing until the stage ends. Example: beginning A at 1000 ms, again at
        // 1200 ms, then B at 1500 ms records 500 ms for A, not 300.
        if (TextUtils.equals(stageName, oldStageName)) {
            // 继续当前阶段，不重置开始时间
            HSALogUtils.i("StageHelper", "[traceId=" + traceIdStr + "] 继续阶段: " + stageName);
        } else {
            // 开始新阶段，先结算旧阶段
            HSALogUtils.i("StageHelper", "[traceId=" + traceIdStr + "] 开始阶段: " + stageName);
            // Closes the previous stage first; with no open stage endStage returns without effect,
            // so the first call of a flow records nothing.
            finishCurrentStage(timerMap);
            // 记录新阶段开始时间
            timerMap.put(CURRENT_STAGE_NAME, stageName);
            // Stored as a boxed Long, which endStage casts back; another type under this key would
            // make that cast throw ClassCastException.
            timerMap.put(CURRENT_STAGE_START_TIME, currentTime);
        }
    }

    /**
     * 结算当前阶段
     * <p>
     * 计算当前阶段的耗时，累加到 stageTimes Map 中。
     * 如果是继续的阶段，会累加耗时。
     *
     * @param timerMap 计时器 Map
     */
    public static void endStage(ConcurrentHashMap<String, Object> timerMap) {
        if (timerMap == null) {
            return;
        }

        Object traceId = timerMap.get("traceId");
        String traceIdStr = traceId != null ? String.valueOf(traceId) : "unknown";

        String stageName = (String) timerMap.get(CURRENT_STAGE_NAME);
        Long startTime = (Long) timerMap.get(CURRENT_STAGE_START_TIME);

        // No open stage means nothing to settle, so two endStage calls in a row record the stage
        // once.
        if (stageName == null || startTime == null) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // Clamped to at least 1 ms, so a stage opened and closed in the same millisecond, or a
        // clock that stepped backwards, still shows a positive cost.
        long cost = Math.max(currentTime - startTime, 1);

        // 初始化 stage 列表
        List<Stage> stages = (List<Stage>) timerMap.get(STAGE);
        if (stages == null) {
            stages = new ArrayList<>();
            timerMap.put(STAGE, stages);
        }

        // 使用 Map 来记录阶段耗时，支持同一阶段多次进入累加
        ConcurrentHashMap<String, Long> stageTimeMap = (ConcurrentHashMap<String, Long>) timerMap.get("stageTimes");
        if (stageTimeMap == null) {
            stageTimeMap = new ConcurrentHashMap<>();
            timerMap.put("stageTimes", stageTimeMap);
        }

        // Totals are keyed by stage name, so a stage that is closed, left and re-entered sums its
        // intervals: A for 500 ms, then B, then A for 300 ms leaves A at 800.
        Long existingDuration = stageTimeMap.get(stageName);

        if (existingDuration != null) {
            existingDuration += cost; // 累加耗时
            stageTimeMap.put(stageName, existingDuration);
            
            if (cost == existingDuration) {
                HSALogUtils.i("StageHelper", "[traceId=" + traceIdStr + "] 结束阶段: " + stageName + "(" + cost + "ms)");
            } else {
                HSALogUtils.i("StageHelper", "[traceId=" + traceIdStr + "] 累加阶段: " + stageName + "(+" + cost + "ms=" + existingDuration + "ms)");
            }
        } else {
            // 首次记录
            stageTimeMap.put(stageName, cost);
            HSALogUtils.i("StageHelper", "[traceId=" + traceIdStr + "] 结束阶段: " + stageName + "(" + cost + "ms)");
        }

        // 更新最后阶段时间
        timerMap.put(LAST_STAGE_TIME, currentTime);

        // 清理当前阶段标记
        timerMap.remove(CURRENT_STAGE_NAME);
        // Removing both markers means a later beginStage with this name starts a fresh interval
        // that is added to the stored total, instead of continuing the old interval.
        timerMap.remove(CURRENT_STAGE_START_TIME);
    }

    /**
     * 结算当前阶段（公开方法，内部调用 endStage）
     * <p>
     * 计算当前阶段的耗时，累加到 stageTimes Map 中。
     * 如果是继续的阶段，会累加耗时。
     * <p>
     * 注意：
     * 1. 如果只是继续同一阶段（使用 beginStage），不需要调用此方法，耗时会自动累加
     * 2. 如果需要切换到其他阶段，调用 beginStage 时会自动先结算当前阶段，无需手动调用
     * 3. 但如果需要主动结束当前阶段而不开始新阶段，可以调用此方法
     *
     * @param timerMap 计时器 Map
     */
    public static void finishCurrentStage(ConcurrentHashMap<String, Object> timerMap) {
        // All closing logic lives in endStage; the two names behave the same.
        endStage(timerMap);
    }

    /**
     * 获取阶段列表
     *
     * @param timerMap 计时器 Map
     * @return 阶段列表
     */
    public static List<Stage> getStages(ConcurrentHashMap<String, Object> timerMap) {
        // A null map gives a new empty list, never null.
        if (timerMap == null) {
            return new ArrayList<>();
        }

        ConcurrentHashMap<String, Long> stageTimeMap = (ConcurrentHashMap<String, Long>) timerMap.get("stageTimes");
        if (stageTimeMap != null) {
            List<Stage> stages = new ArrayList<>();
            // Order follows ConcurrentHashMap iteration, not the order the stages ran, and each
            // total becomes a decimal string such as "800".
            for (Map.Entry<String, Long> entry : stageTimeMap.entrySet()) {
                stages.add(new Stage(entry.getKey(), String.valueOf(entry.getValue())));
            }
            return stages;
        }

        return new ArrayList<>();
    }

    /**
     * 获取总耗时
     *
     * @param timerMap 计时器 Map
     * @return 总耗时（毫秒）
     */
    public static long getTotalCost(ConcurrentHashMap<String, Object> timerMap) {
        if (timerMap == null) {
            return 0;
        }

        // Without BEGIN_TIME the result is 0; otherwise it is now minus BEGIN_TIME at call time,
        // which also counts time when no stage was open.
        Long beginTime = (Long) timerMap.get(BEGIN_TIME);
        if (beginTime != null) {
            return System.currentTimeMillis() - beginTime;
        }
        return 0;
    }

    /**
     * 创建阶段数据 JSON
     *
     * @param stages 阶段列表
     * @return JSON 字符串
     */
    public static String createStageData(List<Stage> stages) {
        // stages must be non-null; an empty list yields "[]". Each element becomes {"stageName":
        // ..., "cost": ...}, with cost as a JSON string because Stage keeps it as a String.
        JsonArray jsonArray = new JsonArray();
        for (Stage stage : stages) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("stageName", stage.getStageName());
            jsonObject.addProperty("cost", stage.getCost());
            jsonArray.add(jsonObject);
        }

        Gson gson = new Gson();
        return gson.toJson(jsonArray);
    }

    /**
     * 阶段信息
     */
    public static class Stage {
        /**
         * Name and cost in milliseconds, both strings, as getStages builds them.
         */
        private String stageName;
        private String cost;

        public Stage(String stageName, String cost) {
            this.stageName = stageName;
            this.cost = cost;
        }

        public String getCost() {
            return cost;
        }

        public String getStageName() {
            return stageName;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }
    }

    /**
     * 日志埋点阶段名称命名规范：stage_{大类缩写}_{动作/子模块}
     */
    public static class StageName {

        /** 路由链路阶段 */
        public static final String LINK_ROUTE = "stage_link_route";

        /** 级别校验阶段 */
        public static final String CHECK_LEVEL = "stage_check_level";

        /** 路由即将显示阶段 */
        public static final String ROUTER_WILL_DISPLAY = "stage_router_will_display";

        /** 路由已完成显示阶段 */
        public static final String ROUTER_DID_DISPLAY = "stage_router_did_display";

        /** 网页内容显示阶段 */
        public static final String WEB_CONTENT_DISPLAY = "stage_web_content_display";

        /** 网页加载完成阶段 */
        public static final String WEB_LOAD_COMPLETE = "stage_web_load_complete";

        /** 默认业务阶段 */
        public static final String BIZ_DEFAULT = "stage_biz_default";

        /** 业务场景冷启动 */
        public static final String BIZ_SCHEME_COLD = "stage_biz_scheme_cold";

        /** 业务场景热启动 */
        public static final String BIZ_SCHEME_WARM = "stage_biz_scheme_warm";
    }
}
