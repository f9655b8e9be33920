/*
 * Carries update information for a new app version, and toClientUpgradeRes converts it into the
 * ClientUpgradeRes upgrade model. updateState takes one of the STATUS_UPDATE_ constants. The
 * conversion copies only the version, download URL, notes, size and checksum fields.
 */
package cn.melreza.app.common.entity;

import androidx.annotation.Keep;

import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import java.io.Serializable;

/**
 * 更新版本信息类<br>
 * 主要是<br>
 * newVersion 最新版本号<br>
 * updateState 更新状态标志<br>
 * upgradeVersion 更新包版本号
 * content 最新更新内容<br>
 * url 最新更新路径<br>
 */
@Keep
@SuppressWarnings("all")
public class NewVersionInfo implements Serializable {

    /**
     * A fixed serial ID keeps serialized instances readable after the class's fields change.
     */
    private static final long serialVersionUID = -5047940853127404443L;

    /**
     * 0:无需更新
     */
    public static final int STATUS_UPDATE_NO_NEED = 0;
    /**
     * 1:页面提示更新
     */
    public static final int STATUS_UPDATE_SUGGEST = 1;
    /**
     * 2:强制更新
     */
    public static final int STATUS_UPDATE_CONSTRAINT = 2;
    /**
     * 3:一次更新，覆盖安装
     */
    public static final int STATUS_UPDATE_ONCE = 3;

    /**
     * 提成版本号
     */
    public String version;

    /**
     * 最新版本号
     */
    public String newVersion;

    /**
     * 最新更新包版本号
     */
    public String upgradeVersion;

    /**
     * 更新状态标志<br>
     * 详细说明请看：<br>
     * {@link #STATUS_UPDATE_NO_NEED}<br>
     * {@link #STATUS_UPDATE_SUGGEST}<br>
     * {@link #STATUS_UPDATE_CONSTRAINT}
     */
    public int updateState;

    /**
     * 最新更新内容
     */
    public String content;

    /**
     * 标题
     */
    public String title;

    /**
     * 最新更新路径
     */
    public String url;

    /**
     * 安装包文件大小
     */
    public String newVersionSize;
    /**
     * 安装包文件 FULLMD5码
     */
    public String fullMd5;


    /**
     * 转换成通用版本信息
     */
    public ClientUpgradeRes toClientUpgradeRes() {
        // version, title and updateState are not copied, so the result carries no update status.
        ClientUpgradeRes res = new ClientUpgradeRes();
        res.newestVersion = newVersion;
        res.upgradeVersion = upgradeVersion;
        res.downloadURL = url;
        res.guideMemo = content;
        // newVersionSize must be a plain integer string such as "1048576". A null, empty or
        // non-numeric value such as "12MB" makes parseLong throw NumberFormatException out of this
        // method.
        res.fileSize = Long.parseLong(newVersionSize);
        res.fullMd5 = fullMd5;
        return res;
    }

}
