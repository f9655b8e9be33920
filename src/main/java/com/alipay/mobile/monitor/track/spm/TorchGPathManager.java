package com.alipay.mobile.monitor.track.spm;

/**
 * Where the torch guide paths are published for the spm tracker (and, through the chinfo
 * provider, for other processes): the full path, the default path, and the provider that gives a
 * page's snapshot of them.
 */
public class TorchGPathManager {
    private static final TorchGPathManager INSTANCE = new TorchGPathManager();

    private volatile String torchGPath;
    private volatile String defaultGPath;
    private volatile ITorchGPathProvider torchGPathProvider;

    public static TorchGPathManager getInstance() {
        return INSTANCE;
    }

    public void setTorchGPath(String torchGPath) {
        this.torchGPath = torchGPath;
    }

    public void setDefaultGPath(String defaultGPath) {
        this.defaultGPath = defaultGPath;
    }

    public String getTorchGPath() {
        return torchGPath;
    }

    /** The path of IPV pages is the full torch path. */
    public String getIPVTorchGPath() {
        return torchGPath;
    }

    public String getDefaultTorchGPath() {
        return defaultGPath;
    }

    public String getTorchGPathCache() {
        return torchGPath;
    }

    public String getDefaultGPathCache() {
        return defaultGPath;
    }

    public ITorchGPathProvider getTorchGPathProvider() {
        return torchGPathProvider;
    }

    public void setTorchGPathProvider(ITorchGPathProvider provider) {
        torchGPathProvider = provider;
    }

    public String getTorchGPathSnapshot(String pageToken, String spm) {
        ITorchGPathProvider provider = torchGPathProvider;
        return provider == null ? null : provider.getTorchGPath(pageToken, spm, false);
    }

    public String getDefaultGPathSnapshot(String pageToken, String spm) {
        ITorchGPathProvider provider = torchGPathProvider;
        return provider == null ? null : provider.getTorchGPath(pageToken, spm, true);
    }
}
