/*
 * Gathers the constants used by the real-name and face authentication flows: broadcast action
 * strings for results and failures, and extra keys for certificate, identity and callback data
 * passed between pages. It also holds a callback URI scheme, an event id with attribute keys for
 * face authentication tracking, and two nested int sets. Purpose numbers each business case that
 * can start an authentication, and AuthSence tells whether the person is the user or someone else.
 * As compile-time constants, the values are inlined into every class that reads them, so changing
 * one means rebuilding all users.
 */
package cn.melreza.app.utils;

public class FaceAuthConstants {
    /**
     * A shared tag string whose value differs from the class name.
     */
    public static final String TAG = "REAL_NAME";

    /**
     * 实名认证结果广播
     */
    public static final String ACTION_AUTH_RESULT_BROADCAST = "cn.melreza.app.personal.auth.ACTION.AUTH_RESULT";

    /**
     * 活体认证结果广播
     */
    public static final String ACTION_AUTH_LIVENESS_RESULT_BROADCAST = "cn.melreza.app.personal.auth.ACTION.AUTH_LIVENESS_RESULT";

    /**
     * 支付宝实名回调跳转的Schema中和imagekey拼接的字段
     */
    public static final String EXTRA_LIVENESS_IMAGEKEY = "EXTRA_LIVENESS_IMAGEKEY";

    /**
     * 实名认证失败广播
     */
    public static final String ACTION_AUTH_FAIL_BROADCAST = "cn.melreza.app.personal.auth.ACTION.AUTH_FAIL";
    /**
     * 备案后实名认证校验失败，用户可以重新使用身份证照片进行实名认证
     */
    public static final String ACTION_RETRY_USE_IDCARD_IMAGE_BROADCAST = "cn.melreza.app.personal.auth.ACTION.BEIAN.AUTH_FAILED";

    /**
     * 当人脸认证失败时，启用实名认证的标志
     */
    public static final String EnableRealNameAuthWhenFaceAuthFailed = "EnableRealNameAuthWhenFaceAuthFailed";

    /**
     * 实名认证场景
     */
    public static final String EXTRA_AUTH_SENCE = "extra_auth_sence";
    /**
     * 证件类型
     */
    public static final String EXTRA_CERT_TYPE = "extra_cert_type";
    /**
     * 证件号码
     */
    public static final String EXTRA_CARD_NO = "extra_card_no";
    /**
     * 真实姓名
     */
    public static final String EXTRA_REAL_NAME = "extra_real_name";
    /**
     * 证件国家
     */
    public static final String EXTRA_CERT_COUNTRY = "extra_cert_country";
    /**
     * 第三方认证业务ID
     */
    public static final String EXTRA_CERTIFY_ID = "extra_certify_id";
    /**
     * 人脸认证证件id
     */
    public static final String EXTRA_FACE_CERTIFY_ID = "extra_face_certify_id";
    /**
     * 用于区分是否要使用刷脸
     */
    public static final String EXTRA_IS_FACE_WAY = "EXTRA_IS_FACE_WAY";

    /**
     * 开户国家
     */
    public static final String EXTRA_BIRTH_CODE = "EXTRA_BIRTH_CODE";

    /**
     * 出生日期
     */
    public static final String EXTRA_BIRTHDAY = "EXTRA_BIRTHDAY";

    /**
     * Keys for a start date and an end date passed with the other authentication extras; nothing
     * here fixes the format of their values.
     */
    public static final String EXTRA_START_DATE = "EXTRA_START_DATE";

    public static final String EXTRA_END_DATE = "EXTRA_END_DATE";

    /**
     * 服务器通知接口 流水号
     */
    public static final String EXTRA_SERIAL_NUM = "EXTRA_SERIAL_NUM";

    /**
     * 认证用途
     */
    public static final String EXTRA_PURPOSE = "EXTRA_PURPOSE";

    /**
     * 第三方认证回调时，用于校验姓名和证件一致性的证件编码
     */
    public static final String EXTRA_LIVENESS_CERT_NO = "extra_liveness_cert_no";


    /**
     * 证件类型入参
     */
    public static final String EXTRA_AUTH_CODE = "EXTRA_AUTH_CODE";
    /**
     * 国家入参
     */
    public static final String EXTRA_AUTH_COMMON_PARAMS = "extra_auth_common_params";

    /**
     * 延迟校验实名标志
     */
    public static final String EXTRA_AUTH_RESULT = "extra_auth_result";

    /**
     * 支付宝人脸认证返回地址
     */
    public static final String EXTRA_ALIPAY_FACE_AUTH_URL = "extra_alipay_face_auth_url";


    /**
     * The values are not contiguous: 1 to 10, then 12, 13, 15, 16 to 33, and 155, so 11 and 14 are
     * unused. The annotation does not enforce uniqueness. A new case needs a number none of these
     * use, or two purposes become indistinguishable wherever the number is compared.
     */
    public @interface Purpose {
        /**
         * 绑定家人（自己的证件，etc：身份证、护照等）
         */
        int BIND_FAMILY = 1;
        /**
         * 绑定家人（其他证件）
         */
        int BIND_FAMILY_BY_OTHER_CERT = 2;
        /**
         * 绑定家人（出生证明）
         */
        int BIND_FAMILY_BY_BIRTH = 3;
        /**
         * 支付宝刷脸
         */
        int ALI_FACE_URL = 4;
        /**
         * 解冻家庭共济账户
         */
        int UNFREEZE_FAMILY_ACCOUNT = 5;
        /**
         * 解冻家庭共济账户（其他的证件）
         */
        int UNFREEZE_FAMILY_BY_OTHER_CERT = 6;
        /**
         * 电子凭证登录
         */
        int EVOUCHER_LOGIN = 7;
        /**
         * 第三方登录的实名认证
         */
        int THIRD_PARTY_LOGIN_REAL_AUTH = 8;
        /**
         * 忘记密码，重置密码
         */
        int RESET_PWD = 9;
        /**
         * 注册账户
         */
        int REGISTER = 10;

        int LOGIN_AFTER_FACE=15;
        /**
         * 155 sits outside the running sequence, next to 15, which it parallels for the newer
         * login after face authentication.
         */
        int NEW_LOGIN_AFTER_FACE=155;
        /**
         * 登录后显示家庭共济码
         */
        int SHOW_FAMILY_CODE = 16;

        /**
         * 修改手机号
         */
        int CHANGE_PHONE = 17;

        /**
         * 电子凭证重置密码
         */
        int EVOUCHER_RESET_PWD = 18;

        /**
         * 解绑助手
         */
        int UNBIND_ASSIST = 19;

        /**
         * 解绑家庭
         */
        int UNBIND_FAMILY = 20;

        /**
         * 原生 电子凭证 删除
         */
        int EVOUCHER_DELETE = 21;

        /**
         * 原生 电子凭证 激活（电子凭证未激活或重新设置密后时使用）
         */
        int EVOUCHER_ACTIVE = 22;

        /**
         * h5 家庭电子凭证 删除
         */
        int FAMILY_EVOUCHER_DELETE = 23;
        /**
         * h5 家庭电子凭证 激活
         */
        int FAMILY_EVOUCHER_ACTIVE = 24;
        /**
         * h5 家庭电子凭证 使用其他证件激活（出生证明）
         */
        int FAMILY_EVOUCHER_ACTIVE_BY_OTHER_CERT = 25;

        /**
         * 原生 电子凭证 隐藏
         */
        int EVOUCHER_NOT_SHOW = 26;

        /**
         * 原生 电子凭证 显示
         */
        int EVOUCHER_RESTORE_SHOW = 27;

        /**
         * h5 家庭电子凭证 隐藏
         */
        int FAMILY_EVOUCHER_NOT_SHOW = 28;

        /**
         * h5 家庭电子凭证 显示
         */
        int FAMILY_EVOUCHER_RESTORE_SHOW = 29;
        /**
         * h5 家庭电子凭证 隐藏 使用其他证件隐藏
         */
        int FAMILY_EVOUCHER_NOT_SHOW_BY_OTHER_CERT = 30;

        /**
         * h5 家庭电子凭证 显示 使用其他证件显示
         */
        int FAMILY_EVOUCHER_RESTORE_SHOW_BY_OTHER_CERT = 31;
        /**
         * 显示医保二维码
         */
        int EVOUCHER_SHOW_YIDI = 32;

        /**
         * 启用他人绑定核验
         */
        int FAMILY_EVOUCHER_OTHERBIND_VERIFY = 33;

        /**
         * 注销账户（刷脸）
         */
        int ACCOUNT_CANCELLATION = 12;

        /**
         * 解除实名认证（刷脸）
         */
        int REAL_NAME_CANCELLATION = 13;
    }

    /**
     * 第三方认证回调页面跳转的Schema
     */
    public static final String ALIPAY_CALLBACK_SCHEMA = "hsa://auth/faceAuth";

    /**
     * 实名行为评级事件
     */
    public static final String ANT_EVENT_ID_FACE_AUTH = "1020500";
    /**
     * Attribute names sent with the face authentication event whose id is defined just above; each
     * is a plain lower-case key.
     */
    public static final String ANT_EVENT_KEY_FACE_TYPE = "faceType";
    public static final String ANT_EVENT_KEY_RESULT = "result";
    public static final String ANT_EVENT_KEY_ERROR_CODE = "errorCode";
    public static final String ANT_EVENT_KEY_SCENE = "scene";

    /**
     * Two int values for who is being authenticated: 1 for the user and 2 for another person. Like
     * Purpose, it is an annotation used only to hold constants.
     */
    public @interface AuthSence {
        int Myself = 1;
        int Others = 2;
    }
}
