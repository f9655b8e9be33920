/*
 * Holds one filing record: raw codes and their display names, such as chkFlag with chkFlagName,
 * plus a list of nested Hospital entries. It implements MultiItemEntity with a fixed type 0, so
 * OpenRecordListAdapter can show it with its single registered layout. The adapter reads chkFlag,
 * outFilType and filPsnType to choose labels and button visibility; it does not use the name
 * fields for status. Every field can be null until set, and no setter validates its input.
 */
package cn.melreza.app.personal.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import constants.ChkFlags;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class BeiAnOpenRecordBean implements MultiItemEntity, Serializable {

    private String addr;
    private String applyOpspSetFlag;
    private String applyOpspSetFlagName;
    private String certType;
    private String certTypeName;
    private String certno;
    /**
     * The adapter reads this flag: "1" and "5" show as opened, "4" and "6" as closed, and anything
     * else as a failure. This class does not check the value against the annotation.
     */
    @ChkFlags.ChkFlag
    private String chkFlag;
    /**
     * The adapter's status label is built from chkFlag, not from this name, so changing this field
     * does not change the row's status text.
     */
    private String chkFlagName;
    private String coner;
    private String dataVer;
    private String erFlag;
    private String erFlagName;
    private String failRea;
    private String filAppySn;
    private String filBegndate;
    private String filEnddate;
    /**
     * Only the exact string "self" counts as the user's own filing in getFilPsnTypeText.
     */
    private String filPsnType;
    private String filUndoAppySn;
    private String insuTypeName;
    private String insuplcAdmdvs;
    private String insuplcAdmdvsName;
    private String insutype;
    private String mdtrtareaAdmdvs;
    private String mdtrtareaAdmdvsName;
    /**
     * The annotation lists "09" and "10", but the field accepts any string, and the adapter only
     * tests for "09".
     */
    @OutFilType
    private String outFilType;

    private String outFilTypeName;
    private String prcsReflFlag;
    private String prcsReflFlagName;
    private String psnName;
    private String reflinFixmedinsName;
    private String reflinFixmedinsNo;
    private String submitTime;
    private String tel;
    private String trafoutFixmedinsName;
    private String trafoutFixmedinsNo;


    /**
     * The field is declared as ArrayList, which is Serializable, and Hospital is Serializable too.
     * Together they keep the whole record serializable.
     */
    private ArrayList<Hospital> fixmedinsList;

    public String getAddr() {
        return addr;
    }

    public String getApplyOpspSetFlag() {
        return applyOpspSetFlag;
    }

    public String getApplyOpspSetFlagName() {
        return applyOpspSetFlagName;
    }

    public String getCertType() {
        return certType;
    }

    public String getCertTypeName() {
        return certTypeName;
    }

    public String getCertno() {
        return certno;
    }

    public String getChkFlag() {
        return chkFlag;
    }

    public String getChkFlagName() {
        return chkFlagName;
    }

    public String getConer() {
        return coner;
    }

    public String getDataVer() {
        return dataVer;
    }

    public String getErFlag() {
        return erFlag;
    }

    public String getErFlagName() {
        return erFlagName;
    }

    public String getFailRea() {
        return failRea;
    }

    public String getFilAppySn() {
        return filAppySn;
    }

    public String getFilBegndate() {
        return filBegndate;
    }

    public String getFilEnddate() {
        return filEnddate;
    }

    public String getFilPsnType() {
        return filPsnType;
    }

    /**
     * Returns "自己" only when filPsnType equals "self" exactly. Null, "" or "SELF" all return "他人".
     */
    public String getFilPsnTypeText(){
        return TextUtils.equals(filPsnType,"self")?"自己":"他人";
    }

    public String getFilUndoAppySn() {
        return filUndoAppySn;
    }

    /**
     * Returns the stored list itself, or null if none was ever set.
     */
    public ArrayList<Hospital> getFixmedinsList() {
        return fixmedinsList;
    }

    public String getInsuTypeName() {
        return insuTypeName;
    }

    public String getInsuplcAdmdvs() {
        return insuplcAdmdvs;
    }

    public String getInsuplcAdmdvsName() {
        return insuplcAdmdvsName;
    }

    public String getInsutype() {
        return insutype;
    }

    public String getMdtrtareaAdmdvs() {
        return mdtrtareaAdmdvs;
    }

    public String getMdtrtareaAdmdvsName() {
        return mdtrtareaAdmdvsName;
    }

    /**
     * The adapter compares this value with OutFilType.LongTime to decide whether the change-info
     * button is shown.
     */
    public String getOutFilType() {
        return outFilType;
    }

    public String getOutFilTypeName() {
        return outFilTypeName;
    }

    public String getPrcsReflFlag() {
        return prcsReflFlag;
    }

    public String getPrcsReflFlagName() {
        return prcsReflFlagName;
    }

    public String getPsnName() {
        return psnName;
    }

    public String getReflinFixmedinsName() {
        return reflinFixmedinsName;
    }

    public String getReflinFixmedinsNo() {
        return reflinFixmedinsNo;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public String getTel() {
        return tel;
    }

    public String getTrafoutFixmedinsName() {
        return trafoutFixmedinsName;
    }

    public String getTrafoutFixmedinsNo() {
        return trafoutFixmedinsNo;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setApplyOpspSetFlag(String applyOpspSetFlag) {
        this.applyOpspSetFlag = applyOpspSetFlag;
    }

    public void setApplyOpspSetFlagName(String applyOpspSetFlagName) {
        this.applyOpspSetFlagName = applyOpspSetFlagName;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public void setCertTypeName(String certTypeName) {
        this.certTypeName = certTypeName;
    }

    public void setCertno(String certno) {
        this.certno = certno;
    }

    /**
     * The flag is stored as given. An unknown code is not rejected here; it simply shows as a
     * failure in the list.
     */
    public void setChkFlag(String chkFlag) {
        this.chkFlag = chkFlag;
    }

    public void setChkFlagName(String chkFlagName) {
        this.chkFlagName = chkFlagName;
    }

    public void setConer(String coner) {
        this.coner = coner;
    }

    public void setDataVer(String dataVer) {
        this.dataVer = dataVer;
    }

    public void setErFlag(String erFlag) {
        this.erFlag = erFlag;
    }

    public void setErFlagName(String erFlagName) {
        this.erFlagName = erFlagName;
    }

    public void setFailRea(String failRea) {
        this.failRea = failRea;
    }

    public void setFilAppySn(String filAppySn) {
        this.filAppySn = filAppySn;
    }

    public void setFilBegndate(String filBegndate) {
        this.filBegndate = filBegndate;
    }

    public void setFilEnddate(String filEnddate) {
        this.filEnddate = filEnddate;
    }

    public void setFilPsnType(String filPsnType) {
        this.filPsnType = filPsnType;
    }

    public void setFilUndoAppySn(String filUndoAppySn) {
        this.filUndoAppySn = filUndoAppySn;
    }

    /**
     * Stores the caller's list reference, so later changes to that list are seen through
     * getFixmedinsList.
     */
    public void setFixmedinsList(ArrayList<Hospital> fixmedinsList) {
        this.fixmedinsList = fixmedinsList;
    }

    public void setInsuTypeName(String insuTypeName) {
        this.insuTypeName = insuTypeName;
    }

    public void setInsuplcAdmdvs(String insuplcAdmdvs) {
        this.insuplcAdmdvs = insuplcAdmdvs;
    }

    public void setInsuplcAdmdvsName(String insuplcAdmdvsName) {
        this.insuplcAdmdvsName = insuplcAdmdvsName;
    }

    public void setInsutype(String insutype) {
        this.insutype = insutype;
    }

    public void setMdtrtareaAdmdvs(String mdtrtareaAdmdvs) {
        this.mdtrtareaAdmdvs = mdtrtareaAdmdvs;
    }

    public void setMdtrtareaAdmdvsName(String mdtrtareaAdmdvsName) {
        this.mdtrtareaAdmdvsName = mdtrtareaAdmdvsName;
    }

    public void setOutFilType(String outFilType) {
        this.outFilType = outFilType;
    }

    public void setOutFilTypeName(String outFilTypeName) {
        this.outFilTypeName = outFilTypeName;
    }

    public void setPrcsReflFlag(String prcsReflFlag) {
        this.prcsReflFlag = prcsReflFlag;
    }

    public void setPrcsReflFlagName(String prcsReflFlagName) {
        this.prcsReflFlagName = prcsReflFlagName;
    }

    public void setPsnName(String psnName) {
        this.psnName = psnName;
    }

    public void setReflinFixmedinsName(String reflinFixmedinsName) {
        this.reflinFixmedinsName = reflinFixmedinsName;
    }

    public void setReflinFixmedinsNo(String reflinFixmedinsNo) {
        this.reflinFixmedinsNo = reflinFixmedinsNo;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setTrafoutFixmedinsName(String trafoutFixmedinsName) {
        this.trafoutFixmedinsName = trafoutFixmedinsName;
    }

    public void setTrafoutFixmedinsNo(String trafoutFixmedinsNo) {
        this.trafoutFixmedinsNo = trafoutFixmedinsNo;
    }

    /**
     * Always 0. This must stay equal to the type passed to addItemType in OpenRecordListAdapter,
     * the only layout it registers.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * 医疗机构信息
     */
    @Keep
    public static class Hospital implements Serializable {

        /**
         * 医院名称
         */
        private String fixmedinsName;

        /**
         * 医院编码
         */
        private String fixmedinsNo;

        /**
         * 医院类型
         */
        private String medinsType;

        /**
         * 医院类型名称
         */
        private String medinsTypeName;

        public String getFixmedinsName() {
            return fixmedinsName;
        }

        public String getFixmedinsNo() {
            return fixmedinsNo;
        }

        public String getMedinsType() {
            return medinsType;
        }

        public String getMedinsTypeName() {
            return medinsTypeName;
        }

        public void setFixmedinsName(String fixmedinsName) {
            this.fixmedinsName = fixmedinsName;
        }

        public void setFixmedinsNo(String fixmedinsNo) {
            this.fixmedinsNo = fixmedinsNo;
        }

        public void setMedinsType(String medinsType) {
            this.medinsType = medinsType;
        }

        public void setMedinsTypeName(String medinsTypeName) {
            this.medinsTypeName = medinsTypeName;
        }
    }

    /**
     * Declared as an annotation type so that outFilType can be marked with it. The String
     * constants are compile-time values compared with TextUtils.equals, and Java does not enforce
     * them on the field.
     */
    public  @interface OutFilType{

        /**
         * 长期
         */
        String LongTime = "09";
        /**
         * 短期
         */
        String ShortTime = "10";
    }
}
