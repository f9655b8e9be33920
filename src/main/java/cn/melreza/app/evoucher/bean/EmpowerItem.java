package cn.melreza.app.evoucher.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * A channel the voucher is authorised to: its id, name, type ("01".."05") and the time of the grant.
 */
public class EmpowerItem implements MultiItemEntity, Serializable {
    private String chnlId;
    private String chnlName;
    private String appChnlType;
    private String authTime;

    public String getChnlId() {
        return chnlId;
    }

    public String getChnlName() {
        return chnlName;
    }

    public String getAppChnlType() {
        return appChnlType;
    }

    public String getAuthTime() {
        return authTime;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
