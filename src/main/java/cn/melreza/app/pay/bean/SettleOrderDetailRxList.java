/*
 * Describes one prescription line of a settled order: drug usage fields, item identifiers and
 * text, and a unit price. SettleOrderDetailPro keeps a list of these in rxList. Only itemPric is
 * numeric; the quantity and day-count values are Strings, so arithmetic with them needs parsing
 * first.
 */
package cn.melreza.app.pay.bean;

import java.io.Serializable;

public class SettleOrderDetailRxList implements Serializable {
    private String drugCntDays;
    private String drugDos;
    /**
     * Combining this price with itemCnt requires parsing: "2" parsed and multiplied by 12.5 gives
     * 25.0. A null or non-numeric itemCnt makes Double.parseDouble throw instead.
     */
    private double itemPric;


    public String getDrugFrqu() {
        return drugFrqu;
    }

    public void setDrugFrqu(String drugFrqu) {
        this.drugFrqu = drugFrqu;
    }

    public String getEmpMedcEmp() {
        return empMedcEmp;
    }

    public void setEmpMedcEmp(String empMedcEmp) {
        this.empMedcEmp = empMedcEmp;
    }

    public String getHiItem() {
        return hiItem;
    }

    public void setHiItem(String hiItem) {
        this.hiItem = hiItem;
    }

    public String getInvoItemNo() {
        return invoItemNo;
    }

    public void setInvoItemNo(String invoItemNo) {
        this.invoItemNo = invoItemNo;
    }

    /**
     * Kept as text, so fractional or unit-suffixed counts pass through unchanged, but numeric use
     * needs a parse.
     */
    public String getItemCnt() {
        return itemCnt;
    }

    public void setItemCnt(String itemCnt) {
        this.itemCnt = itemCnt;
    }

    public String getItemEmp() {
        return itemEmp;
    }

    public void setItemEmp(String itemEmp) {
        this.itemEmp = itemEmp;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemNo() {
        return itemNo;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    public String getItemSpec() {
        return itemSpec;
    }

    public void setItemSpec(String itemSpec) {
        this.itemSpec = itemSpec;
    }

    public String getProdBarc() {
        return prodBarc;
    }

    public void setProdBarc(String prodBarc) {
        this.prodBarc = prodBarc;
    }

    /**
     * These String fields stay null until their setters are called; no defaults are applied.
     */
    private String drugFrqu;
    private String empMedcEmp;
    private String hiItem;
    private String invoItemNo;
    private String itemCnt;
    private String itemEmp;
    private String itemName;
    private String itemNo;
    private String itemSpec;
    private String prodBarc;

    public void setDrugCntDays(String drugCntDays) {
        this.drugCntDays = drugCntDays;
    }

    public String getDrugDos() {
        return drugDos;
    }

    public void setDrugDos(String drugDos) {
        this.drugDos = drugDos;
    }

    public String getDrugCntDays() {
        return drugCntDays;
    }

    public double getItemPric() {
        return itemPric;
    }

    public void setItemPric(double itemPric) {
        this.itemPric = itemPric;
    }
}
