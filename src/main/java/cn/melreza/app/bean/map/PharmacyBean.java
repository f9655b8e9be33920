/*
 * Wraps one page of retail pharmacy results as a list and a separate total, with Pharmacy adding
 * its code, name, drug scope and electronic flag to the shared map point; it is shown by
 * rtalPhacName and uses item type 1.
 */
package cn.melreza.app.bean.map;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.ArrayList;

@SuppressWarnings("unused")
@Keep
public class PharmacyBean {

    /**
     * Null until setList runs, and total is kept apart from the list size.
     */
    private ArrayList<Pharmacy> list;
    private int total;

    public ArrayList<Pharmacy> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public PharmacyBean setList(ArrayList<Pharmacy> list) {
        this.list = list;
        return this;
    }

    public PharmacyBean setTotal(int total) {
        this.total = total;
        return this;
    }

    @Keep
    public static class Pharmacy extends BaseMapBean {

        /**
         * 药品经营范围
         */
        private String drugBizScp;
        /**
         * 是否开通电子凭证
         */
        private String openElec;
        /**
         * 零售药店代码
         */
        private String rtalPhacCode;
        /**
         * 零售药店名称
         */
        private String rtalPhacName;

        /**
         * TextUtils.equals accepts a null openElec and returns false for it; only the exact string
         * "1" yields true.
         */
        public boolean enableElec() {
            return TextUtils.equals(Elec.enable, openElec);
        }

        public String getDrugBizScp() {
            return drugBizScp;
        }

        public String getOpenElec() {
            return openElec;
        }

        public String getRtalPhacCode() {
            return rtalPhacCode;
        }

        public String getRtalPhacName() {
            return rtalPhacName;
        }

        /**
         * Null when rtalPhacName was never set.
         */
        @Override
        public String getShowName() {
            return getRtalPhacName();
        }

        public void setDrugBizScp(String drugBizScp) {
            this.drugBizScp = drugBizScp;
        }

        public void setOpenElec(String openElec) {
            this.openElec = openElec;
        }

        public void setRtalPhacCode(String rtalPhacCode) {
            this.rtalPhacCode = rtalPhacCode;
        }

        public void setRtalPhacName(String rtalPhacName) {
            this.rtalPhacName = rtalPhacName;
        }

        /**
         * 1 sits between hospitals (0) and organizations (2); reusing either value would mix row
         * layouts.
         */
        @Override
        public int getItemType() {
            return 1;
        }
    }
}
