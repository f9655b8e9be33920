/*
 * Accumulates stay time for the app as a whole and for scenes, where each scene is a type plus a
 * code: the spm part before the first dot, a configured full spm, or the app id. onPageEvent keeps
 * timing on the current scene of each type, switches to another scene when the key changes, stops
 * timing when the key is empty, and pushes the page onto pageEvents under its sub page token.
 * recordPageEvent closes timing on the event's scenes, pops its token from pageEvents, and
 * restarts timing when an older page is left on top. updateStayTime adds capped time deltas to the
 * record's own stayTime, and reset clears the startup and scene fields.
 */
package com.alipay.mobile.behaviorcenter;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mobile.torch.TorchGPath;
import com.alipay.mobile.uep.config.UEPSceneTimeConfig;
import com.alipay.mobile.uep.event.UEPAppInEvent;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AlipayActionRecord {
    @JSONField(name = "lastUpDateTime")
    public long lastUpDateTime = 0;
    @JSONField(name = "bootStart")
    public boolean bootStart = false;
    @JSONField(name = "startupType")
    public String startupType;
    @JSONField(name = "startUpId")
    public String startUpId;
    @JSONField(name = "stayTime")
    public long stayTime;
    @JSONField(name = "startTime")
    public long startTime;
    @JSONField(name = "scenes")
    public List<SceneRecord> scenes = new ArrayList<>();

    /**
     * 唯一值,可以合并场景的记录,避免出现很多次数相同的场景
     */
    public List<SceneRecord> filteredScenes = new ArrayList<>();

    /**
     * Current scene for each of the three types; onPageEvent compares the new key with these to
     * decide between updating and switching, and reset sets them to null.
     */
    private SceneRecord spmAScene;
    private SceneRecord appScene;
    private SceneRecord spmABScene;

    /**
     * Set by the first updateStayTime call and not cleared by reset; only toString reads it.
     */
    private long firstTime = 0;
    /**
     * While null, every enable, block-list and custom-scene check is skipped, so recording runs
     * unconditionally.
     */
    UEPSceneTimeConfig config = null;

    private static final String TYPE_SPMA = "spmA";
    private static final String TYPE_SPMAB = "spmAB";
    private static final String TYPE_APPID = "appid";

    /**
     * Keeps in filteredScenes only records whose code is one of six fixed values and removes the
     * rest in place; stepping i back after a removal keeps the shifted next element from being
     * skipped. Records stay in scenes, so a dropped code seen again gets a fresh record from
     * getOrCreateScene and appears in scenes a second time.
     */
    private void filterScenes(){
        for(int i = 0; i < filteredScenes.size(); i++){
            SceneRecord s = filteredScenes.get(i);
            if(!s.sceneCode.equals("20000001") && !s.sceneCode.equals("a14") && !s.sceneCode.equals("a315")
                    && !s.sceneCode.equals("a2321") && !s.sceneCode.equals("a21") && !s.sceneCode.equals("a18")){
                filteredScenes.remove(i);
                i--;
            }
        }
    }

    /**
     * Open pages in push order, keyed by sub page token; onPageEvent skips empty or already
     * present tokens, so each stored token is non-empty and unique.
     */
    private List<UEPPageEvent> pageEvents = new ArrayList<>();
    public final void setStartTime(long startTime){
        this.startTime = startTime;
    }

    /**
     * 记录页面的停留，只记录topapp和top的页面的停留，不记录下面的页面
     * @param pageEvent
     */
    public final void recordPageEvent(UEPPageEvent pageEvent){
        // Mirrors onPageEvent's three steps but only closes timing: the event's scene is looked up
        // or created, and recordSceneEvent adds elapsed time up to the event timestamp and stops
        // the clock when the scene holds the same sub page token.
        if(null != config && !config.isEnable()){
            //disabled
            return;
        }

        // Custom scenes match the full spm, not its prefix. The current-scene fields are not
        // reassigned here even when the key differs; the other record is only looked up and
        // closed.
        if(null != config && null != config.getCustomScenes() && config.getCustomScenes().size()>0){
            String key = pageEvent.getSpm();
            if(!TextUtils.isEmpty(key) && config.getCustomScenes().contains(key)){
                if( spmABScene != null ){
                    if(spmABScene.sceneCode.equals(key)){
                        //如果切换后的page还是原来的；只需要更新最后一次Subtoken即可
                        recordSceneEvent(spmABScene, pageEvent);
                    }else{
                        recordSceneEvent(getSpmABScene(key), pageEvent);
                    }
                }else {
                    recordSceneEvent(getSpmABScene(key), pageEvent);
                }
            }
        }

        String spmKey = getPageSpmPrefix(pageEvent);
        if(!TextUtils.isEmpty(spmKey)) {
            if( spmAScene != null ){
                if(spmAScene.sceneCode.equals(spmKey)){
                    //如果切换后的page还是原来的；只需要更新最后一次Subtoken即可
                    recordSceneEvent(spmAScene, pageEvent);
                }else{
                    recordSceneEvent(getSpmAScene(spmKey), pageEvent);
                }
            }else {
                recordSceneEvent(getSpmAScene(spmKey), pageEvent);
            }
        }

        if(!TextUtils.isEmpty(pageEvent.getAppId())) {
            String appIdKey = pageEvent.getAppId();
            if(appScene != null ){
                if(appIdKey.equals(appScene.sceneCode)){
                    //如果切换后的page还是原来的；只需要更新最后一次Subtoken即可
                    recordSceneEvent(appScene, pageEvent);
                }else{
                    recordSceneEvent(getAppScene(appIdKey), pageEvent);
                }
            }else{
                recordSceneEvent(getAppScene(appIdKey), pageEvent);
            }
        }
        // 1 在pageevents中移除所有此token的页面
        // 2 若还存在其余的page event item, 取最后一个page 更新scene
        long lastPopTime = 0;
        // Removes every stored page with this sub page token and remembers the latest removed
        // timestamp; a null token matches nothing.
        for(int i = 0; i < pageEvents.size(); i++){
            if(pageEvent.getSubPageToken() != null && pageEvent.getSubPageToken().equals(pageEvents.get(i).getSubPageToken())){
                if(lastPopTime < pageEvents.get(i).getTimestamp()){
                    lastPopTime = pageEvents.get(i).getTimestamp();
                }
                pageEvents.remove(i);
                i--;
            }
        }
        // Example: pages A (t=100) and B (t=200) are stored, and B is recorded at t=300. B is
        // popped with lastPopTime 200; A remains with 100 < 200, so the spmA scene for A's spm
        // prefix restarts timing at 300. The app scene here uses the incoming event's app id.
        if(pageEvents.size() > 0) {
            UEPPageEvent lastevent = pageEvents.get(pageEvents.size() - 1);
            // 这时候需要更新一下最后一个page, 然后更新scene
            if(lastPopTime > 0 && lastPopTime > lastevent.getTimestamp()) {
                String spm = getPageSpmPrefix(lastevent);
                if (!TextUtils.isEmpty(spm)) {
                    spmAScene = getSpmAScene(spm);
                    SceneRecord.startRecordTiming(spmAScene, pageEvent.getTimestamp());
                }
                String appid = pageEvent.getAppId();
                if(!TextUtils.isEmpty(appid)) {
                    appScene = getAppScene(appid);
                    SceneRecord.startRecordTiming(appScene, pageEvent.getTimestamp());
                }
            }
        }
    }



    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("staytime:").append(stayTime);
        s.append(",boot start:").append(bootStart);
        s.append(",startup:").append(startupType);
        s.append(",firsttime:").append(firstTime);
        s.append(",update time: ").append(lastUpDateTime);
        // Math.random() is uniform in [0,1), so scene details are appended on roughly one call in
        // five; an exception while formatting them is swallowed, and the header fields are still
        // returned.
        double factor = Math.random();
        try {
            //按概率输出场景明细
            if (factor > 0.8f && scenes != null) {
                s.append("|");
                for (SceneRecord sr : scenes) {
                    s.append(sr.toString());
                }
            }
        } catch (Throwable e){}
        return s.toString();
    }

    /**
     * 更新本次统计的停留时间，如果页面退出，将页面上次更新的时间为0，如果直接切进不更新之前的时间
     *
     * @param current
     */
    public final void updateStayTime(long current, boolean isAppOut) {
        if (firstTime == 0) {
            firstTime = current;
        }
        if (this.lastUpDateTime != 0) {
            // Example: lastUpDateTime 10000 and current 55000 give a diff of 45000, which is
            // capped to 10000. A diff of -2000 is subtracted as is, while -5000 counts as 0.
            long diff = current - lastUpDateTime;
            //考虑到系统时间被改

            if (diff > 30 * 1000) {
                //超过30s按照10s计算
                diff = 10 * 1000;
            } else if (diff < -3000) {
                diff = 0;
            }

            // Clamps the total so that a negative step cannot push it below 0.
            if ((this.stayTime += diff) < 0) {
                this.stayTime = 0;
            }
        }
        // After app out the baseline is dropped, so the next call sets a new baseline without
        // adding the time spent away.
        if (isAppOut) {
            lastUpDateTime = 0;
        } else {
            lastUpDateTime = current;
        }
    }

    /**
     * 标识boot start被触发
     */
    public final void markBootStart() {
        bootStart = true;
    }

    /**
     * Only app-in events change the startup fields; any other event type is ignored.
     */
    public final void applyAppInEvent(UEPEvent event) {
        if (event instanceof UEPAppInEvent) {
            startupType = ((UEPAppInEvent) event).getSubType();
            startUpId = ((UEPAppInEvent) event).getStartupId();
        }
    }

    /**
     * firstTime, lastUpDateTime, config and pageEvents keep their values here.
     */
    public final void reset() {
        bootStart = false;
        startupType = null;
        startUpId = null;
        stayTime = 0;
        startTime = 0;
        this.scenes = new ArrayList<>();
        filteredScenes = new ArrayList<>();
        spmAScene = null;
        appScene = null;
        spmABScene = null;
    }

    /**
     * Returns the segment before the first dot only when there are at least two segments:
     * "a1.b2.c3" gives "a1" and "a1" gives null. split drops trailing empty segments, so "a1."
     * also gives null, while ".b2" gives an empty string, which callers treat as no key.
     */
    private static String getSpmPrefix(String spm){
        String[] keys = spm.split("\\.");
        if (keys.length > 1) {
            return keys[0];
        }else{
            return null;
        }
    }
    /**
     * 获取页面spm的a位
     * @param pageEvent
     * @return
     */
    private static String getPageSpmPrefix(UEPPageEvent pageEvent){
        if(!TextUtils.isEmpty(pageEvent.getSpm())) {
            return getSpmPrefix(pageEvent.getSpm());
        }
        return null;
    }


    /**
     * 删除对应pageToken的page item.
     * 没有的话也不影响
     * @param pageEvent
     */
    public final void removePageEvent(UEPPageEvent pageEvent){
        if(null != config && !config.isEnable()){
            //disabled
            return;
        }
        // Matches on the page token, not the sub page token that onPageEvent and recordPageEvent
        // use. The event's page token must be non-null because equals is called on it.
        for(int i = 0; i < pageEvents.size(); i++){
            if(pageEvent.getPageToken().equals(pageEvents.get(i).getPageToken())){
                pageEvents.remove(i);
                i--;
            }
        }
    }

    /**
     * 设置动态的场景
     *
     * @param pageEvent
     */
    private void updateScene(SceneRecord sceneRecord, UEPPageEvent pageEvent){
        //spmA过滤
        if(sceneRecord.sceneType.equals(AlipayActionRecord.TYPE_SPMA)
                && null != config && null != config.getBlockSPM()
                &&config.getBlockSPM().size() > 0){
            // Block lists are checked against the event's full spm or app id, not the scene code.
            // A blocked page leaves the scene's token and timing untouched.
            if(config.getBlockSPM().contains(pageEvent.getSpm())){
                return;
            }
        }else if(sceneRecord.sceneType.equals(AlipayActionRecord.TYPE_APPID)
                && null != config && null != config.getBlockAppIds()
                && config.getBlockAppIds().size() > 0) {
            //appId 过滤
            if(config.getBlockAppIds().contains(pageEvent.getAppId())){
                return;
            }
        }

        // Storing the token lets a later recordSceneEvent with the same sub page token stop this
        // scene's clock. startRecordTiming then folds any running interval into stayTime before
        // restarting from the event timestamp.
        SceneRecord.setRecordSubPageToken(sceneRecord, pageEvent.getSubPageToken());
        SceneRecord.startRecordTiming(sceneRecord, pageEvent.getTimestamp());

        // 首页时只保留指定的场景
        if("20000001".equals(pageEvent.getAppId())) {
            // Runs after timing has started, so the scene just updated is also dropped from
            // filteredScenes when its code is not among the kept values.
            filterScenes();
        }
    }

    /**
     * Does a linear scan of filteredScenes only, matching both type and code; on a miss it builds
     * a new record and adds it to both lists.
     */
    private SceneRecord getOrCreateScene(String sceneType, String sceneCode) {
        for(SceneRecord sr : filteredScenes){
            if(sr.sceneType.equals(sceneType) && sceneCode.equals(sr.sceneCode)){
                return sr;
            }
        }

        SceneRecord sceneRecord = new SceneRecord();
        sceneRecord.sceneCode = sceneCode;
        sceneRecord.sceneType = sceneType;

        // The same seven parameter names are registered under six keys and passed to TorchGPath to
        // produce the record's gPath.
        String[] param = new String[]{"sessionId", "pageSeq", "startupid", "params", "appSession", "token", "clickSeq"};
        Map<String, String[]> params = new HashMap<>();
        params.put("P", param);
        params.put("C", param);
        params.put("S", param);
        params.put("A", param);
        params.put("SS", param);
        params.put("SC", param);

        sceneRecord.gPath = TorchGPath.getInstance().getSimpleDefaultGPath(params);
        scenes.add(sceneRecord);
        filteredScenes.add(sceneRecord);
        return sceneRecord;
    }

    /**
     * Adds time up to the event timestamp and stops timing if the scene holds this sub page token,
     * then clears the token-matched flag when the tokens agree.
     */
    private static void recordSceneEvent(SceneRecord sceneRecord, UEPPageEvent pageEvent){
        SceneRecord.updateRecordSubPage(sceneRecord, pageEvent.getSubPageToken(), pageEvent.getTimestamp());
        SceneRecord.clearRecordSubPageToken(sceneRecord, pageEvent.getSubPageToken());
    }

    /**
     * 分别获取app,spm值对应的场景
     * @param appId
     * @return
     */
    private SceneRecord getAppScene(String appId) {
        return getOrCreateScene(AlipayActionRecord.TYPE_APPID, appId);
    }

    private SceneRecord getSpmAScene(String spmA) {
        return getOrCreateScene(AlipayActionRecord.TYPE_SPMA, spmA);
    }

    private SceneRecord getSpmABScene(String spmA) {
        return getOrCreateScene(AlipayActionRecord.TYPE_SPMAB, spmA);
    }

    /**
     * 切换场景的逻辑封装
     * @param sceneRecord
     * @param pageEvent
     * @param sceneType
     * @param sceneCode
     */
    private void switchScene(SceneRecord sceneRecord, UEPPageEvent pageEvent, String sceneType, String sceneCode) {
        // The old scene is stopped before the field is replaced, so its stayTime ends at the
        // switch timestamp; unless blocked, the new scene starts from the same instant.
        SceneRecord.stopRecordTiming(sceneRecord, pageEvent.getTimestamp());
        sceneRecord = getOrCreateScene(sceneType, sceneCode);
        if (TYPE_SPMA.equals(sceneType)) {
            spmAScene = sceneRecord;
        } else if ((TYPE_APPID.equals(sceneType))) {
            appScene = sceneRecord;
        }else if((TYPE_SPMAB.equals(sceneType))){
            spmABScene = sceneRecord;
        }
        if (sceneRecord != null) {
            updateScene(sceneRecord, pageEvent);
        }
    }

    public final void onPageEvent(UEPPageEvent pageEvent){
        // Handles each type in turn: an empty key stops the current scene's clock, the same key
        // restarts it in place, a different key switches scenes, and with no current scene one is
        // found or created.
        if(null != config && !config.isEnable()){
            //disabled
            return;
        }

        // A non-empty spm outside the custom list leaves the current spmAB scene and its timing as
        // they are.
        if(null != config && null != config.getCustomScenes() && config.getCustomScenes().size()>0){
            String key = pageEvent.getSpm();
            if(TextUtils.isEmpty(key) ){
                if( spmABScene != null ) {
                    SceneRecord.stopRecordTiming(spmABScene, pageEvent.getTimestamp());
                }
            }else if(config.getCustomScenes().contains(key)) {
                if( spmABScene != null ){
                    if(spmABScene.sceneCode.equals(key)){
                        updateScene(spmABScene, pageEvent);
                    }else{
                        switchScene(spmABScene, pageEvent, TYPE_SPMAB, key);
                    }
                }else {
                    spmABScene = getSpmABScene(key);
                    updateScene(spmABScene, pageEvent);
                }
            }
        }


        String key = getPageSpmPrefix(pageEvent);
        if (TextUtils.isEmpty(key)) {
            if( spmAScene != null ){
                SceneRecord.stopRecordTiming(spmAScene, pageEvent.getTimestamp());
            }
        } else {
            if( spmAScene != null ){
                if(spmAScene.sceneCode.equals(key)){
                    updateScene(spmAScene, pageEvent);
                }else{
                    switchScene(spmAScene, pageEvent, TYPE_SPMA, key);
                }
            }else {
               spmAScene = getSpmAScene(key);
               updateScene(spmAScene, pageEvent);
            }
        }
        String appId = pageEvent.getAppId();
        if (TextUtils.isEmpty(appId)) {
            if( appScene != null ){
                SceneRecord.stopRecordTiming(appScene, pageEvent.getTimestamp());
            }
        } else {
            if(appScene != null ){
                if(appId.equals(appScene.sceneCode)){
                    updateScene(appScene, pageEvent);

                }else{
                    switchScene(appScene, pageEvent, TYPE_APPID, appId);

                }
            }else{
                appScene = getAppScene(appId);
                updateScene(appScene, pageEvent);
            }
        }
        // Only pages with a sub page token are stacked for recordPageEvent to pop.
        if(TextUtils.isEmpty(pageEvent.getSubPageToken()) ){
            return;
        }
        for(UEPPageEvent event : pageEvents){
            if (event.getSubPageToken().equals(pageEvent.getSubPageToken())) {
                return;
            }
        }

        //相同subPageToken的页面不会重复压进去
        pageEvents.add(pageEvent);
    }

    /**
     * Time accumulator for one scene; equality and hash use only type and code.
     */
    public static class SceneRecord{
        @JSONField(name = "sceneType")
        public String sceneType = null;
        @JSONField(name = "sceneCode")
        public String sceneCode = null;
        @JSONField(name = "stayTime")
        public long stayTime = 0;
        /**
         * Start of the interval being timed; 0 means there is no start, so no elapsed time is
         * counted.
         */
        private long lastTimestamp;
        private boolean timing;
        private String subPageToken;
        private boolean tokenMatched;
        @JSONField(name = "gpath")
        public String gPath;
        @Override
        public boolean equals(Object o) {
            if (this == o) { return true; }
            if (o == null || getClass() != o.getClass()) { return false; }
            SceneRecord that = (SceneRecord) o;
            return Objects.equals(sceneType, that.sceneType) && Objects.equals(sceneCode, that.sceneCode);
        }
        @Override
        public int hashCode() {
            return Objects.hash(sceneType, sceneCode);
        }

        public static void startRecordTiming(SceneRecord sceneRecord, long startTime){
            sceneRecord.startTiming(startTime);
        }

        public static void stopRecordTiming(SceneRecord sceneRecord, long endTime){
            sceneRecord.stopTiming(endTime);
        }

        /**
         * 停止计时并累加停留时间
         * @param timestamp
         */
        private void stopTiming(long timestamp){
            // Example: lastTimestamp 1000 and a stop at 1600 add 600, while a gap of 0, 1 or a
            // negative gap adds nothing. Timing is off afterwards in every case.
            if(timing && lastTimestamp != 0) {
                long bt = timestamp - lastTimestamp;
                if (bt > 1) {
                    this.stayTime += bt;
                }
                lastTimestamp = timestamp;
            }
            timing = false;
        }

        private void startTiming(long startTime){
            // Starting while already timing closes the running interval first, so a restart loses
            // no time; lastTimestamp is then moved to startTime in every case.
            if(timing && lastTimestamp != 0) {
                long bt = startTime - lastTimestamp;
                if (bt > 1) {
                    this.stayTime += bt;
                }
            }
            lastTimestamp = startTime;
            timing = true;
        }

        /**
         * 设置一个token用于匹配page event
         * @param subPageToken
         */
        private void setSubPageToken(String subPageToken){
            this.subPageToken = subPageToken;
            this.tokenMatched = true;
        }

        public static void setRecordSubPageToken(SceneRecord sceneRecord, String subPageToken){
            sceneRecord.setSubPageToken(subPageToken);
        }




        /**
         * 清除本次匹配的token
         * @param subPageToken
         */
        private void clearSubPageToken(String subPageToken){
            if(!TextUtils.isEmpty(subPageToken)) {
                if (subPageToken.equals(this.subPageToken)) {
                    //之前没有设置过，在这里就不生效
                    tokenMatched = false;
                }
            }
        }

        public static void clearRecordSubPageToken(SceneRecord sceneRecord, String subPageToken ){
            sceneRecord.clearSubPageToken(subPageToken);
        }

        /**
         * 累加停留时间，token一致时关闭计时
         * @param subPageToken
         * @param beforeTime
         */
        private void updateSubPageTiming(String subPageToken, long beforeTime){
            // Accumulates the same way as stopTiming, but the clock keeps running unless
            // subPageToken equals the stored token.
            if(timing && lastTimestamp != 0) {
                long bt = beforeTime - lastTimestamp;
                if (bt > 1) {
                    this.stayTime += bt;
                }
                lastTimestamp = beforeTime;
            }

            if(subPageToken != null && subPageToken.equals(this.subPageToken) ){
                //token 一致关闭计时
                timing = false;
                return ;
            }
        }

        public static void updateRecordSubPage(SceneRecord sceneRecord, String subPageToken, long beforeTime){
            sceneRecord.updateSubPageTiming(subPageToken, beforeTime);
        }
        /**
         * Prints code and stayTime only, with each entry ending in a bar so the outer toString can
         * concatenate them.
         */
        @Override
        public String toString() {
            return sceneCode + ":" + stayTime + "|";
        }
    }
}
