package cn.melreza.app.evoucher.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One use of the voucher code: where (app and scene) and when.
 */
public class CodeUsedItem implements MultiItemEntity {
    private String appName;
    private String sceneName;
    private String useTime;

    public String getAppName() {
        return appName;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getUseTime() {
        return useTime;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
