/*
 * Holds the extra data for a route of link type "3": a download flag, icon, application name, mini
 * program app id, version, area name and a uni-app page, on top of the common RouteData fields.
 * The constructor fixes the inherited parts, so every instance gets a fresh empty ExtParams, no
 * callback and no sub key. Four static factories build the object and then pass any trace id
 * through setTraceId, which keeps the generated id when given null. The overloads without a trace
 * id delegate to the ones that take it.
 */
package cn.melreza.app.scheme.model;

import cn.melreza.router.ExtParams;

public class RegionalRouteData extends RouteData{

    private final boolean needDownload;
    private final String icon;
    private final String applicationName;
    private final String miniProgramAppId;
    private final String version;
    private final String areaName;
    private final String uniAppPage;

    /**
     * The parameter order puts areaName before uniAppPage, while the factories take traceId
     * between version and areaName, so keep call sites aligned when adding arguments.
     */
    public RegionalRouteData(String biz, String url, int checkLevel,
                              boolean needDownload, String icon, String applicationName,
                              String miniProgramAppId, String version, String areaName, String uniAppPage) {
        super(biz, url, "3", checkLevel, new ExtParams(), null, null);

        this.needDownload = needDownload;
        this.icon = icon;
        this.applicationName = applicationName;
        this.miniProgramAppId = miniProgramAppId;
        this.version = version;
        this.areaName = areaName;
        this.uniAppPage = uniAppPage;
    }

    public static RegionalRouteData createRegionalRoute(String biz, String url,
                                              int checkLevel,
                                              boolean needDownload, String icon,
                                              String applicationName, String miniProgramAppId,
                                              String version, String areaName) {
        // The null fills the traceId position of the ten-argument overload, after version and
        // before areaName.
        return createRegionalRoute(biz, url, checkLevel, needDownload, icon, applicationName, miniProgramAppId,
                version, null, areaName);
    }

    public static RegionalRouteData createRegionalRoute(String biz, String url,
                                              int checkLevel,
                                              boolean needDownload, String icon,
                                              String applicationName, String miniProgramAppId,
                                              String version, String traceId, String areaName) {
        // Routes built here store an empty string, not null, as their uni-app page, so
        // getUniAppPage never returns null for them.
        RegionalRouteData regionalRouteData = new RegionalRouteData(biz, url, checkLevel, needDownload,
                icon, applicationName, miniProgramAppId, version, areaName, "");
        // Applied after construction so that a non-null id replaces the one generated in the
        // RouteData constructor.
        regionalRouteData.setTraceId(traceId);
        return regionalRouteData;
    }

    public static RegionalRouteData createRegionalRouteWithUniappPage(String biz, String url,
                                              int checkLevel,
                                              boolean needDownload, String icon,
                                              String applicationName, String miniProgramAppId,
                                              String version, String areaName, String uniAppPage) {
        // Passes a null traceId. setTraceId only skips null, so here the generated
        // id is kept.
        return createRegionalRouteWithUniappPage(biz, url, checkLevel, needDownload, icon, applicationName, miniProgramAppId,
                version, null, areaName, uniAppPage);
    }

    public static RegionalRouteData createRegionalRouteWithUniappPage(String biz, String url,
                                              int checkLevel,
                                              boolean needDownload, String icon,
                                              String applicationName, String miniProgramAppId,
                                              String version,  String traceId, String areaName,
                                              String uniAppPage) {
        // Unlike createRegionalRoute, the given uniAppPage is stored as passed, including null.
        RegionalRouteData regionalRouteData = new RegionalRouteData(biz, url, checkLevel, needDownload,
                icon, applicationName, miniProgramAppId, version, areaName, uniAppPage);
        regionalRouteData.setTraceId(traceId);
        return regionalRouteData;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getIcon() {
        return icon;
    }

    public String getMiniProgramAppId() {
        return miniProgramAppId;
    }

    public String getUniAppPage() {
        return uniAppPage;
    }

    public String getVersion() {
        return version;
    }

    public boolean isNeedDownload() {
        return needDownload;
    }

    @Override
    public String toString() {
        // Prints the regional fields and then the parent's text, which adds url, link type, check
        // level, trace id, extras and callback; area name and uni-app page are not part of the
        // output.
        return "RegionalRouteData{" +
                "needDownload=" + needDownload +
                ", icon='" + icon + '\'' +
                ", applicationName='" + applicationName + '\'' +
                ", miniProgramAppId='" + miniProgramAppId + '\'' +
                ", version='" + version + '\'' +
                ", " + super.toString() +
                '}';
    }
}
