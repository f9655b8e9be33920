/*
 * A package name paired with an app name; both are plain strings that stay null until their
 * setters run.
 */
package cn.melreza.app.bean;

public class NavigationBean {
    private String pkgName;
    private String appName;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
