package cn.melreza.app.bean;

/**
 * Description: 展码流程错误码常量
 */

public class CodeShowConstants {

    /************************************************************************/
    /******************接口返回错误*******************/
    /***********************************************************************/
    //检查是否绑定手机号失败
    public static final CodeShowError REQUESTFAIL_userIsExistMobile = new CodeShowError("10001","检查是否绑定手机号失败");

    //获取医保状态失败
    public static final CodeShowError REQUESTFAIL_ec_state = new CodeShowError("10002","REQUESTFAIL_ec_state");

    //获取参保地接口-未处理异常
    public static final CodeShowError REQUESTFAIL_get_insured_list = new CodeShowError("10003","参保地获取失败");

    //获取医保码接口-未处理异常
    public static final CodeShowError REQUESTFAIL_gen_local_code = new CodeShowError("10004","获取医保码接口-未处理异常");

    //亲情账户绑定列表
    public static final CodeShowError REQUESTFAIL_affection_account_bind_query = new CodeShowError("10005","请求绑定亲情账户列表报错");

    //获取参保地接口-亲情账户绑定
    public static final CodeShowError REQUESTFAIL_get_insured_list_bind = new CodeShowError("10006","REQUESTFAIL_get_insured_list_bind");

    // 获取医保码接口-未处理异常  亲情账户绑定
    public static final CodeShowError REQUESTFAIL_gen_local_code_bind = new CodeShowError("10007","获取医保码接口-未处理异常");


    /******************业务逻辑错误*******************/
    //未绑定手机号
    public static final CodeShowError BIZBLOCK_GET_ECODE = new CodeShowError("20001","未绑定手机号");

    //本人账户-查询参保人信息失败
    public static final CodeShowError BIZBLOCK_USEINFO_EMPTY = new CodeShowError("20002","查询参保人信息失败");

    //本人账户-医保状态为注销
    public static final CodeShowError BIZBLOCK_ECODE_LOGOFF = new CodeShowError("20003","BIZBLOCK_ECODE_LOGOFF");

    //本人账户-医保状态-恢复展码
    public static final CodeShowError BIZBLOCK_ECODE_NOTSHOW = new CodeShowError("20004","医保码状态-恢复展码");

    //本人账户-医保状态接口-未处理异常
    public static final CodeShowError BIZBLOCK_ECODE_SERVER = new CodeShowError("20005","医保码状态接口-未处理异常");

    //本人账户-医保状态接口-失败
    public static final CodeShowError BIZBLOCK_ECODE_NATIVECATCH = new CodeShowError("20006","医保码状态接口-失败");

    //本人账户-获取医保码-未授权
    public static final CodeShowError BIZBLOCK_ECODE_UNAUTH = new CodeShowError("20007","医保码已激活未授权");

    //本人账户-获取医保码-未激活未授权
    public static final CodeShowError BIZBLOCK_ECODE_UNAUTH_UNACTIVE = new CodeShowError("20008","医保码未激活未授权");

    //本人账户-获取医保码-授权失败
    public static final CodeShowError BIZBLOCK_ECODE_SERVER_AUTHFAIL = new CodeShowError("20009","医保码授权失败");

    //本人账户-未设置医保码密码
    public static final CodeShowError BIZBLOCK_ECODE_SET_EPWD = new CodeShowError("20010","账户未设置医保码密码");

    //本人账户-是否设置参保地
    public static final CodeShowError BIZBLOCK_ECODE_SET_INSURECITY = new CodeShowError("20011","未设置参保地");

    //本人账户-异地展码-服务端校验
    public static final CodeShowError BIZBLOCK_ECODE_YIDI_CHECK = new CodeShowError("20013","异地展码-服务端校验");

    //绑定-账户信息到期未完善
    public static final CodeShowError BIZBLOCK_BIRTHCERTIFY_BIND_EXPIRATION = new CodeShowError("20014","账户信息到期未完善");

    //本人账户-医保码冻结
    public static final CodeShowError BIZBLOCK_ECODE_FROZEN = new CodeShowError("20015","医保码账户冻结");

    //本人账户-未定位
    public static final CodeShowError BIZBLOCK_ECODE_NOCITY_CHECK = new CodeShowError("20016","异地展码-定位失败");

    //绑定-其它账户-未认证
    public static final CodeShowError BIZBLOCK_BINDOTHER_UNDER16_CHECK = new CodeShowError("20017","其它方式绑定，未认证");

    //本人账户-异地展码-客户端校验
    public static final CodeShowError BIZBLOCK_CLIENT_YIDI_CHECK = new CodeShowError("20018","异地展码-客户端校验");

    //本人账户-异地展码-客户端校验后服务端再次校验
    public static final CodeShowError BIZBLOCK_SERVICE_YIDI_ERROR_CHECK = new CodeShowError("20019","异地展码-客户端校验后服务端再次校验");

    //本人账户-读取本地参保地数据失败
    public static final CodeShowError BIZBLOCK_ECODE_CLIENT_ERROR_CHECK = new CodeShowError("20020","读取本地参保地数据失败");

    //本人账户-获取医保码-恢复展码
    public static final CodeShowError BIZBLOCK_ECODE_SERVICE_NORSHOW = new CodeShowError("20021","获取医保码-恢复展码");

    //本人账户-获取医保码-接口失败
    public static final CodeShowError BIZBLOCK_ECODE_SERVICE_NATIVECATCH = new CodeShowError("20022","获取医保码-接口失败");

    //本人账户-获取医保状态接口-处理异常-补充性别及生日
    public static final CodeShowError BIZBLOCK_ECODE_SUPPLEMENT_USERINFO = new CodeShowError("20023","需要补充性别、出生日期");

    //本人账户-账户已参保，参保地状态未参保
    public static final CodeShowError BIZBLOCK_ECODE_CITY_UNINSURED = new CodeShowError("20024","账户已参保-参保地状态未参保");

    //本人账户-账户已参保，参保地状态终止参保
    public static final CodeShowError BIZBLOCK_ECODE_CITY_TERMINATED = new CodeShowError("20025","账户已参保-参保地状态终止参保");

    //本人账户-账户未参保，参保地状态已参保
    public static final CodeShowError BIZBLOCK_ECODE_CITY_INSURED = new CodeShowError("20026","账户未参保-参保地状态已参保");
    /******************条码生成错误*******************/
    public static final CodeShowError CREATECODE_FAIL = new CodeShowError("30001","条形码生成失败");


    /******************用户视角错误码*******************/
    //未参保
    public static final CodeShowError BIZ_ECODE_UNINSURE = new CodeShowError("40001","账户未参保");
    //医保码参保地数据与请求参保地不匹配
    public static final CodeShowError BIZ_ORGCODE_NOTMATCH = new CodeShowError("40002","医保码参保地数据与请求参保地不匹配");


    //绑定列表为空
    public static final CodeShowError BIZ_FAMILY_BINDLIST_EMPTY = new CodeShowError("50001","亲情账户绑定列表为空");


    /******************展码流程状态*******************/
    //医保可以开始展码
    public static final CodeShowError BIZ_ECODE_CAN_SHOW = new CodeShowError("00000","医保码开始展码");

    //展码成功
    public static final CodeShowError BIZ_ECODE_CREATE_SUCCESS = new CodeShowError("00001","展码成功");

    //展码页面基础数据等待完整
    public static final CodeShowError BIZ_ECODE_VIEW_UNREADY = new CodeShowError("00002","BIZ_ECODE_VIEW_UNREADY");

    //展码页面
    public static final CodeShowError BIZ_ECODE_ENTER = new CodeShowError("00003","展码页面展示");

    //医保码支付成功
    public static final CodeShowError BIZ_ECODE_GOTO_SETTLERESULT = new CodeShowError("00004","医保码支付成功");





}
