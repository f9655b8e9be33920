/*
 * Wraps one page of organization results as a list and an independent total, with Organization
 * adding its code, name and type fields to the shared map point and reporting item type 2.
 */
package cn.melreza.app.bean.map;

import androidx.annotation.Keep;

import java.util.ArrayList;

@SuppressWarnings("unused")
@Keep
public class OrganizationBean {

    /**
     * Null until setList runs; setList stores the given list, and setTotal does not check it
     * against the list size.
     */
    private ArrayList<Organization> list;
    private int total;

    public ArrayList<Organization> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public OrganizationBean setList(ArrayList<Organization> list) {
        this.list = list;
        return this;
    }

    public OrganizationBean setTotal(int total) {
        this.total = total;
        return this;
    }

    @Keep
    public static class Organization extends BaseMapBean {
        /**
         * 系统编码
         */
        private String hiSysEmpCode;
        /**
         * 是否开通电子凭证
         */
        private String openElec;
        /**
         * 经办机构名称
         */
        private String optinsName;
        /**
         * 经办机构类型
         */
        private String orguntType;
        /**
         * 经办机构类型名称
         */
        private String orguntTypeName;

        public String getHiSysEmpCode() {
            return hiSysEmpCode;
        }

        /**
         * Returned as the raw string; unlike Hospital and Pharmacy this class has no enableElec
         * check, so a caller that needs a yes/no compares it with Elec.enable.
         */
        public String getOpenElec() {
            return openElec;
        }

        public String getOptinsName() {
            return optinsName;
        }

        public String getOrguntType() {
            return orguntType;
        }

        public String getOrguntTypeName() {
            return orguntTypeName;
        }

        /**
         * May be null when optinsName was never set.
         */
        @Override
        public String getShowName() {
            return getOptinsName();
        }

        public void setHiSysEmpCode(String hiSysEmpCode) {
            this.hiSysEmpCode = hiSysEmpCode;
        }

        public void setOpenElec(String openElec) {
            this.openElec = openElec;
        }

        public void setOptinsName(String optinsName) {
            this.optinsName = optinsName;
        }

        public void setOrguntType(String orguntType) {
            this.orguntType = orguntType;
        }

        public void setOrguntTypeName(String orguntTypeName) {
            this.orguntTypeName = orguntTypeName;
        }

        /**
         * 2 keeps organizations apart from hospitals (0) and pharmacies (1) in the adapter.
         */
        @Override
        public int getItemType() {
            return 2;
        }
    }
}
