/*
 * Gathers tracking settings from remote config keys into several holder objects and answers
 * tracking queries by delegating to them. There are five holders: SPM tracker, behavior tracker,
 * torch, SPM contact and boolean flags. loadConfigs fills the SPM tracker and behavior tracker
 * holders; loadTorchConfigs fills the torch and contact holders and then tries to subscribe this
 * object to ConfigService changes. Most query methods run the matching loader the first time their
 * holder is still null, while isCloneAd, isOffline and isSwitchedManualEvent just answer false
 * until a load has happened. onConfigChange pushes new values only into holders that already
 * exist, so change callbacks arrive only after registerConfigListener has succeeded.
 */
package com.alipay.mobile.monitor.track.tracker.config;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.phone.wallet.spmtracker.ITrackConfig;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.base.config.SimpleConfigGetter;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.monitor.track.spm.SpmUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class TrackConfigImpl implements ITrackConfig, ConfigService.ConfigChangeListener, TrackConfig {
    /**
     * Filled by loadConfigs from spm_behavior_tracker, antlog_spm_contact_white_list and
     * antlog_check_spm_not_tracker; null until the first load.
     */
    private BehaviorTrackerConfigImpl behaviorTrackerConfig;
    /**
     * Set to true only when a listener was actually added, so the contact blacklist queries keep
     * retrying registration until it succeeds.
     */
    private boolean listenerRegistered = false;
    /**
     * Created in loadTorchConfigs rather than loadConfigs, so init alone leaves it null.
     */
    private SpmContactConfigImpl spmContactConfig;
    /**
     * Created eagerly because setBoolConfig and setContext use it without a null check.
     */
    private SpmTrackerBoolConfig spmTrackerBoolConfig = new SpmTrackerBoolConfigImpl();
    /**
     * Filled by loadConfigs from antlog_spmtracker_config, antlog_spm_offline_config and
     * spmtracker_ad_rules.
     */
    private SpmTrackerConfigImpl spmTrackerConfig;
    /**
     * Filled by loadTorchConfigs; a new instance replaces the old one on every call of that
     * loader.
     */
    private TorchConfigImpl torchConfig;

    /**
     * Both holders are created before any config read, so they are non-null after this returns
     * even if a read throws; existing instances are reused, so a second call refreshes them in
     * place.
     */
    private void loadConfigs() {
        if (this.spmTrackerConfig == null) {
            this.spmTrackerConfig = new SpmTrackerConfigImpl();
        }
        if (this.behaviorTrackerConfig == null) {
            this.behaviorTrackerConfig = new BehaviorTrackerConfigImpl();
        }
        try {
            String antlogSpmTrackerConfig = SimpleConfigGetter.INSTANCE.getConfig("antlog_spmtracker_config");
            LoggerFactory.getTraceLogger().debug("TrackConfigImpl", "antlogSpmTrackerConfig=" + antlogSpmTrackerConfig);
            // An empty or missing value is skipped, which leaves the holder's current or default
            // state unchanged.
            if (!TextUtils.isEmpty(antlogSpmTrackerConfig)) {
                this.spmTrackerConfig.update(antlogSpmTrackerConfig);
            }
            // Unlike the other keys, these two values are passed on even when empty or null, so
            // the holder decides what an absent value means.
            this.spmTrackerConfig.updateSpmOfflineList(SimpleConfigGetter.INSTANCE.getConfig("antlog_spm_offline_config"));
            this.spmTrackerConfig.updateAdCloneConfig(SimpleConfigGetter.INSTANCE.getConfig("spmtracker_ad_rules"));
        } catch (SecurityException e) {
            LoggerFactory.getTraceLogger().debug("TrackConfigImpl", "SimpleConfigGetter getConfig error, config key = antlog_spmtracker_config");
            e.printStackTrace();
        }
        // Guarded separately so a SecurityException in the SPM group does not skip the behavior
        // group, and the reverse.
        try {
            String behaviorTrackConfig = SimpleConfigGetter.INSTANCE.getConfig("spm_behavior_tracker");
            LoggerFactory.getTraceLogger().debug("TrackConfigImpl", "behaviorTrackConfig=" + behaviorTrackConfig);
            if (!TextUtils.isEmpty(behaviorTrackConfig)) {
                this.behaviorTrackerConfig.update(behaviorTrackConfig);
            }
            String spmContactWhiteList = SimpleConfigGetter.INSTANCE.getConfig("antlog_spm_contact_white_list");
            LoggerFactory.getTraceLogger().debug("TrackConfigImpl", "spmContactWhiteList=" + spmContactWhiteList);
            if (!TextUtils.isEmpty(spmContactWhiteList)) {
                this.behaviorTrackerConfig.updateSpmContactWhiteList(spmContactWhiteList);
            }
            String spmInsertParamsToExinfo4 = SimpleConfigGetter.INSTANCE.getConfig("spm_insert_params_to_exinfo4");
            LoggerFactory.getTraceLogger().debug("TrackConfigImpl", "spmInsertParamsToExinfo4=" + spmInsertParamsToExinfo4);
            if (!TextUtils.isEmpty(spmInsertParamsToExinfo4)) {
                SpmUtils.updateInsertParamsConfig(spmInsertParamsToExinfo4);
            }
            String switchedManualEvents = SimpleConfigGetter.INSTANCE.getConfig("antlog_check_spm_not_tracker");
            LoggerFactory.getTraceLogger().debug("TrackConfigImpl", "switchedManualEvents=" + switchedManualEvents);
            if (!TextUtils.isEmpty(switchedManualEvents)) {
                this.behaviorTrackerConfig.updateSwitchedManualEvents(switchedManualEvents);
            }
        } catch (SecurityException e) {
            LoggerFactory.getTraceLogger().debug("TrackConfigImpl", "SimpleConfigGetter getConfig error, config key = spm_behavior_tracker");
            e.printStackTrace();
        }
    }

    /**
     * Builds fresh torch and contact holders on each call, discarding earlier state. Exceptions
     * from getConfig are not caught here, unlike in loadConfigs.
     */
    private void loadTorchConfigs() {
        this.torchConfig = new TorchConfigImpl();
        String torchGPathIPVPagesConfig = SimpleConfigGetter.INSTANCE.getConfig("ipv_page_spm_config");
        LoggerFactory.getTraceLogger().debug("TrackConfigImpl", "torchGPathIPVPagesConfig=" + torchGPathIPVPagesConfig);
        if (!TextUtils.isEmpty(torchGPathIPVPagesConfig)) {
            // Passes a null ConfigService at load time; onConfigChange passes the looked-up
            // service for the same key.
            this.torchConfig.update(torchGPathIPVPagesConfig, null);
        }
        String torchBlackList = SimpleConfigGetter.INSTANCE.getConfig("torch_gpath_balck_spma_list");
        LoggerFactory.getTraceLogger().debug("TrackConfigImpl", "torch_gpath_balck_spma_list=" + torchBlackList);
        if (!TextUtils.isEmpty(torchBlackList)) {
            this.torchConfig.updateTorchBlackList(torchBlackList);
        }
        String torchExpoSpmList = SimpleConfigGetter.INSTANCE.getConfig("torch_expo_spm_list");
        if (!TextUtils.isEmpty(torchExpoSpmList)) {
            this.torchConfig.updateTorchExpoSpmList(torchExpoSpmList);
        }
        String torchLogExtInfoMaxLength = SimpleConfigGetter.INSTANCE.getConfig("torch_log_ext_info_max_length");
        if (!TextUtils.isEmpty(torchLogExtInfoMaxLength)) {
            this.torchConfig.updateTorchLogExinfoMaxLength(torchLogExtInfoMaxLength);
        }
        // The contact holder is loaded here too, which is why the contact blacklist queries call
        // loadTorchConfigs.
        this.spmContactConfig = new SpmContactConfigImpl();
        String spmContactConfig = SimpleConfigGetter.INSTANCE.getConfig("antlog_spm_contact_config");
        if (!TextUtils.isEmpty(spmContactConfig)) {
            this.spmContactConfig.update(spmContactConfig);
        }
        // Registration comes last, after every torch and contact holder exists, so a callback
        // arriving afterwards finds them built.
        registerConfigListener();
    }

    /**
     * Does nothing if the launcher is not yet initialized or no ConfigService is found;
     * listenerRegistered then stays false and a later call can try again.
     */
    private void registerConfigListener() {
        if (LauncherApplicationAgent.isInited()) {
            ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
            if (configService != null) {
                configService.addConfigChangeListener(this);
                this.listenerRegistered = true;
            }
        }
    }

    /**
     * Always false; no config key is consulted.
     */
    @Override
    public boolean disableTorchGPath() {
        return false;
    }

    /**
     * The lazy pattern used by the getters: if the holder is null, loadConfigs builds both the SPM
     * and behavior holders, so the dereference that follows cannot see null.
     */
    @Override
    public boolean enableBizClickDelay() {
        if (this.behaviorTrackerConfig == null) {
            loadConfigs();
        }
        return this.behaviorTrackerConfig.enableBizClickDelay();
    }

    @Override
    public boolean enableNebulaSpmBehavior() {
        if (this.spmTrackerConfig == null) {
            loadConfigs();
        }
        return this.spmTrackerConfig.enableNebulaSpmBehavior();
    }

    @Override
    public int getGPathMaxItemCount() {
        if (this.spmTrackerConfig == null) {
            loadConfigs();
        }
        return this.spmTrackerConfig.getGPathMaxItemCount();
    }

    @Override
    public int getGPathMaxLength() {
        if (this.spmTrackerConfig == null) {
            loadConfigs();
        }
        return this.spmTrackerConfig.getGPathMaxLength();
    }

    /**
     * Maps to the holder's getGPathSCMMaxLength.
     */
    @Override
    public int getGPathMaxScmLength() {
        if (this.spmTrackerConfig == null) {
            loadConfigs();
        }
        return this.spmTrackerConfig.getGPathSCMMaxLength();
    }

    /**
     * Lists the keys whose changes onConfigChange handles. antlog_check_spm_not_tracker and
     * torch_log_ext_info_max_length are read by the loaders but absent here and in the switch, so
     * their values come only from a load.
     */
    @Override
    public List<String> getKeys() {
        return Arrays.asList("spm_behavior_tracker", "antlog_spmtracker_config", "ipv_page_spm_config", "torch_gpath_balck_spma_list", "torch_expo_spm_list", "antlog_spm_offline_config", "spmtracker_ad_rules", "antlog_spm_contact_white_list", "antlog_spm_contact_config", "spm_insert_params_to_exinfo4");
    }

    @Override
    public SpmTrackerBoolConfig getSpmTrackerBoolConfig() {
        return this.spmTrackerBoolConfig;
    }

    /**
     * Reads the SPM tracker holder, not torchConfig, unlike getTorchLogExtInfoMaxLength below.
     */
    @Override
    public int getTorchExtMaxLength() {
        if (this.spmTrackerConfig == null) {
            loadConfigs();
        }
        return this.spmTrackerConfig.getGPathExtMaxLength();
    }

    /**
     * A null torchConfig triggers loadTorchConfigs, which also rebuilds the contact holder and
     * attempts listener registration.
     */
    @Override
    public int getTorchLogExtInfoMaxLength() {
        if (this.torchConfig == null) {
            loadTorchConfigs();
        }
        return this.torchConfig.getTorchLogExtInfoMaxLength();
    }

    @Override
    public int getTorchStackMaxRemainHours() {
        if (this.spmTrackerConfig == null) {
            loadConfigs();
        }
        return this.spmTrackerConfig.getTorchStackMaxRemainHours();
    }

    /**
     * A null contact holder means loadTorchConfigs has not run. That run also rebuilds torchConfig
     * as a side effect.
     */
    @Override
    public boolean inSpmContactBlackList(String spm, String type) {
        if (this.spmContactConfig == null) {
            loadTorchConfigs();
        }
        // Retries registration on every query while earlier attempts failed, for example because
        // the launcher was not initialized when the holders were first loaded.
        if (!this.listenerRegistered) {
            registerConfigListener();
        }
        return this.spmContactConfig.inBlackList(spm, type);
    }

    @Override
    public boolean inSpmContactBlackList(String spm, Map<String, String> params) {
        if (this.spmContactConfig == null) {
            loadTorchConfigs();
        }
        if (!this.listenerRegistered) {
            registerConfigListener();
        }
        return this.spmContactConfig.inBlackList(spm, params);
    }

    /**
     * The contact whitelist lives in the behavior tracker holder (loadConfigs), while the
     * blacklist lives in the separate contact holder (loadTorchConfigs).
     */
    @Override
    public boolean inSpmContactWhiteList(String spm) {
        if (this.behaviorTrackerConfig == null) {
            loadConfigs();
        }
        return this.behaviorTrackerConfig.inSpmContactList(spm);
    }

    /**
     * Eagerly loads only the SPM and behavior holders; the torch and contact holders stay lazy and
     * no listener is registered here.
     */
    @Override
    public void init() {
        loadConfigs();
    }

    /**
     * Does not trigger a load; it answers false until some other call has built spmTrackerConfig.
     */
    @Override
    public boolean isCloneAd(Behavor behavor) {
        SpmTrackerConfigImpl spmTrackerConfigImpl = this.spmTrackerConfig;
        if (spmTrackerConfigImpl != null) {
            return spmTrackerConfigImpl.needClone(behavor);
        }
        return false;
    }

    /**
     * Like the other torch queries, this triggers loadTorchConfigs on first use.
     */
    @Override
    public boolean isIPVPage(String eventId) {
        if (this.torchConfig == null) {
            loadTorchConfigs();
        }
        return this.torchConfig.isIPVPage(eventId);
    }

    @Override
    public boolean isInNebulaSpmBehaviorBlackList(String spmId) {
        if (this.spmTrackerConfig == null) {
            loadConfigs();
        }
        return this.spmTrackerConfig.isInNebulaSpmBehaviorBlackList(spmId);
    }

    @Override
    public boolean isInTorchBlackList(String eventId) {
        if (this.torchConfig == null) {
            loadTorchConfigs();
        }
        return this.torchConfig.isInTorchBlackList(eventId);
    }

    @Override
    public boolean isInTorchExpoSpmList(String spm) {
        if (this.torchConfig == null) {
            loadTorchConfigs();
        }
        return this.torchConfig.isInTorchExpoSpmList(spm);
    }

    /**
     * Like isCloneAd, this never loads and answers false before the first loadConfigs.
     */
    @Override
    public boolean isOffline(String spm, String offlineType) {
        SpmTrackerConfigImpl spmTrackerConfigImpl = this.spmTrackerConfig;
        if (spmTrackerConfigImpl != null) {
            return spmTrackerConfigImpl.isOffline(spm, offlineType);
        }
        return false;
    }

    /**
     * Never loads; it answers false until loadConfigs has run, for example via init.
     */
    @Override
    public boolean isSwitchedManualEvent(String spm, String eventId) {
        BehaviorTrackerConfigImpl behaviorTrackerConfigImpl = this.behaviorTrackerConfig;
        if (behaviorTrackerConfigImpl != null) {
            return behaviorTrackerConfigImpl.isSwitchedManualEvent(spm, eventId);
        }
        return false;
    }

    @Override
    public boolean isTorchJudgeClickSpm() {
        if (this.spmTrackerConfig == null) {
            loadConfigs();
        }
        return this.spmTrackerConfig.isTorchJudgeClickSpm();
    }

    /**
     * Each case updates only a holder that already exists. A change for an unbuilt holder is
     * dropped, but that holder reads the current value when it is later loaded.
     */
    @Override // com.alipay.mobile.base.config.ConfigService.ConfigChangeListener
    public void onConfigChange(String key, String value) {
        LoggerFactory.getTraceLogger().debug("TrackConfigImpl", "onConfigChange, " + key + "=" + value);
        // The service is looked up on every callback; only the ipv_page_spm_config case uses it.
        ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        // Only null is ignored. An empty string still reaches the holders, unlike in the loaders,
        // which skip empty values.
        if (value == null) {
            return;
        }
        switch (key) {
            case "spm_behavior_tracker":
                BehaviorTrackerConfigImpl behaviorTrackerConfigImpl = this.behaviorTrackerConfig;
                if (behaviorTrackerConfigImpl != null) {
                    behaviorTrackerConfigImpl.update(value);
                    return;
                }
                return;
            case "ipv_page_spm_config":
                TorchConfigImpl torchConfigImpl = this.torchConfig;
                if (torchConfigImpl != null) {
                    torchConfigImpl.update(value, configService);
                    return;
                }
                return;
            case "torch_gpath_balck_spma_list":
                TorchConfigImpl torchConfigImpl2 = this.torchConfig;
                if (torchConfigImpl2 != null) {
                    torchConfigImpl2.updateTorchBlackList(value);
                    return;
                }
                return;
            case "antlog_spmtracker_config":
                SpmTrackerConfigImpl spmTrackerConfigImpl = this.spmTrackerConfig;
                if (spmTrackerConfigImpl != null) {
                    spmTrackerConfigImpl.update(value);
                    return;
                }
                return;
            case "antlog_spm_offline_config":
                SpmTrackerConfigImpl spmTrackerConfigImpl2 = this.spmTrackerConfig;
                if (spmTrackerConfigImpl2 != null) {
                    spmTrackerConfigImpl2.updateSpmOfflineList(value);
                    return;
                }
                return;
            case "spmtracker_ad_rules":
                SpmTrackerConfigImpl spmTrackerConfigImpl3 = this.spmTrackerConfig;
                if (spmTrackerConfigImpl3 != null) {
                    spmTrackerConfigImpl3.updateAdCloneConfig(value);
                    return;
                }
                return;
            case "antlog_spm_contact_white_list":
                BehaviorTrackerConfigImpl behaviorTrackerConfigImpl2 = this.behaviorTrackerConfig;
                if (behaviorTrackerConfigImpl2 != null) {
                    behaviorTrackerConfigImpl2.updateSpmContactWhiteList(value);
                    return;
                }
                return;
            case "torch_expo_spm_list":
                TorchConfigImpl torchConfigImpl3 = this.torchConfig;
                if (torchConfigImpl3 != null) {
                    torchConfigImpl3.updateTorchExpoSpmList(value);
                    return;
                }
                return;
            // Goes to static state in SpmUtils, so it applies whether or not any holder has been
            // built.
            case "spm_insert_params_to_exinfo4":
                SpmUtils.updateInsertParamsConfig(value);
                break;
            case "antlog_spm_contact_config":
                SpmContactConfigImpl spmContactConfigImpl = this.spmContactConfig;
                if (spmContactConfigImpl != null) {
                    spmContactConfigImpl.update(value);
                    return;
                }
                return;
            // Any other key is ignored.
            default:
                return;
        }
    }

    /**
     * Recreates the boolean holder if it is null. setBoolConfig and setContext below have no such
     * guard and depend on the field initializer.
     */
    @Override
    public boolean queryBoolConfig(String key, boolean defaultValue) {
        if (this.spmTrackerBoolConfig == null) {
            this.spmTrackerBoolConfig = new SpmTrackerBoolConfigImpl();
        }
        return this.spmTrackerBoolConfig.queryBoolConfig(key, defaultValue);
    }

    @Override
    public void setBoolConfig(String key, boolean value) {
        this.spmTrackerBoolConfig.setBoolConfig(key, value);
    }

    @Override
    public void setContext(Context context) {
        this.spmTrackerBoolConfig.setContext(context);
    }

    /**
     * An external push of the offline list; it is ignored if loadConfigs has not yet built the SPM
     * holder.
     */
    @Override
    public void updateSpmOfflineList(String spmOfflineListConfig) {
        SpmTrackerConfigImpl spmTrackerConfigImpl = this.spmTrackerConfig;
        if (spmTrackerConfigImpl != null) {
            spmTrackerConfigImpl.updateSpmOfflineList(spmOfflineListConfig);
        }
    }
}
