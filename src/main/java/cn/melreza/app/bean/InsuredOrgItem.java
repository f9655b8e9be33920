/*
 * One organisation row for a multi-item list, with status constants for insuStas and two string
 * forms of the code and name.
 */
package cn.melreza.app.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class InsuredOrgItem implements MultiItemEntity , Serializable {
    public static final String TERMINATED = "4";
    public static final String INSURED = "1";
    public static final String UNINSURED = "0";
    /**
     * Has the same value as HsaDiffplaceConfig.DEFAULT_UNINSURANCE_CODE.
     */
    public static final String NONE = "000000";
    private String orgCode;
    private String orgName;
    /**
     * flag 参保标识:1-参保 0-未参保,
     */
    private String insuStas;

    public String getInsuStas() {
        return insuStas;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    public void setInsuStas(String insuStas) {
        this.insuStas = insuStas;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    /**
     * Leaves out insuStas, so two items that differ only in status print the same.
     */
    @Override
    public String toString() {
        return "InsuredOrgItem{" +
                "orgCode:'" + orgCode + '\'' +
                ", orgName:'" + orgName + '\'' +
                '}';
    }

    /**
     * Renames the fields on output: orgCode goes out as areaCode and orgName as regionName, each
     * in single quotes and unescaped. For example, orgCode "A1" and orgName "B" give
     * {areaCode:'A1',regionName:'B'}.
     */
    public String getJsonString(){
        return "{areaCode:'" + orgCode + '\'' +
                ",regionName:'" + orgName + '\'' +
                '}';
    }

    
}
