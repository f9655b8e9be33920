/*
 * Holds the string keys that identify entries in the module configuration data. The top-level keys
 * (voucher, notice, deal_ncov, organization, medicare, processing, tax) are the same strings as
 * ModuleConfig.Key. Many child keys are spelled exactly like ModuleDefault constant names. The
 * string value, not the Java name, is what ties these together.
 */
package cn.melreza.app.dao.bean;

/**
 * 配置表里的 key的常量类
 */
public class ModuleConstant {

    public static final String KEY_VOUCHER = "voucher";

    /**
     * Equals the name of the ModuleDefault constant voucher_voucher.
     */
    public static final String KEY_VOUCHER_VOUCHER = "voucher_voucher";

    public static final String KEY_TAS_DETAIL = "tas_detail";
    public static final String KEY_OPEN_AREA = "open_area";

    public static final String KEY_TRENDS = "trends";
    public static final String KEY_PERSONAL = "personal_info";

    public static final String KEY_PERSONAL_BASICINFFO = "personal_basical_info";

    // 首页配置的key
    public static final String KEY_ECODE_BANNER = "ecode_banner";
    /**
     * The value is "notice", the same as ModuleConfig.Key.NOTICE, despite the HOME prefix in the
     * name.
     */
    public static final String KEY_HOME_NOTICE = "notice";
    public static final String KEY_DEAL_NCOV = "deal_ncov";
    public static final String KEY_ORGANIZATION = "organization";
    /**
     * This value and the next three each equal a ModuleDefault constant name under the
     * organization entry.
     */
    public static final String KEY_ORGANIZATION_INSTITUIONS = "organization_institutions";
    public static final String KEY_ORGANIZATION_SEARCH = "organization_search";
    public static final String KEY_ORGANIZATION_ORGANIZATION = "organization_organization";
    public static final String KEY_ORGANIZATION_DRUG = "organization_drug";


    //认证id
    public static final String KEY_CERTIFY_BANK= "certify_bank";

    public static final String KEY_BANK= "bank";

    public static final String KEY_CURING= "curing";
    /**
     * Each of these five curing_ values equals a ModuleDefault constant name.
     */
    public static final String KEY_CURING_AGENCY_QUERY= "curing_agency_query";
    public static final String KEY_CURING_AREA_OPEN= "curing_area_open";
    public static final String KEY_CURING_ORGANIZATION= "curing_organization";
    public static final String KEY_CURING_FACE_BACK_LIST= "curing_face_back_list";
    public static final String KEY_CURING_RECORD= "curing_record";


    //医保
    public static final String KEY_MEDICARE = "medicare";
    public static final String KEY_MEDICARE_INFO = "medicare_info";
    public static final String KEY_MEDICARE_MY = "medicare_my";
    public static final String KEY_MEDICARE_PAY = "medicare_pay";
    public static final String KEY_MEDICARE_CONSUME = "medicare_consume";

    /**
     * 亲友
     */
    public static final String KEY_FAMILY = "family";
    public static final String KEY_FAMILY_PERSON = "family_person";

    /**
     * 办理中
     */
    public static final String KEY_PROCESSING = "processing";
    /**
     * The processing child values carry no processing_ prefix; each equals a ModuleDefault
     * constant name, for example "apple_drug".
     */
    public static final String KEY_PROCESSING_PRING_PROOF = "pring_proof";
    public static final String KEY_PROCESSING_PAY = "pay";
    public static final String KEY_PROCESSING_APPLE_DRUE = "apple_drug";
    public static final String KEY_PROCESSING_APPLY_MENTE = "apply_mente";
    public static final String KEY_PROCESSING_APPLT_TREATMENT = "apply_treatment";
    public static final String KEY_PROCESSING_UPDATA_ORGANIZATION = "update_organization";
    public static final String KEY_PROCESSING_UPDATE_INFO = "update_info";

    /**
     * 练习服务专区的key
     */
    public static final String KEY_TAX = "tax";
    /**
     * Differs from KEY_TAS_DETAIL above: "tax_detail" and "tas_detail" are separate strings and
     * match separate entries.
     */
    public static final String KEY_TAX_DETAIL = "tax_detail";
}
