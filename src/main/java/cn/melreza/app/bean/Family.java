/*
 * Holds one member record for a list that mixes several kinds of entry. Identity, certificate,
 * insurance and wallet state arrive as short code strings, and the is-prefixed predicates turn
 * those codes into booleans by comparing them with the nested constant sets. The type field
 * separates real data rows from add-button and placeholder entries that share the same list.
 * FamilyBeanUtils builds the add-button entry and derives one display status from isSettled,
 * isAdult, isFreeze and isExpiration. The nested annotation types list the accepted code values,
 * and Insurance holds one organisation entry for insuList; both the class and Insurance implement
 * Serializable.
 */
package cn.melreza.app.bean;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;
import androidx.annotation.StringDef;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

@Keep
public class Family implements Serializable , MultiItemEntity {

    public static final int ExpirationRemindDeadLine = 30;
    public static final int MAX_COUNT = 6;
    private String adultFlag;
    private int age;
    @AuthStas
    private String authStas;
    @Baby
    private String babyFlag;
    private String beforeExpirationDay;
    @RelationBean.RelationType
    private String bindRelation;
    private String bindTime;
    private String birCode;
    @Settled
    private String bircfeFlag;
    private String brdy;
    /**
     * Only the value 1 counts as having an ID number in hasIdNum; 0, which is also the int
     * default, and any other value read as false.
     */
    private int cardNoFlag;
    @LoseStats
    private String certLoseStas;
    private String certNo;
    @IdType
    private String certType;
    @CrtfState
    private String crtfState;
    @Expiration
    private String expiration;
    private String expirationTime;
    @Freeze
    private String freezeFlag;
    private String insuOrg;
    /**
     * Independent of type: it is read and written only through isEmpty and setEmpty, and no other
     * method in this class looks at it.
     */
    private boolean isEmpty;
    private String name;
    private String nameBoth;
    private String nameLast;
    private String ntly;
    @Sex
    private String sex;
    private String sexCode;
    /**
     * Defaults to Type.Data, so any instance built without calling setType is treated as a data
     * row; FamilyBeanUtils.getAddButton is what switches an instance to Type.AddButton.
     */
    @Type
    private int type = Type.Data;
    private String userId;
    private String wltState;
    private boolean authFlag;
    /**
     * Returned by reference from getInsuList and null until set; this class never checks or copies
     * it.
     */
    private List<Insurance> insuList;

    /**
     * Compares the raw int, so a record whose flag was never set (0) returns false.
     */
    public boolean hasIdNum() {
        return 1 == cardNoFlag;
    }

    /**
     * Each predicate below passes a non-null constant to TextUtils.equals, so a null field yields
     * false instead of throwing; isMale and isFemale can therefore both be false at once.
     */
    public boolean isMale() {
        return TextUtils.equals(Sex.MALE, sex);
    }

    public boolean isFemale() {
        return TextUtils.equals(Sex.FEMALE, sex);
    }

    /**
     * isBaby and isAdult match "1", so "0" or an unset field gives false.
     */
    public boolean isBaby() {
        return  TextUtils.equals(Baby.YES,babyFlag);
    }

    public boolean isAdult() {
        return  TextUtils.equals(AdultFlag.YES,adultFlag);
    }

    /**
     * Freeze.YES is "0", the reverse of AdultFlag and Baby where YES is "1"; a freezeFlag of "2"
     * (Freeze.Unknow) returns false here, the same result as not frozen.
     */
    public boolean isFreeze() {
        return  TextUtils.equals(Freeze.YES,freezeFlag);
    }

    /**
     * Matches "0", so an expiration of "0" returns true and "1" returns false.
     */
    public boolean isExpiration() {
        return  TextUtils.equals(Expiration.YES,expiration);
    }

    /**
     * Reads bircfeFlag and returns true for "0"; "1", null or any other value gives false.
     */
    public boolean isSettled() {
        return  TextUtils.equals(Settled.YES,bircfeFlag);
    }

    public String getAdultFlag() {
        return adultFlag;
    }

    public int getAge() {
        return age;
    }

    public String getAuthStas() {
        return authStas;
    }

    public String getBabyFlag() {
        return babyFlag;
    }

    public String getBeforeExpirationDay() {
        return beforeExpirationDay;
    }

    public String getBindRelation() {
        return bindRelation;
    }

    public String getBindTime() {
        return bindTime;
    }

    public String getBirCode() {
        return birCode;
    }

    public String getBircfeFlag() {
        return bircfeFlag;
    }

    public String getBrdy() {
        return brdy;
    }

    public int getCardNoFlag() {
        return cardNoFlag;
    }

    @LoseStats
    public String getCertLoseStas() {
        return certLoseStas;
    }

    public String getCertNo() {
        return certNo;
    }

    @IdType
    public String getCertType() {
        return certType;
    }

    public String getCrtfState() {
        return crtfState;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public String getFreezeFlag() {
        return freezeFlag;
    }

    public String getInsuOrg() {
        return insuOrg;
    }

    public String getName() {
        return name;
    }

    public String getNameBoth() {
        return nameBoth;
    }

    public String getNameLast() {
        return nameLast;
    }

    public String getNtly() {
        return ntly;
    }

    public String getSex() {
        return sex;
    }

    public String getSexCode() {
        return sexCode;
    }

    @Type
    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getWltState() {
        return wltState;
    }

    public void setAdultFlag(String adultFlag) {
        this.adultFlag = adultFlag;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAuthStas(String authStas) {
        this.authStas = authStas;
    }

    public void setBabyFlag(String babyFlag) {
        this.babyFlag = babyFlag;
    }

    public void setBeforeExpirationDay(String beforeExpirationDay) {
        this.beforeExpirationDay = beforeExpirationDay;
    }

    public void setBindRelation(String bindRelation) {
        this.bindRelation = bindRelation;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public void setBirCode(String birCode) {
        this.birCode = birCode;
    }

    public void setBircfeFlag(String bircfeFlag) {
        this.bircfeFlag = bircfeFlag;
    }

    public void setBrdy(String brdy) {
        this.brdy = brdy;
    }

    public void setCardNoFlag(int cardNoFlag) {
        this.cardNoFlag = cardNoFlag;
    }

    /**
     * Unlike the other setters this returns the same instance, so further calls can follow it in
     * one expression.
     */
    public Family setCertLoseStas(@LoseStats String certLoseStas) {
        this.certLoseStas = certLoseStas;
        return this;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public void setCertType(@IdType String certType) {
        this.certType = certType;
    }

    public void setCrtfState(String crtfState) {
        this.crtfState = crtfState;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setFreezeFlag(String freezeFlag) {
        this.freezeFlag = freezeFlag;
    }

    public void setInsuOrg(String insuOrg) {
        this.insuOrg = insuOrg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameBoth(String nameBoth) {
        this.nameBoth = nameBoth;
    }

    public void setNameLast(String nameLast) {
        this.nameLast = nameLast;
    }

    public void setNtly(String ntly) {
        this.ntly = ntly;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSexCode(String sexCode) {
        this.sexCode = sexCode;
    }

    public void setType(@Type int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWltState(String wltState) {
        this.wltState = wltState;
    }

    /**
     * Source retention means the IntDef check runs only in lint at build time; setType still
     * stores any int at runtime, and the same holds for every StringDef below.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            Type.Data, Type.AddButton, Type.PlaceHolder
    })
    public @interface Type {
        int Data = 0;
        int AddButton = 1;
        int PlaceHolder = 2;
    }

    public boolean isAuthFlag() {
        return authFlag;
    }

    public void setAuthFlag(boolean authFlag) {
        this.authFlag = authFlag;
    }

    public List<Insurance> getInsuList() {
        return insuList;
    }

    public void setInsuList(List<Insurance> insuList) {
        this.insuList = insuList;
    }

    /**
     * 0：无钱包
     * 1：已开通
     * 2：自开钱包
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({WltState.UNOPEN, WltState.SELF_OPEN, WltState.OPENED})
    public @interface WltState {
        // No method in this class compares wltState with these values; getWltState returns the raw
        // string.
        String UNOPEN = "0";
        String SELF_OPEN = "2";
        String OPENED = "1";
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({LoseStats.Normal, LoseStats.Invalid, LoseStats.Loose})
    public @interface LoseStats {
        /**
         * 正常
         */
        String Normal = "1";
        /**
         * 失效
         */
        String Invalid = "0";
        /**
         * 挂失
         */
        String Loose = "2";
    }



    /**
     * 认证状态
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({CrtfState.UNAUTHENTICATED, CrtfState.IDENTITY_AUTHENTICATED, CrtfState.REAL_NAME_AUTHENTICATED})
    public @interface CrtfState {
        /**
         * 未认证
         */
        String UNAUTHENTICATED = "0";
        /**
         * 已认证(身份认证)
         */
        String IDENTITY_AUTHENTICATED = "1";
        /**
         * 已认证(实名认证-亲情账户)
         */
        String REAL_NAME_AUTHENTICATED = "2";
    }


    @Retention(RetentionPolicy.SOURCE)
    @StringDef({AuthStas.YES, AuthStas.NO})
    public @interface AuthStas {
        String YES = "1";
        String NO = "0";
    }


    /**
     * Always 0, whatever the type field holds, so item type alone cannot tell data, add-button and
     * placeholder entries apart; getType carries that distinction.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * 是否成年
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({AdultFlag.YES, AdultFlag.NO})
    public @interface AdultFlag {
        String YES = "1";
        String NO = "0";

    }
    /**
     * 是否婴儿
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({Baby.YES, Baby.NO})
    public @interface Baby {
        String YES = "1";
        String NO = "0";

    }
    /**
     * 是否过期
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({Expiration.YES, Expiration.NO})
    public @interface Expiration {
        // YES is "0" and NO is "1", which isExpiration relies on.
        String YES = "0";
        String NO = "1";

    }
    /**
     * 是否冻结
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({Freeze.YES, Freeze.NO,Freeze.Unknow})
    public @interface Freeze {
        String YES = "0";

        String NO = "1";

        String Unknow = "2";

    }
    /**
     * 是否激活参保
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({Settled.YES, Settled.NO})
    public @interface Settled {
        // YES is "0" and NO is "1", which isSettled relies on.
        String YES = "0";
        String NO = "1";

    }
    /**
     * 性别
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({Sex.MALE, Sex.FEMALE})
    public @interface Sex {
        String MALE = "M";
        String FEMALE = "F";

    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }


    /**
     * Has the same three string fields as InsuredOrgItem but is a separate class;
     * GetEcStateInsuListBean.copy works with InsuredOrgItem, not with this type.
     */
    public static class Insurance implements Serializable {
        private String orgCode;
        private String orgName;
        /**
         * 参保状态:0-未参保1-已参保4-已中止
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

        public void setInsuStas(String insuStas) {
            this.insuStas = insuStas;
        }

        public void setOrgCode(String orgCode) {
            this.orgCode = orgCode;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }
    }
}
