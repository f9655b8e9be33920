package com.alipay.mobile.monitor.track.tracker.config;

/**
 * The torch switches: IPV pages, black-listed events, spms whose exposures are logged, and the
 * longest ext info of a torch log.
 */
public interface TorchConfig {
    boolean isIPVPage(String eventId);

    boolean isInTorchBlackList(String eventId);

    boolean isInTorchExpoSpmList(String spm);

    int getTorchLogExtInfoMaxLength();
}
