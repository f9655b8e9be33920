/*
 * Wraps an insured-organisation list response on top of the UserAuth fields it inherits; the list
 * sits under insuWr, then data, then ecInsureds. The accessors walk that chain and fall back to
 * empty values when any level is missing. copy builds an independent tree of the wrapper objects
 * and the list. updateUserAuth merges auth fields from another UserAuth, and covert goes the other
 * way, producing a plain UserAuth from this object's inherited fields.
 */
package cn.melreza.app.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class  GetEcStateInsuListBean extends UserAuth{


    private InsuWr insuWr;


    /**
     * Each missing level yields a fresh empty ArrayList, so items added to that result are not
     * stored. When the list exists, the live list is returned, and changes to it change this
     * object.
     */
    public List<InsuredOrgItem> getEcInsureds() {
        if (insuWr == null) {
            return new ArrayList<>();
        }
        Data data = insuWr.getData();
        if (data == null) {
            return new ArrayList<>();
        }
        List<InsuredOrgItem> ecInsureds = data.getEcInsureds();
        if (ecInsureds == null) {
            return new ArrayList<>();
        }
        return ecInsureds;
    }

    public InsuWr getInsuWr() {
        return insuWr;
    }


    /**
     * Only a missing insuWr becomes ""; if insuWr exists but its message is null, null is
     * returned.
     */
    public String getMessage() {
        if (insuWr == null) {
            return "";
        }
        return insuWr.getMessage();
    }

    public void setInsuWr(InsuWr insuWr) {
        this.insuWr = insuWr;
    }

    @Keep
    public static class InsuWr {
        private String code;
        private Data data;
        private String message;

        private InsuWr() {
        }

        public String getCode() {
            return code;
        }

        public Data getData() {
            return data;
        }

        public String getMessage() {
            return message;
        }

        public InsuWr setCode(String code) {
            this.code = code;
            return this;
        }

        public InsuWr setData(Data data) {
            this.data = data;
            return this;
        }

        public InsuWr setMessage(String message) {
            this.message = message;
            return this;
        }
    }

    @Keep
    public static class Data {
        private List<InsuredOrgItem> ecInsureds;

        private Data() {
        }

        public List<InsuredOrgItem> getEcInsureds() {
            return ecInsureds;
        }

        public Data setEcInsureds(List<InsuredOrgItem> ecInsureds) {
            this.ecInsureds = ecInsureds;
            return this;
        }
    }

    /**
     * Calls updateUserAuth first so the copy carries the auth fields, then rebuilds InsuWr, Data
     * and the list as new objects. Null entries in ecInsureds stay null in the copy, so positions
     * match the source. The String values inside each item are shared, and String is immutable.
     */
    public GetEcStateInsuListBean copy(){
        GetEcStateInsuListBean copy = new GetEcStateInsuListBean();
        copy.updateUserAuth(this);
        InsuWr insuWr = this.insuWr;
        if(insuWr != null){
            InsuWr copyWr = new InsuWr();
            copy.setInsuWr(copyWr);
            copyWr.setCode(insuWr.getCode());
            copyWr.setMessage(insuWr.getMessage());
            Data data = insuWr.getData();
            if(data != null) {
                Data copyData = new Data();
                copyWr.setData(copyData);
                List<InsuredOrgItem> ecInsureds = data.getEcInsureds();
                if (ecInsureds != null) {
                    List<InsuredOrgItem> copyOrgs = new ArrayList<>();
                    copyData.setEcInsureds(copyOrgs);
                    for (InsuredOrgItem org : ecInsureds) {
                        InsuredOrgItem copyOrg = null;
                        if(org != null) {
                            copyOrg = new InsuredOrgItem();
                            copyOrg.setOrgCode(org.getOrgCode());
                            copyOrg.setOrgName(org.getOrgName());
                            copyOrg.setInsuStas(org.getInsuStas());
                        }
                        copyOrgs.add(copyOrg);
                    }
                }
            }
        }
        return copy;
    }

    /**
     * Copies the listed inherited fields one by one into a new UserAuth; any UserAuth field not
     * listed here keeps its default in the result.
     */
    public UserAuth covert(){
        UserAuth value = new UserAuth();
        value.setActFlag(this.actFlag);
        value.setInsuFlag(this.insuFlag);
        value.setAuthState(this.authState);
        value.setInsuStatus(this.insuStatus);
        value.setBizTraceNo(this.bizTraceNo);
        value.setAuthDate(this.authDate);
        value.setPwdStatus(this.pwdStatus);
        value.setAuthCode(this.authCode);
        value.setMd5Verify(this.md5Verify);
        value.setUninsuToinsu(this.uninsuToinsu);
        value.setSupplementInfoType(this.supplementInfoType);
        value.setFreeze(this.isFreeze);
        return value;
    }

    /**
     * authState and the freeze value are overwritten unconditionally. Every other field is taken
     * only when the source value is non-null, so a partial update keeps what this object already
     * holds. For example, if auth.pwdStatus is null, this.pwdStatus stays unchanged. A null auth
     * changes nothing.
     */
    public void updateUserAuth(UserAuth auth){
        if(auth == null){
            return;
        }
        this.authState = auth.getAuthState();
        this.isFreeze = auth.getFreeze();
        if(auth.actFlag != null){
            this.actFlag = auth.actFlag;
        }
        if(auth.insuFlag != null){
            this.insuFlag = auth.insuFlag;
        }
        if(auth.insuStatus != null){
            this.insuStatus = auth.insuStatus;
        }
        if(auth.bizTraceNo != null){
            this.bizTraceNo = auth.bizTraceNo;
        }
        if(auth.authDate != null){
            this.authDate = auth.authDate;
        }
        if(auth.pwdStatus != null){
            this.pwdStatus = auth.pwdStatus;
        }
        if(auth.authCode != null){
            this.authCode = auth.authCode;
        }
        if(auth.md5Verify != null){
            this.md5Verify = auth.md5Verify;
        }
        if(auth.uninsuToinsu != null){
            this.uninsuToinsu = auth.uninsuToinsu;
        }
        if(auth.supplementInfoType != null){
            this.supplementInfoType = auth.supplementInfoType;
        }
    }
}
