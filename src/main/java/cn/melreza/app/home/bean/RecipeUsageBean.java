/*
 * Holds one prescription usage record as plain fields with getters and setters: four double
 * fields, one string, one nested delivery record, one nested review record and a list of drug
 * lines. The three static nested classes follow the same getter and setter pattern. The drug-line
 * class also implements MultiItemEntity, so its objects can go straight into a multi-type adapter
 * from the BaseRecyclerViewAdapterHelper library. No method validates or derives anything, so
 * every getter returns exactly what its setter last stored. @Keep marks each class so code
 * shrinking does not strip or rename it.
 */
package cn.melreza.app.home.bean;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 处方使用详情
 */
@Keep
public class RecipeUsageBean {

    /**
     * The four double fields start at 0.0, so a record whose setters were never called reads as
     * zero rather than as missing, and nothing here tells the two cases apart.
     */
    private double acctPayamt;
    private double cashPayamt;
    private String fixmedinsName;
    private double hifpPayamt;
    /**
     * The nested records start as null and stay null until their setters run, so callers must
     * null-check before using the nested getters.
     */
    private RxDelvInfoBean rxDelvInfo;
    private RxPhacInfoBean rxPhacInfo;
    private double sumfee;
    /**
     * The getter returns the stored list reference itself, so changes to the returned list change
     * this record. The field is null, not empty, until it is set.
     */
    private List<RxDrugSetlInfoBean> rxDrugSetlInfo;

    public double getAcctPayamt() {
        return acctPayamt;
    }

    public void setAcctPayamt(double acctPayamt) {
        this.acctPayamt = acctPayamt;
    }

    public double getCashPayamt() {
        return cashPayamt;
    }

    public void setCashPayamt(double cashPayamt) {
        this.cashPayamt = cashPayamt;
    }

    public String getFixmedinsName() {
        return fixmedinsName;
    }

    public void setFixmedinsName(String fixmedinsName) {
        this.fixmedinsName = fixmedinsName;
    }

    public double getHifpPayamt() {
        return hifpPayamt;
    }

    public void setHifpPayamt(double hifpPayamt) {
        this.hifpPayamt = hifpPayamt;
    }

    public RxDelvInfoBean getRxDelvInfo() {
        return rxDelvInfo;
    }

    public void setRxDelvInfo(RxDelvInfoBean rxDelvInfo) {
        this.rxDelvInfo = rxDelvInfo;
    }

    public RxPhacInfoBean getRxPhacInfo() {
        return rxPhacInfo;
    }

    public void setRxPhacInfo(RxPhacInfoBean rxPhacInfo) {
        this.rxPhacInfo = rxPhacInfo;
    }

    public double getSumfee() {
        return sumfee;
    }

    public void setSumfee(double sumfee) {
        this.sumfee = sumfee;
    }

    public List<RxDrugSetlInfoBean> getRxDrugSetlInfo() {
        return rxDrugSetlInfo;
    }

    /**
     * A null argument is accepted, after which getRxDrugSetlInfo returns null again.
     */
    public void setRxDrugSetlInfo(List<RxDrugSetlInfoBean> rxDrugSetlInfo) {
        this.rxDrugSetlInfo = rxDrugSetlInfo;
    }

    /**
     * 配送信息
     */
    @Keep
    public static class RxDelvInfoBean {
        /**
         * All five fields are strings, including cpltTime, so any time value is kept as text that
         * this class never parses or range-checks.
         */
        private String delvDist;
        private String delvEntpName;
        private String delverName;
        private String delverTel;
        private String cpltTime;

        public String getDelvDist() {
            return delvDist;
        }

        public void setDelvDist(String delvDist) {
            this.delvDist = delvDist;
        }

        public String getDelvEntpName() {
            return delvEntpName;
        }

        public void setDelvEntpName(String delvEntpName) {
            this.delvEntpName = delvEntpName;
        }

        public String getDelverName() {
            return delverName;
        }

        public void setDelverName(String delverName) {
            this.delverName = delverName;
        }

        public String getDelverTel() {
            return delverTel;
        }

        public void setDelverTel(String delverTel) {
            this.delverTel = delverTel;
        }

        public String getCpltTime() {
            return cpltTime;
        }

        public void setCpltTime(String cpltTime) {
            this.cpltTime = cpltTime;
        }
    }

    /**
     * 审方信息
     */
    @Keep
    public static class RxPhacInfoBean {
        /**
         * Every field here is a string, and rxChkTime, like the delivery class's time field, stays
         * unparsed text.
         */
        private String dspeerName;
        private String pharName;
        private String rchkPharName;
        private String rxChkOpnn;
        private String rxChkTime;

        public String getDspeerName() {
            return dspeerName;
        }

        public void setDspeerName(String dspeerName) {
            this.dspeerName = dspeerName;
        }

        public String getPharName() {
            return pharName;
        }

        public void setPharName(String pharName) {
            this.pharName = pharName;
        }

        public String getRchkPharName() {
            return rchkPharName;
        }

        public void setRchkPharName(String rchkPharName) {
            this.rchkPharName = rchkPharName;
        }

        public String getRxChkOpnn() {
            return rxChkOpnn;
        }

        public void setRxChkOpnn(String rxChkOpnn) {
            this.rxChkOpnn = rxChkOpnn;
        }

        public String getRxChkTime() {
            return rxChkTime;
        }

        public void setRxChkTime(String rxChkTime) {
            this.rxChkTime = rxChkTime;
        }
    }

    /**
     * 配送药品明细
     */
    @Keep
    public static class RxDrugSetlInfoBean implements MultiItemEntity {
        /**
         * drugTotlcnt is an int while pric and sumamt are doubles. Each setter stores its argument
         * unchanged, and nothing here computes one value from the others.
         */
        private String drugDosform;
        private String drugGenname;
        private String drugProdname;
        private String drugSpec;
        private int drugTotlcnt;
        private double pric;
        private double sumamt;

        public String getDrugDosform() {
            return drugDosform;
        }

        public void setDrugDosform(String drugDosform) {
            this.drugDosform = drugDosform;
        }

        public String getDrugGenname() {
            return drugGenname;
        }

        public void setDrugGenname(String drugGenname) {
            this.drugGenname = drugGenname;
        }

        public String getDrugProdname() {
            return drugProdname;
        }

        public void setDrugProdname(String drugProdname) {
            this.drugProdname = drugProdname;
        }

        public String getDrugSpec() {
            return drugSpec;
        }

        public void setDrugSpec(String drugSpec) {
            this.drugSpec = drugSpec;
        }

        public int getDrugTotlcnt() {
            return drugTotlcnt;
        }

        public void setDrugTotlcnt(int drugTotlcnt) {
            this.drugTotlcnt = drugTotlcnt;
        }

        public double getPric() {
            return pric;
        }

        public void setPric(double pric) {
            this.pric = pric;
        }

        public double getSumamt() {
            return sumamt;
        }

        public void setSumamt(double sumamt) {
            this.sumamt = sumamt;
        }


        /**
         * Every drug line reports view type 0, so a multi-type adapter given these items maps them
         * all to whatever layout is registered for type 0.
         */
        @Override
        public int getItemType() {
            return 0;
        }

        /**
         * This field sits after getItemType but behaves like the others, staying null until
         * setPrdrName is called.
         */
        private String prdrName;

        public String getPrdrName() {
            return prdrName;
        }

        public void setPrdrName(String prdrName) {
            this.prdrName = prdrName;
        }
    }
}
