// Stand-in for CheckVersionLib (com.allenliu.versionchecklib): holds the mission being run.
package com.allenliu.versionchecklib.v2.builder;

public class BuilderManager {
    private static final BuilderManager INSTANCE = new BuilderManager();
    private DownloadBuilder downloadBuilder;

    public static BuilderManager getInstance() {
        return INSTANCE;
    }

    public DownloadBuilder getDownloadBuilder() {
        return downloadBuilder;
    }

    void setDownloadBuilder(DownloadBuilder downloadBuilder) {
        this.downloadBuilder = downloadBuilder;
    }
}
