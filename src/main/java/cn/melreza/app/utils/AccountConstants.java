/*
 * Constants for account tracking: event IDs, stage and step names, extra-param key names, and
 * numeric result codes each paired with a message string. Nothing here has behavior; the values
 * are what callers send or compare, so changing a value changes what gets reported.
 */
package cn.melreza.app.utils;

public class AccountConstants {
    public static final String ANT_EVENT_URITY_CHECK = "1020600";					//安全校验接口调用

    /**
     * Event IDs are kept as strings of digits, like the security-check ID above and the
     * login-invalid ID further down.
     */
    public static final String ANT_EVENT_ID_ACCOUNT = "10101567";					//登录登出模块监控点

    /**
     * Stage names. Each value equals its constant's name, so the string can be passed as-is as a
     * module or subModule to AEventBuilder.logEvent.
     */
    public static final String accLoginStage = "accLoginStage";
    public static final String accInfoStage = "accInfoStage";
    public static final String registerStage = "registerStage";
    public static final String loginStage = "loginStage";
    public static final String verifyCodeStage = "verifyCodeStage";
    public static final String captchaStage = "captchaStage";
    public static final String faceVerifyStage = "faceVerifyStage";

    /**
     * Step names within the stages, also valued the same as their constant names.
     */
    public static final String userIsExist = "userIsExist";							//校验用户是否存在

    public static final String sendCode = "sendCode";								//发送验证码（登录）

    public static final String sendVerifyCode = "sendVerifyCode";					//发送验证码（注册修改）

    /**
     * login and register are plain step names like the others, so they can be passed as a
     * subModule in the same way.
     */
    public static final String login = "login";                                     //登录、注册AOP埋点login

    public static  final String  register = "register";                             //登录、注册AOP埋点register



    public static final String cancel = "cancel";									//分阶段埋点，取消


    public static final String boot = "boot";										//登录分阶段埋点，启动登录容器


    public static final String modify = "modify";

    /**
     * Key names for an event's extra params. The value is the string used as the key, so changing
     * it renames that field in every event that uses it.
     */
    public static final String ANT_EVENT_KEY_BIZ_NAME = "biz_name";

    public static final String ANT_EVENT_KEY_SUB_NAME = "sub_name";

    public static final String ANT_EVENT_KEY_FAIL_CODE = "fail_code";

    public static final String ANT_EVENT_KEY_FAIL_REASON = "fail_reason";

    public static final String ANT_EVENT_KEY_SESSIONID = "sessionId";

    public static final String ANT_EVENT_KEY_SCENE = "scene";

    /**
     * The event ID that AEventBuilder.logEvent and LoginStatusUtil send.
     */
    public static final String ANT_EVENT_ID_ACCOUNT_LOGIN_INVALID = "10101553";	/*登录无效埋点*/

    /**
     * The keys from loginDate through reason describe one login: its time, interval, token state,
     * URL and parameters. Each value is the field name as sent.
     */
    public static final String ANT_EVENT_KEY_LOGINDATE = "loginDate";				/*登录时间戳*/

    public static final String ANT_EVENT_KEY_LOGIN_INTERVAL = "loginInterval";		/*登录时间戳间隔*/

    public static final String ANT_EVENT_KEY_LOCAL_HAS_TOKEN = "localHasToken";		/*本地token是否存在*/

    public static final String ANT_EVENT_KEY_TOKEN = "token";						/*token*/

    public static final String ANT_EVENT_KEY_URL = "url";							/*url*/

    public static final String ANT_EVENT_KEY_LOGIN_PARAMS = "loginParams";		/*登录时的token和sessionid*/

    public static final String ANT_EVENT_KEY_SAMETOKEN = "sameToken";				/*token是否与其他机器人的token相同*/

    public static final String ANT_EVENT_KEY_ERRORCODE = "errorCode";

    public static final String ANT_EVENT_KEY_REASON = "reason";

    /**
     * Like the stage names above, these values equal their constant names.
     */
    public static final String loginAfterEc = "loginAfterEc";						/*登录分阶段埋点：EC结束经环登录*/

    public static final String logout = "logout";									/*无条件登出*/

    public static final String vertifyPhone = "vertifyPhone";

    /**
     * Its value is the same literal AEventBuilder.logEvent uses as the key of its third extra
     * param.
     */
    public static final String ANT_EVENT_KEY_EXTRA_PARAM = "extraParam";			//AOP参数

    public static final String BASE64_ENCODE = "randomBase64";//base64 encode

    /**
     * Result codes count up by one from 1000 to 1011, and each int is followed by its message
     * string. Keep a new code and its message together and give the code the next free number.
     */
    public static final int HSAAccountErrorCodeUniversalSuccess = 1000; /*无线认证通用码:成功*/

    public static final String HSAAccountUniversalSuccessMessage = "universal_success"; /*无线认证通用消息:成功*/

    public static final int HSAAccountErrorCodeUniversalRequest = 1001; /*无线认证通用码:请求失败*/

    public static final String HSAAccountUniversalErrorRequestMessage = "univeral_request_failed"; /*无线认证通用消息:请求失败*/

    public static final int HSAAccountErrorCodeUniversalPwd = 1002; /*无线认证通用码:密码错误*/

    public static final String HSAAccountUniversalErrorPwdMessage = "universal_pwd_failed"; /*无线认证通用消息:密码错误*/

    public static final int HSAAccountErrorCodeUniversalCaptcha = 1003; /*无线认证通用码:验证码错误*/

    public static final String HSAAccountUniversalErrorCaptchaMessage = "universal_captcha_failed"; /*无线认证通用消息:验证码错误*/

    public static final int HSAAccountErrorCodeUniversalVerify = 1004; /*无线认证通用码:校验失败*/

    public static final String HSAAccountUniversalErrorVerifyMessage = "universal_verify_failed"; /*无线认证通用消息:验证失败*/

    public static final int HSAAccountErrorCodeUniversalLocation = 1005; /*无线认证通用码:定位权限失败*/

    public static final String HSAAccountUniversalErrorLocationMessage = "universal_location_failed"; /*无线认证通用消息:定位权限失败*/

    public static final int HSAAccountErrorCodeUniversalCertify = 1006; /*无线认证通用码:认证失败*/

    public static final String HSAAccountUniversalErrorCertifyMessage = "universal_certify_failed"; /*无线认证通用消息:认证失败*/

    public static final int HSAAccountErrorCodeUniversalFormFailed = 1007; /*无线认证通用码:表单验证失败*/

    public static final String HSAAccountUniversalErrorFormFailedMessage = "universal_form_failed"; /*无线认证通用消息:表单验证失败*/

    public static final int HSAAccountErrorCodeUniversalClickBack = 1008; /*无线认证通用码:点击返回*/

    public static final String HSAAccountUniversalErrorClickBackMessage = "universal_click_back"; /*无线认证通用消息:点击返回*/

    /**
     * 1009 and 1010 share this range but mark a key stage beginning and ending rather than a
     * failure.
     */
    public static final int HSAAccountCodeUniversalStageBegin = 1009; /*无线认证通用码:关键节点开始*/

    public static final String HSAAccountCodeUniversalStageMessage = "universal_stage_begin"; /*无线认证通用消息:关键节点开始*/

    public static final int HSAAccountCodeUniversalStageSuccess = 1010; /*无线认证通用码:关键节点结束*/

    public static final String HSAAccountCodeUniversalStageSuccessMessage = "universal_stage_success"; /*无线认证通用消息:关键节点结束*/

    /**
     * 1011 is the last universal code; the register codes below start a separate 3000 range.
     */
    public static final int HSAAccountCodeUniversalUnLogin = 1011; /*无线认证通用码:首页未登录*/

    public static final String HSAAccountCodeUniversalUnLoginMessage = "universal_home_unlogin"; /*无线认证通用消息:首页未登录*/

//********************************注册********************************//

    public static final int HSARegisterCodeUniversalStageBegin = 3002; /*注册界面开始*/

    /**
     * Register codes sit in the 3000 range: 3002 marks the register screen starting, and 3001
     * below reports an existing user.
     */
    public static final String HSARegisterCodeUniversalStageBeginMessage = "register_stage_begin"; /*注册界面开始*/

//**************************注册返回错误码*****************************//

    public static final int HSAAccountErrorCodeRegisterUserExist = 3001; /*注册用户已存在*/

    /**
     * Paired with 3001 in the same way each universal code is paired with its message.
     */
    public static final String HSAAccountRegisterUserExistMessage = "register_user_exist"; /*注册用户已存在*/
}
