/*
 * Models one paged result as three count strings and a list of MisBill groups, each MisBill
 * holding a month, a total amount string and nested MisRecord.MisItem entries. Counts and amounts
 * are strings, so callers parse them and must handle null or non-numeric text. Only the nested
 * MisItem is Serializable; MisRecord and MisBill are not.
 */
package cn.melreza.app.evoucher.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * function: 就诊纪录
 */
public class MisRecord {
    /**
     * 总数量
     */
    private String totalCount;
    /**
     * 分页总数
     */
    private String totalCountPage;
    /**
     * 每条长度
     */
    private String len;
    /**
     * Each MisBill groups entries under one month; the list is null until setBills runs.
     */
    private List<MisBill> bills;

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getTotalCountPage() {
        return totalCountPage;
    }

    public void setTotalCountPage(String totalCountPage) {
        this.totalCountPage = totalCountPage;
    }

    public String getLen() {
        return len;
    }

    public void setLen(String len) {
        this.len = len;
    }

    public List<MisBill> getBills() {
        return bills;
    }

    public void setBills(List<MisBill> bills) {
        this.bills = bills;
    }


    /**
     * Static, so instances need no enclosing MisRecord; totalAmount is a string and nothing here
     * checks it against the sum of the totalFee values in list.
     */
    public static class MisBill {
        /**
         * 月份
         */
        private String month;
        /**
         * 就诊记录
         */
        private List<MisItem> list;
        /**
         * 总金额
         */
        private String totalAmount;

        /**
         * Inside MisRecord the simple name MisItem resolves to the nested class below, not to the
         * top-level MisItem in this package, because a member type shadows a same-package type.
         */
        public List<MisItem> getList() {
            return list;
        }

        public void setList(List<MisItem> list) {
            this.list = list;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

    }

    /**
     * Serializable and static, so Java serialization of one entry writes only its six strings and
     * needs no enclosing MisRecord.
     */
    public static class MisItem implements MultiItemEntity, Serializable {
        /**
         * 单号
         */
        private String billSn;
        /**
         * 科室
         */
        private String deptName;
        /**
         * 平台返回id
         */
        private String hopVoucherId;
        /**
         * 交易时间
         */
        private String transTime;
        /**
         * 总费用
         */
        private String totalFee;
        /**
         * 医院
         */
        private String hospitalName;

        public String getHospitalName() {
            return hospitalName;
        }

        public void setHospitalName(String hospitalName) {
            this.hospitalName = hospitalName;
        }

        public String getBillSn() {
            return billSn;
        }

        public void setBillSn(String billSn) {
            this.billSn = billSn;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getHopVoucherId() {
            return hopVoucherId;
        }

        public void setHopVoucherId(String hopVoucherId) {
            this.hopVoucherId = hopVoucherId;
        }

        public String getTotalFee() {
            return totalFee;
        }

        public void setTotalFee(String totalFee) {
            this.totalFee = totalFee;
        }

        public String getTransTime() {
            return transTime;
        }

        public void setTransTime(String transTime) {
            this.transTime = transTime;
        }

        /**
         * Every entry reports type 0, so all entries share whatever layout is registered for that
         * type.
         */
        @Override
        public int getItemType() {
            return 0;
        }
    }
}
