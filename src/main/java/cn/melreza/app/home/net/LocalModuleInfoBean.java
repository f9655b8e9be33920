/*
 * Extends NewModuleBean with an appInfo LocalServerItemBean behind a plain getter and setter, and
 * @Keep stops code shrinking from removing or renaming the class.
 */
package cn.melreza.app.home.net;

import androidx.annotation.Keep;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.bean.LocalServerItemBean;

@Keep
public class LocalModuleInfoBean extends NewModuleBean  {
    private LocalServerItemBean appInfo;

    public LocalServerItemBean getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(LocalServerItemBean appInfo) {
        this.appInfo = appInfo;
    }
}
