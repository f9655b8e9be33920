/*
 * Declares the app's HTTP endpoints as a Retrofit service interface. Each method is a POST whose
 * annotation gives the path, so a Retrofit instance built from it turns a call into a request and
 * the reply into a Gson JsonObject. Most methods send one prepared RequestBody as the body.
 * fetchAccountInfo has an overload that also sets an accessToken header per call, and uploadImage
 * alone sends a multipart part. Many methods carry a fixed urlname header holding a group key such
 * as user_url_header. Every method returns the ApiCall wrapper except refreshToken, which returns
 * a plain Retrofit Call.
 */
package cn.melreza.app.retrofit.api;

import com.google.gson.JsonObject;

import call.ApiCall;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Retrofit.create builds the implementation at runtime and checks each method when it is first
 * used. A return type such as ApiCall with no matching call adapter, or a JsonObject reply with no
 * converter able to produce it, makes that method fail with IllegalArgumentException instead of
 * sending a request. Because refreshToken returns retrofit2.Call, the built-in adapter handles it
 * without any ApiCall support.
 */
public interface APIService {
    /**
     * Fields of an interface are implicitly public static final compile-time constants. The
     * annotation paths below are written as full literal strings. For example, login's path
     * /ebus/fuwu/api/base/api/login/loginbymobile is ebusApiPath + basePath +
     * /api/login/loginbymobile.
     */
    String ebusApiPath = "/ebus/fuwu/api";
    /**
     * Joined after ebusApiPath it forms /ebus/fuwu/api/base. That is the prefix of the account,
     * SMS, message, dictionary and applet paths declared below.
     */
    String basePath = "/base";
    /**
     * ebusApiPath + pssCfcApiPath gives /ebus/fuwu/api/pss_cfc/pss_cfc/api, the prefix of
     * family-account paths such as affection_account_bind. The relative voucher and settlement
     * paths hold the same pss_cfc segments but begin with api instead of /ebus/fuwu/api.
     */
    String pssCfcApiPath = "/pss_cfc/pss_cfc/api";

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path. With a
     * base path of /prefix/ the request goes to /prefix/api/pss_cfc/pss_cfc/api/pay/trans/consume.
     * A leading slash, as in familyGenCode, would instead replace /prefix/ and start from the host
     * root. Retrofit requires the base URL to end in a slash, which is what keeps /prefix/ in the
     * result. The urlname header is a literal request header holding only the key settle_pay_url,
     * not an address.
     */
    @Headers("urlname:settle_pay_url")
    @POST("api/pss_cfc/pss_cfc/api/pay/trans/consume")
    ApiCall<JsonObject> bankPay(@Body RequestBody body);


    // voucher_url_header
    @Headers("urlname:voucher_url_header")
    @POST("api/pss_cfc/pss_cfc/api/authorize")
    ApiCall<JsonObject> getActive(@Body RequestBody body);

    /**
     * 获取待用码列表
     */
    @Headers("urlname:voucher_url_header")
    @POST("api/pss_cfc/pss_cfc/api/authorize_List")
    ApiCall<JsonObject> getAuthList(@Body RequestBody body);

    /**
     * 删除单条待用码记录
     */
    @Headers("urlname:voucher_url_header")
    @POST("api/pss_cfc/pss_cfc/api/deauthorize")
    ApiCall<JsonObject> deleteAuth(@Body RequestBody body);

    /**
     * 恢复销毁码
     */
    @Headers("urlname:voucher_url_header")
    @POST("api/pss_cfc/pss_cfc/api/authorize_common")
    ApiCall<JsonObject> getActiveCommon(@Body RequestBody body);

    /**
     * 生成授权码接口
     */
    @Headers("urlname:offsite_base_url_header")
    @POST("/ebus/fuwu/api/pss_cfc/pss_cfc/api/gen_code_bind")
    ApiCall<JsonObject> familyGenCode(@Body RequestBody body);

    /**
     * 生成二维码
     */
    @Headers("urlname:voucher_url_header")
    @POST("api/pss_cfc/pss_cfc/api/gen_code")
    ApiCall<JsonObject> genEcCode(@Body RequestBody body);

    /**
     * 获取授权码状态
     */
    @Headers("urlname:voucher_url_header")
    @POST("api/pss_cfc/pss_cfc/api/ec_state")
    ApiCall<JsonObject> checkEcStatus(@Body RequestBody body);

    /**
     * 亲属待用码
     */
    @POST("/api/pss_cfc/pss_cfc/api/ec_state_bind")
    ApiCall<JsonObject> checkFamilyEcStatus(@Body RequestBody body);


    /**
     * 待用码 添加绑定设置密码接口
     */
    @Headers("urlname:voucher_url_header")
    @POST("api/pss_cfc/pss_cfc/api/setting_pw_api_bind")
    ApiCall<JsonObject> changeBindassword(@Body RequestBody body);

    /**
     * 密码设置
     */
    @Headers("urlname:voucher_url_header")
    @POST("api/pss_cfc/pss_cfc/api/setting_pw_api")
    ApiCall<JsonObject> changePassword(@Body RequestBody body);

    /**
     * 修改绑定手机号时获取验证码
     */
    @POST("/ebus/fuwu/api/base/api/sms/sendChangeMobileSms")
    ApiCall<JsonObject> changePhoneCode(@Body RequestBody body);

    /**
     * 校验密码
     */
    @Headers("urlname:voucher_url_header")
    @POST("api/pss_cfc/pss_cfc/api/pwd_verified_nation_app")
    ApiCall<JsonObject> checkPwd(@Body RequestBody body);

    /**
     * 校验二维码状态
     */
    @Headers("urlname:voucher_url_header")
    @POST("api/pss_cfc/pss_cfc/api/QRCode_State")
    ApiCall<JsonObject> checkQrcodeStatus(@Body RequestBody body);

    /**
     * 获取绑定二维码状态
     */
    @Headers("urlname:voucher_url_header")
    @POST("api/pss_cfc/pss_cfc/api/QRCode_State_bind")
    ApiCall<JsonObject> checkBindQrcodeStatus(@Body RequestBody body);

    /**
     * 更新二维码状态
     */
    @POST("api/pss_cfc/pss_cfc/api/hescfc_QRCodeState_Update")
    ApiCall<JsonObject> hescfcQRCode(@Body RequestBody body);

    /**
     * 国家平台使用记录上传接口
     */
    @Headers("urlname:voucher_url_header")
    @POST("api/pss_cfc/pss_cfc/api/use_record")
    ApiCall<JsonObject> voucherUseRecord(@Body RequestBody body);

    /**
     * 二维码使用记录
     */
    @Headers("urlname:voucher_url_header")
    @POST("api/pss_cfc/pss_cfc/api/use_record_bind")
    ApiCall<JsonObject> voucherBindUseRecord(@Body RequestBody body);

    /**
     * 国家平台服务生成参保人授权码接口
     */
    @Headers("urlname:voucher_url_header")
    @POST("/ebus/fuwu/api/cfc/nationcfc/ec/gen_link")
    ApiCall<JsonObject> voucherGenCode(@Body RequestBody body);

    /**
     * 获取绑定的医保参保地
     */
    @Headers("urlname:voucher_url_header")
    @POST("api/pss_cfc/pss_cfc/api/get_insured_list_bind")
    ApiCall<JsonObject> getBindInsuredList(@Body RequestBody body);

    /**
     * 获取用户参保地
     */
    @Headers("urlname:voucher_url_header")
    @POST("api/pss_cfc/pss_cfc/api/get_insured_list")
    ApiCall<JsonObject> getInsuredList(@Body RequestBody body);

    /**
     * 国家平台服务设置参保地
     */
    @Headers("urlname:voucher_url_header")
    @POST("api/pss_cfc/pss_cfc/api/set_insured_place")
    ApiCall<JsonObject> setInsured(@Body RequestBody body);

    /**
     * 国家平台服务设置绑定账户的参保地
     */
    @Headers("urlname:voucher_url_header")
    @POST("api/pss_cfc/pss_cfc/api/set_insured_place_bind")
    ApiCall<JsonObject> setBindInsured(@Body RequestBody body);

    /**
     * 发送短信
     */
    @Headers("urlname:voucher_url_header")
    @POST("api/pss_cfc/pss_cfc/api/sms/send")
    ApiCall<JsonObject> sendSms(@Body RequestBody body);

    /**
     * 国家二维码流转
     */
    @Headers("urlname:voucher_pay_url")
    @POST("/nationpay/ep/gateway")
    ApiCall<JsonObject> voucherPGateway(@Body RequestBody body);

    /**
     * 国家二维码流转通用
     */
    @Headers("urlname:voucher_url_header")
    @POST("/ebus/fuwu/api/cfc/nationcfc/ec/gateway")
    ApiCall<JsonObject> voucherCGateway(@Body RequestBody body);

    /**
     * 国家二维码相关操作
     */
    @Headers("urlname:voucher_url_header")
    @POST("/ebus/fuwu/api/nationpay/nation/createUrl")
    ApiCall<JsonObject> voucherNationPayCreateUrl(@Body RequestBody body);

    /**
     * 国家电子码登录接口
     */
    @Headers("urlname:voucher_pay_url")
    @POST("/nationpay/nation/appLogin")
    ApiCall<JsonObject> voucherPaywayLogin(@Body RequestBody body);


    /**
     * 完成实名手持拍认证后,上传正脸照片到医保中心
     */
    @Headers("urlname:voucher_url_header")
    @POST("api/pss_cfc/pss_cfc/api/person_auth")
    ApiCall<JsonObject> updateImageToCenter(@Body RequestBody body);


// pay 支付相关接口

    @Headers("urlname:one_pay_url")
    @POST("/onepay-web/oneweb/oneapi/")
    ApiCall<JsonObject> onePayway(@Body RequestBody body);

    /**
     * 获取银行卡bin
     */
    @Headers("urlname:settle_pay_url")
    @POST("api/pss_cfc/pss_cfc/api/pay/bankCard/info")
    ApiCall<JsonObject> settleBankBin(@Body RequestBody body);

    /**
     * 银行卡解绑
     */
    @Headers("urlname:settle_pay_url")
    @POST("api/pss_cfc/pss_cfc/api/pay/bankCard/unbind")
    ApiCall<JsonObject> bankUnBind(@Body RequestBody body);

    /**
     * 银行卡绑定短信
     */
    @Headers("urlname:settle_pay_url")
    @POST("api/pss_cfc/pss_cfc/api/pay/bankCard/sendSms")
    ApiCall<JsonObject> bankSms(@Body RequestBody body);

    /**
     * 银行卡短信
     */
    @POST("/ebus/fuwu/api/pss_cfc/pss_cfc/api/pay/bankCard/sendSms")
    ApiCall<JsonObject> getBankCardSms(@Body RequestBody body);

    /**
     * 银行卡绑定
     */
    @Headers("urlname:settle_pay_url")
    @POST("api/pss_cfc/pss_cfc/api/pay/bankCard/bind")
    ApiCall<JsonObject> bankBind(@Body RequestBody body);

    /**
     * 获取银行卡列表
     */
    @Headers("urlname:settle_pay_url")
    @POST("api/pss_cfc/pss_cfc/api/pay/bankCard/list")
    ApiCall<JsonObject> settleBankList(@Body RequestBody body);

    /**
     * 医保支付
     */
    @Headers("urlname:settle_pay_url")
    @POST("api/pss_cfc/pss_cfc/api/pmc/medical_insu_pay")
    ApiCall<JsonObject> settleMedPay(@Body RequestBody body);

    /**
     * 获取未结算数据
     */
    @Headers("urlname:settle_pay_url")
    @POST("api/pss_cfc/pss_cfc/api/pmc/list_un_settlement")
    ApiCall<JsonObject> settleList(@Body RequestBody body);

    /**
     * 查询结算详情
     */
    @Headers("urlname:settle_pay_url")
    @POST("api/pss_cfc/pss_cfc/api/pmc/order_detail")
    ApiCall<JsonObject> settleDetail(@Body RequestBody body);

    /**
     * 结算记录列表
     */
    @Headers("urlname:settle_pay_url")
    @POST("api/pss_cfc/pss_cfc/api/pmc/list_settlement")
    ApiCall<JsonObject> settleRecordList(@Body RequestBody body);

    /**
     * 结算支付服务平台订单
     */
    @Headers("urlname:settle_pay_url")
    @POST("api/pss_cfc/pss_cfc/api/pmc/mix_pay")
    ApiCall<JsonObject> ordPrePay(@Body RequestBody body);

    /**
     * 支付服务平台结果查询
     */
    @Headers("urlname:settle_pay_url")
    @POST("api/pss_cfc/pss_cfc/api/pmc/order_status")
    ApiCall<JsonObject> settleStatus(@Body RequestBody body);

// user_url_header
    /**
     * 手机号登录
     */
    @Headers("urlname:user_url_header")
    @POST("/ebus/fuwu/api/base/api/login/loginbymobile")
    ApiCall<JsonObject> login(@Body RequestBody body);

    /**
     * 发送验证码
     */
    @Headers("urlname:user_url_header")
    @POST("/ebus/fuwu/api/usc/api/sms/sendCode")
    ApiCall<JsonObject> sendVerifyCode(@Body RequestBody body);

    /**
     * 设备信息
     */
    @Headers("urlname:user_url_header")
    @POST("/ebus/fuwu/api/usc/api/userDeviceRecording/updateDeviceToken")
    ApiCall<JsonObject> updateDeviceToken(@Body RequestBody body);

    /**
     * 添加用户设备记录
     */
    @POST("/ebus/fuwu/api/base/usc/api/userDeviceRecording/addUserDeviceRecordingLog")
    ApiCall<JsonObject> addUserDeviceRecordingLog(@Body RequestBody body);

    /**
     * 退出登录
     */
    @Headers("urlname:user_url_header")
    @POST("/ebus/fuwu/api/base/api/login/logout")
    ApiCall<JsonObject> logout(@Body RequestBody body);

    /**
     * 刷新令牌
     */
    @Headers("urlname:user_url_header")
    @POST("/ebus/fuwu/api/usc/api/login/refresh")
    Call<JsonObject> refreshToken(@Body RequestBody body);

    /**
     * 获取用户信息
     */
    @Headers("urlname:user_url_header")
    @POST("/ebus/fuwu/api/base/api/userAccount/getCurrentUser")
    ApiCall<JsonObject> fetchAccountInfo(@Body RequestBody body);

    /**
     * 用给定的令牌获取用户信息
     */
    @Headers("urlname:user_url_header")
    @POST("/ebus/fuwu/api/base/api/userAccount/getLoginCurrentUser")
    ApiCall<JsonObject> fetchAccountInfo(@Body RequestBody body, @Header("accessToken") String accessToken);

    /**
     * 修改昵称
     */
    @Headers("urlname:user_url_header")
    @POST("/ebus/fuwu/api/base/api/userAccount/updateNickname")
    ApiCall<JsonObject> modifyNickName(@Body RequestBody body);

    /**
     * 修改手机号
     */
    @Headers("urlname:user_url_header")
    @POST("/ebus/fuwu/api/base/api/userAccount/updateTel")
    ApiCall<JsonObject> modifyPhoneNum(@Body RequestBody body);

    /**
     * 修改头像
     */
    @POST("/ebus/fuwu/api/base/api/userAccount/updateIcon")
    ApiCall<JsonObject> modifyUserAvatar(@Body RequestBody body);

    /**
     * 获取个人信息
     */
    @Headers("urlname:user_url_header")
    @POST("/ebus/fuwu/api/base/api/userPerson/queryDesenPsnInfo")
    ApiCall<JsonObject> fetchPersonalInfo(@Body RequestBody body);

    /**
     * 待用码获取个人数据
     */
    @Headers("urlname:user_url_header")
    @POST("/ebus/fuwu/api/usc/api/userPerson/queryPsnInfo")
    ApiCall<JsonObject> fetchPersonalClearInfo(@Body RequestBody body);

    /**
     * Like the other user_url_header calls, the path is absolute, so any path on the base URL is
     * dropped and the request goes to /ebus/fuwu/api/base/api/acct/secureToLogin on its host. A
     * RequestBody parameter skips Retrofit's converters and is written as-is, so the caller must
     * already have set its content and media type.
     */
    @Headers("urlname:user_url_header")
    @POST("/ebus/fuwu/api/base/api/acct/secureToLogin")
    ApiCall<JsonObject> secureToLogin(@Body RequestBody body);

    /**
     * Sits under the userPerson segment beside fetchPersonalInfo and shares its user_url_header
     * key. The reply is handed back as a JsonObject tree, so the caller reads the certification
     * result fields by name.
     */
    @Headers("urlname:user_url_header")
    @POST("/ebus/fuwu/api/base/api/userPerson/checkIdentityCrtf")
    ApiCall<JsonObject> checkIdentityCrtf(@Body RequestBody body);

// message_url_header

    /**
     * 消息确认
     */
    @Headers("urlname:message_url_header")
    @POST("/ebus/fuwu/api/base/msc/wbst/msg/editstas")
    ApiCall<JsonObject> msgEditstas(@Body RequestBody body);

    /**
     * 消息类型状态修改
     */
    @Headers("urlname:message_url_header")
    @POST("/ebus/fuwu/api/base/msc/wbst/msgtype/editstas")
    ApiCall<JsonObject> msgTypeEditstas(@Body RequestBody body);

    /**
     * 消息类型列表
     */
    @Headers("urlname:message_url_header")
    @POST("/ebus/fuwu/api/base/msc/wbst/msgtype/list")
    ApiCall<JsonObject> fetchMsgList(@Body RequestBody body);

    /**
     * 消息列表
     */
    @Headers("urlname:message_url_header")
    @POST("/ebus/fuwu/api/base/msc/wbst/msg/record/list")
    ApiCall<JsonObject> fetchRecordList(@Body RequestBody body);

    /**
     * 未读消息数
     */
    @Headers("urlname:message_url_header")
    @POST("/ebus/fuwu/api/base/msc/wbst/msg/unread/count")
    ApiCall<JsonObject> newsLatestList(@Body RequestBody body);

    /**
     * 全部标为已读
     */
    @Headers("urlname:message_url_header")
    @POST("/ebus/fuwu/api/base/msc/wbst/msg/unread/clear")
    ApiCall<JsonObject> clearAllUnread(@Body RequestBody body);


// digital_summit_url
    /**
     * 获取全部处方
     */
    @Headers("urlname:digital_summit_url")
    @POST("/ebus/fuwu/api/base/api/rxInfo/queryRxInfoListByUser")
    ApiCall<JsonObject> getAllRecipes(@Body RequestBody body);

    /**
     * 数博会处方使用情况
     */
    @Headers("urlname:digital_summit_url")
    @POST("/ebus/fuwu/api/base/api/rxInfo/queryRxInfoUsedDetlQuery")
    ApiCall<JsonObject> getRecipeUsage(@Body RequestBody body);

    /**
     * 获取处方
     */
    @Headers("urlname:digital_summit_url")
    @POST("/ebus/fuwu/api/base/api/rxInfo/downLoadRxFile")
    ApiCall<JsonObject> getRecipePreview(@Body RequestBody body);

    /**
     * 获取处方详情
     */
    @Headers("urlname:digital_summit_url")
    @POST("/ebus/fuwu/api/base/api/rxInfo/queryRxInfoDetlByUser")
    ApiCall<JsonObject> getRecipeDetail(@Body RequestBody body);

    /**
     * 获取处方二维码
     */
    @Headers("urlname:digital_summit_url")
    @POST("/ebus/fuwu/api/base/api/rxInfo/extGetRxQrcd")
    ApiCall<JsonObject> loadRxQrCode(@Body RequestBody body);

    /**
     * 获取服务指南列表
     */
    @Headers("urlname:digital_summit_url")
    @POST("/ebus/fuwu/api/pss/kbc/api/amServinvy/selectAmServSbit")
    ApiCall<JsonObject> getServerGuideList(@Body RequestBody body);

    /**
     * 停机通知
     */
    @POST("/ebus/fuwu/api/pss/pw/outMed/downtimeNotify")
    ApiCall<JsonObject> downtimeNotify(@Body RequestBody body);


    //uni-app

    @POST("/ebus/fuwu/api/base/api/applet/verIsNew")
    ApiCall<JsonObject> checkUniVersion(@Body RequestBody body);

    /**
     * Carries no urlname header, unlike the grouped calls elsewhere in the interface, so no group
     * key is attached. Retrofit resolves the absolute path against the host of the base URL the
     * instance was built with. checkUniVersion and requestUniOpenState are tagged the same way.
     */
    @POST("/ebus/fuwu/api/base/api/applet/bannerAndQuickEntries")
    ApiCall<JsonObject> requestUniBannerData(@Body RequestBody body);

    @POST("/ebus/fuwu/api/base/api/applet/provinces")
    ApiCall<JsonObject> requestUniOpenState(@Body RequestBody body);

    /**
     * 是否 已经授权 (true:未授权 false:已授权)
     */
    @POST("/ebus/fuwu/api/base/api/applet/isUserAuth")
    ApiCall<JsonObject> uniappRequestAuth(@Body RequestBody body);

    /**
     * 获取天府健康码临时token
     */
    @POST("/ebus/fuwu/api/base/api/applet/getTokenByAppId")
    ApiCall<JsonObject> uniappRequestToken(@Body RequestBody body);

    /**
     * 添加天府健康码授权
     */
    @POST("/ebus/fuwu/api/base/api/applet/addUserAuth")
    ApiCall<JsonObject> uniappAddAuth(@Body RequestBody body);

    /**
     * 统计登记备案信息
     */
    @Headers("urlname:offsite_base_url_header")
    @POST("/ebus/fuwu/api/pss/pw/outMed/countFilings")
    ApiCall<JsonObject> countFilings(@Body RequestBody body);

    /**
     * 获取通用数据
     */
    @Headers("urlname:offsite_base_url_header")
    @POST("/ebus/fuwu/api/pss/pw/outMed/getComnData")
    ApiCall<JsonObject> getComnData(@Body RequestBody body);

    /**
     * 扫码获取小程序地址
     */
    @POST("/ebus/fuwu/api/base/api/applet/getAppletUrl")
    ApiCall<JsonObject> scanUniAppCode(@Body RequestBody body);

    /**
     * 获取登记备案信息
     */
    @Headers("urlname:offsite_base_url_header")
    @POST("/ebus/fuwu/api/pss/pw/outMed/queryFilings")
    ApiCall<JsonObject> recordListGet(@Body RequestBody body);

    /**
     * Sits under /ebus/fuwu/api/pss/pw/outMed beside countFilings, getComnData and recordListGet.
     * Unlike those three, it has no offsite_base_url_header key and so is not tagged with that
     * group.
     */
    @POST("/ebus/fuwu/api/pss/pw/outMed/querySug")
    ApiCall<JsonObject> querySug(@Body RequestBody body);

    /**
     * 登录时获取验证码
     */
    @POST("/ebus/fuwu/api/base/api/sms/sendLoginSms")
    ApiCall<JsonObject> loginCode(@Body RequestBody body);

    /**
     * 登录,密码-验证码
     */
    @POST("/ebus/fuwu/api/base/api/acct/login")
    ApiCall<JsonObject> loginByPassword(@Body RequestBody body);

    /**
     * 注册时获取验证码
     */
    @POST("/ebus/fuwu/api/base/api/sms/sendRegSms")
    ApiCall<JsonObject> registerCode(@Body RequestBody body);

    /**
     * 注册
     */
    @POST("/ebus/fuwu/api/base/api/acct/regandlogin")
    ApiCall<JsonObject> register(@Body RequestBody body);

    /**
     * 重置密码时获取验证码
     */
    @POST("/ebus/fuwu/api/base/api/sms/sendChangePwdSms")
    ApiCall<JsonObject> resetPasswordCode(@Body RequestBody body);

    /**
     * 找回密码
     */
    @POST("/ebus/fuwu/api/base/api/acct/findBackPwd")
    ApiCall<JsonObject> findPassword(@Body RequestBody body);

    /**
     * 初次设置登入密码
     */
    @POST("/ebus/fuwu/api/base/api/login/firstSetPwd")
    ApiCall<JsonObject> setPasswordFirst(@Body RequestBody body);

    /**
     * 修改登录密码（旧密码校验）
     */
    @POST("/ebus/fuwu/api/base/api/acct/updatePwd")
    ApiCall<JsonObject> updateLoginPassword(@Body RequestBody body);

    /**
     * 找回密码时按手机号获取验证码（未绑定账号时 data 为 false）
     */
    @POST("/ebus/fuwu/api/base/api/sms/findBackPwd/sendCode")
    ApiCall<JsonObject> findPasswordCode(@Body RequestBody body);

    /**
     * 按姓名证件号查找账号绑定的手机号（找回手机号/修改密码前）
     */
    @POST("/ebus/fuwu/api/base/api/acct/findBackPhone/check")
    ApiCall<JsonObject> findBackPhoneCheck(@Body RequestBody body);

    /**
     * 找回密码：向核验会话绑定的手机号发送验证码
     */
    @POST("/ebus/fuwu/api/base/api/sms/findBackPhone/sendMobileBySerialNum")
    ApiCall<JsonObject> findBackPhoneSendSms(@Body RequestBody body);

    /**
     * 找回密码：校验核验会话的验证码
     */
    @POST("/ebus/fuwu/api/base/api/sms/findBackPhone/verifyCode")
    ApiCall<JsonObject> findBackPhoneVerifyCode(@Body RequestBody body);

    /**
     * 找回密码：通过医保码密码核验身份
     */
    @POST("/ebus/fuwu/api/base/api/acct/matchEcPwd")
    ApiCall<JsonObject> matchVoucherPassword(@Body RequestBody body);

    /**
     * 找回密码完善信息：新手机号验证码
     */
    @POST("/ebus/fuwu/api/base/api/sms/findBackPwd/addPhoneSms")
    ApiCall<JsonObject> addPhoneCode(@Body RequestBody body);

    /**
     * 找回密码完善信息：绑定新手机号
     */
    @POST("/ebus/fuwu/api/base/api/acct/findBackPwd/addPhone")
    ApiCall<JsonObject> addPhone(@Body RequestBody body);

    /**
     * 找回密码成功后登录
     */
    @POST("/ebus/fuwu/api/transfor/loginAfterFindBackPwd")
    ApiCall<JsonObject> loginAfterFindBackPwd(@Body RequestBody body);

    /**
     * 新设备登录：向手机号发送核验验证码
     */
    @POST("/ebus/fuwu/api/base/usc/api/sms/security/operatorCheck/noLogin/sendCode")
    ApiCall<JsonObject> loginCheckSendCode(@Body RequestBody body);

    /**
     * 新设备登录：校验验证码与三要素
     */
    @POST("/ebus/fuwu/api/base/api/sms/security/operatorCheck/verifyCodeAndThrMeta")
    ApiCall<JsonObject> loginCheckVerifyCode(@Body RequestBody body);

    /**
     * 新设备登录：上报人脸认证结果
     */
    @POST("/ebus/fuwu/api/base/api/acct/faceCertifyUpload")
    ApiCall<JsonObject> loginFaceCertifyUpload(@Body RequestBody body);

    /**
     * 信任设备：医保码密码核验后登录
     */
    @POST("/ebus/fuwu/api/base/api/acct/loginAfterEc")
    ApiCall<JsonObject> loginAfterEc(@Body RequestBody body);

    /**
     * 国家或地区列表（按首字母分组）
     */
    @POST("/ebus/fuwu/api/base/api/dic/countryList")
    ApiCall<JsonObject> countryList(@Body RequestBody body);

    /**
     * 定点医院（按距离由近及远）
     */
    @POST("/ebus/fuwu/api/base/api/map/hospitalList")
    ApiCall<JsonObject> hospitalList(@Body RequestBody body);

    /**
     * 定点药店（按距离由近及远）
     */
    @POST("/ebus/fuwu/api/base/api/map/pharmacyList")
    ApiCall<JsonObject> pharmacyList(@Body RequestBody body);

    /**
     * 经办机构（按距离由近及远）
     */
    @POST("/ebus/fuwu/api/base/api/map/organizationList")
    ApiCall<JsonObject> organizationList(@Body RequestBody body);

    /**
     * 行政区划树
     */
    @POST("/ebus/fuwu/api/base/api/dic/admdvsTree")
    ApiCall<JsonObject> admdvsTree(@Body RequestBody body);

    /**
     * 字典
     */
    @POST("/ebus/fuwu/api/base/api/dic/dicList")
    ApiCall<JsonObject> dicList(@Body RequestBody body);

    /**
     * 首页报销提醒
     */
    @POST("/ebus/fuwu/api/base/api/userAccount/reimbursementNotice")
    ApiCall<JsonObject> reimbursementNotice(@Body RequestBody body);

    /**
     * 关闭报销提醒
     */
    @POST("/ebus/fuwu/api/base/api/userAccount/closeReimbursementNotice")
    ApiCall<JsonObject> closeReimbursementNotice(@Body RequestBody body);

    /**
     * 亲情账户校验主账号医保码密码
     */
    @POST("/ebus/fuwu/api/pss_cfc/pss_cfc/api/family_pwd_verified")
    ApiCall<JsonObject> checkFamilyPwd(@Body RequestBody body);

    /**
     * 绑定家人的账户
     */
    @POST("/ebus/fuwu/api/pss_cfc/pss_cfc/api/affection_account_bind")
    ApiCall<JsonObject> bindAccount(@Body RequestBody body);

    /**
     * 取消绑定的家人
     */
    @POST("/ebus/fuwu/api/pss_cfc/pss_cfc/api/affection_account_unbind")
    ApiCall<JsonObject> unbindAccount(@Body RequestBody body);

    /**
     * 获取已经绑定的家人账户
     */
    @POST("/ebus/fuwu/api/pss_cfc/pss_cfc/api/affection_account_bind_query")
    ApiCall<JsonObject> getAllBoundAccount(@Body RequestBody body);

    /**
     * 获取被绑定的家人账户
     */
    @POST("/ebus/fuwu/api/pss_cfc/pss_cfc/api/affection_account_bonder_query")
    ApiCall<JsonObject> getAllBeBoundAssist(@Body RequestBody body);

    /**
     * 校验是否可以再添加家庭成员 (SimpleRequest)
     */
    @POST("/ebus/fuwu/api/pss_cfc/pss_cfc/api/affection_account_bind_check")
    ApiCall<JsonObject> checkFamilyBind(@Body RequestBody body);

    /**
     * 常见问题，按问题池 (CommonQuestionRequest)
     */
    @POST("/ebus/fuwu/api/pss_cfc/pss_cfc/api/common_question")
    ApiCall<JsonObject> commonQuestion(@Body RequestBody body);

    /**
     * 获取公告
     */
    @POST("/ebus/fuwu/api/base/api/anno/pageList")
    ApiCall<JsonObject> getAnnouncementList(@Body RequestBody body);

    /**
     * 获取药品订单各状态数量
     */
    @POST("/ofp/user/order/status/count")
    ApiCall<JsonObject> getDrugOrderCount(@Body RequestBody body);

    /**
     * 获取新闻公告
     */
    @Headers("urlname:offsite_base_url_header")
    @POST("/ebus/fuwu/api/base/api/news/pageList")
    ApiCall<JsonObject> newsList(@Body RequestBody body);

    /**
     * 获取首页弹窗公告
     */
    @POST("api/base/api/anno/getHomeWindowNotice")
    ApiCall<JsonObject> getLatestNoticeInfo(@Body RequestBody body);

    /**
     * 获取首页服务信息
     */
    @Deprecated
    @Headers("urlname:offsite_base_url_header")
    @POST("/ebus/fuwu/api/base/api/appModule/batchGetModuleInfo")
    ApiCall<JsonObject> getBatchGetModuleInfo(@Body RequestBody body);

    /**
     * 获取新版首页服务信息
     */
    @Headers("urlname:offsite_base_url_header")
    @POST("/ebus/fuwu/api/base/api/appModule/v1_2_0/batchGetModuleInfo")
    ApiCall<JsonObject> getNewBatchGetModuleInfo(@Body RequestBody body);

    /**
     * 获取本地服务模块信息
     */
    @POST("/ebus/fuwu/api/base/api/appModule/getLocalModuleInfo")
    ApiCall<JsonObject> getLocalModuleInfo(@Body RequestBody body);

    /**
     * 获取首页服务Item
     */
    @Headers("urlname:offsite_base_url_header")
    @POST("/ebus/fuwu/api/base/api/appModule/getModuleInfo")
    ApiCall<JsonObject> getHomeItesm(@Body RequestBody body);

    /**
     * 获取首页公告
     */
    @Deprecated
    @Headers("urlname:offsite_base_url_header")
    @POST("/ebus/fuwu/api/base/api/anno/getHomeAnno")
    ApiCall<JsonObject> homeAnnouncementTopInfo(@Body RequestBody body);

    /**
     * Reads the news top list. It and newsTopInfo use the offsite_base_url_header key, as newsList
     * does, so these news and announcement-top calls all carry the same group key.
     */
    @Headers("urlname:offsite_base_url_header")
    @POST("/ebus/fuwu/api/base/api/news/topList")
    ApiCall<JsonObject> newsTotalList(@Body RequestBody body);

    /**
     * Posts to anno/getTop, the announcement segment also used by getAnnouncementList and
     * getLatestNoticeInfo. Those two carry no urlname header, and getLatestNoticeInfo's path is
     * relative. So the three announcement calls can resolve to different base paths and hosts.
     */
    @Headers("urlname:offsite_base_url_header")
    @POST("/ebus/fuwu/api/base/api/anno/getTop")
    ApiCall<JsonObject> newsTopInfo(@Body RequestBody body);

    /**
     * 获取支持开通服务省份
     */
    @POST("/api/pss_cfc/pss_cfc/api/get_openprovince_list")
    ApiCall<JsonObject> getOpenProvinceList(@Body RequestBody body);

    /**
     * 根据省份id查询市级列表
     */
    @POST("/api/pss_cfc/pss_cfc/api/get_opencity_list")
    ApiCall<JsonObject> getOpenCityList(@Body RequestBody body);

    /**
     * Tagged with offsite_base_url_header. The path places insure directly under base, whereas
     * chooseInsuredPlace posts to base/api/insure, so the two insured-place calls reach different
     * server paths.
     */
    @Headers("urlname:offsite_base_url_header")
    @POST("/ebus/fuwu/api/base/insure/queryAccount")
    ApiCall<JsonObject> queryAccount(@Body RequestBody body);

    /**
     * 获取最新版本信息
     */
    @Headers("urlname:offsite_base_url_header")
    @POST("/ebus/fuwu/api/base/api/appVersion/getNewAppVersion")
    ApiCall<JsonObject> updateVersion(@Body RequestBody body);

    /**
     * 获取最新容器版本
     */
    @POST("/ebus/fuwu/api/base/api/cntrVer/getNewCntrVer")
    ApiCall<JsonObject> getNewCntrVer(@Body RequestBody body);

    /**
     * 获取处方数量
     */
    @POST("/api/pss_cfc/pss_cfc/api/recipe/recipe_plat_nums")
    ApiCall<JsonObject> getRecipeCount(@Body RequestBody body);

    /**
     * 二维码状态修改
     */
    @POST("/has-pss-cw-nation/pss/web/empUser/sucScanLoginInfo")
    ApiCall<JsonObject> reportScanComplete(@Body RequestBody body);

    /**
     * 点击确认登录
     */
    @POST("/has-pss-cw-nation/pss/web/empUser/saveScanLoginInfo")
    ApiCall<JsonObject> confirmLoginQuick(@Body RequestBody body);

    /**
     * 获取人脸识别认证地址
     */
    @POST("/ebus/fuwu/api/base/auc/aliAuth/certify")
    ApiCall<JsonObject> fetchAliPayFaceAuthUrl(@Body RequestBody body);

    /**
     * 获取人脸认证地址
     */
    @POST("/ebus/fuwu/api/base/auc/genAuth/faceUrl")
    ApiCall<JsonObject> getAuthFaceurl(@Body RequestBody body);

    /**
     * 查询人脸识别的详细信息
     */
    @POST("/ebus/fuwu/api/base/auc/aliAuth/query")
    ApiCall<JsonObject> queryAuthResult(@Body RequestBody body);

    /**
     * 获取家人的人脸识别认证地址
     */
    @POST("/api/pss_cfc/pss_cfc/api/auth_face_recg")
    ApiCall<JsonObject> fetchAliPayFaceAuthUrlForFamily(@Body RequestBody body);

    /**
     * 出生医学证明查询 (QueryBirthInfoRequest)
     */
    @POST("/ebus/fuwu/api/pss_cfc/pss_cfc/api/birth_info_query")
    ApiCall<JsonObject> queryBirthInfo(@Body RequestBody body);

    /**
     * 新生儿母亲人脸认证结果 (FaceAuthQueryRequest)
     */
    @POST("/ebus/fuwu/api/pss_cfc/pss_cfc/api/birth_face_auth_query")
    ApiCall<JsonObject> queryBirthFaceAuth(@Body RequestBody body);

    /**
     * 实名(姓名+身份证)品图片认证(后端封装阿里云)
     */
    @POST("/ebus/fuwu/api/base/auc/aliAuth/realName")
    ApiCall<JsonObject> doIdCardImageAuth(@Body RequestBody body);

    /**
     * 上传文件统一接口
     */
    @Headers("urlname:file_base_url_header")
    @POST("/ebus/fuwu/api/pss_cfc/pss_cfc/api/upload_file")
    ApiCall<JsonObject> uploadFile(@Body RequestBody body);

    /**
     * 上传照片
     */
    @Headers("urlname:file_base_url_header")
    @POST("/ebus/fuwu/api/base/api/img/upload")
    @Multipart
    ApiCall<JsonObject> uploadImage(@Part MultipartBody.Part file);

    /**
     * 账号记录中的标志 (IsFhUserRequest)
     */
    @POST("/ebus/fuwu/api/base/api/userAccount/isFhUser")
    ApiCall<JsonObject> isFhUser(@Body RequestBody body);

    /**
     * 静默活体照片认证 (LivenessVerifyRequest)
     */
    @POST("/ebus/fuwu/api/base/api/auth/hzAuth")
    ApiCall<JsonObject> livenessVerify(@Body RequestBody body);

    /**
     * 注销账号 (DeleteAccountRequest)
     */
    @POST("/ebus/fuwu/api/pss_cfc/pss_cfc/api/cancel_account")
    ApiCall<JsonObject> cancelAccount(@Body RequestBody body);

    /**
     * 上报用户行为日志
     */
    @POST("/ebus/fuwu/api/pss/pw/uactbhvr/addUactBhvrLog")
    ApiCall<JsonObject> addBhvrLog(@Body RequestBody body);

    /**
     * 查询用户行为日志
     */
    @POST("/ebus/fuwu/api/pss/pw/uactbhvr/selectUactBhvrLog")
    ApiCall<JsonObject> checkBhvrLog(@Body RequestBody body);

    /**
     * 记录用户所在城市
     */
    @POST("/ebus/fuwu/api/base/api/userLocation/add")
    ApiCall<JsonObject> addUserLocation(@Body RequestBody body);

    /**
     * 参保地问题反馈
     */
    @POST("/ebus/fuwu/api/base/api/insuredFeedback/add")
    ApiCall<JsonObject> insuredFeedback(@Body RequestBody body);

    /**
     * 生成分享口令
     */
    @POST("/ebus/fuwu/api/base/api/share/createTicket")
    ApiCall<JsonObject> createShareTicket(@Body RequestBody body);

    /**
     * 证件类型字典
     */
    @POST("/ebus/fuwu/api/base/api/dic/certTypeList")
    ApiCall<JsonObject> certTypeList(@Body RequestBody body);

    /**
     * App settings handed out by the server (home notice switch, filing count ...)
     */
    @POST("/ebus/fuwu/api/base/api/appConfig/getConfig")
    ApiCall<JsonObject> getAppConfig(@Body RequestBody body);

    /**
     * The current privacy policy of a kind
     */
    @POST("/ebus/fuwu/api/base/api/contract/getNewContract")
    ApiCall<JsonObject> getSecretInfo(@Body RequestBody body);

    /**
     * Makes an insured place the user's current one
     */
    @POST("/ebus/fuwu/api/base/api/insure/chooseInsuredPlace")
    ApiCall<JsonObject> chooseInsuredPlace(@Body RequestBody body);

    /**
     * Resolves a scanned web-page code to its sign-in address
     */
    @POST("/ebus/fuwu/api/base/api/scan/parseQrCode")
    ApiCall<JsonObject> scanLogin(@Body RequestBody body);

    /**
     * Functions and applets matching a search word
     */
    @POST("/ebus/fuwu/api/base/api/appModule/searchFunction")
    ApiCall<JsonObject> searchFunction(@Body RequestBody body);

    /**
     * Hot search words
     */
    @POST("/ebus/fuwu/api/base/api/appModule/hotFunction")
    ApiCall<JsonObject> getHotFunction(@Body RequestBody body);

    /**
     * Commonly used functions
     */
    @POST("/ebus/fuwu/api/base/api/appModule/commonlyFunction")
    ApiCall<JsonObject> getCommonlyFunction(@Body RequestBody body);

    /**
     * Regions whose applet offers a quick feature
     */
    @POST("/ebus/fuwu/api/base/api/applet/quickInsuranceList")
    ApiCall<JsonObject> getInsuranceList(@Body RequestBody body);

    /**
     * Voucher and pay operations that had no path: reminders, cancelling the voucher, the
     * settlement notice, scan-code settle, applying a face check to a scene, card-number OCR
     */
    @Headers("urlname:voucher_url_header")
    @POST("api/pss_cfc/pss_cfc/api/remind/query")
    ApiCall<JsonObject> remindQuery(@Body RequestBody body);

    /**
     * Posts to remind/submit under the same voucher_url_header key and relative pss_cfc path as
     * remindQuery above. Both therefore resolve against the base URL's path in the same way.
     */
    @Headers("urlname:voucher_url_header")
    @POST("api/pss_cfc/pss_cfc/api/remind/submit")
    ApiCall<JsonObject> remindSubmit(@Body RequestBody body);

    /**
     * Posts to ec_cancel, next to the ec_state and ec_state_bind paths read by checkEcStatus and
     * checkFamilyEcStatus. Of those three, checkFamilyEcStatus alone has a leading slash and no
     * urlname key.
     */
    @Headers("urlname:voucher_url_header")
    @POST("api/pss_cfc/pss_cfc/api/ec_cancel")
    ApiCall<JsonObject> cancelVoucher(@Body RequestBody body);

    /**
     * Grouped with the pmc settlement calls under settle_pay_url. Its relative
     * pmc/setl_echo_detail path resolves beside pmc/order_detail, which settleDetail uses.
     */
    @Headers("urlname:settle_pay_url")
    @POST("api/pss_cfc/pss_cfc/api/pmc/setl_echo_detail")
    ApiCall<JsonObject> settleFeedBackDetail(@Body RequestBody body);

    /**
     * Sends a scanned code to scan/res_biz_detail. It and scanPwdCheck are the two calls under the
     * scan segment of the voucher group. scanLogin uses a separate absolute base/api/scan path
     * with no urlname key.
     */
    @Headers("urlname:voucher_url_header")
    @POST("api/pss_cfc/pss_cfc/api/scan/res_biz_detail")
    ApiCall<JsonObject> scanCodeCheck(@Body RequestBody body);

    /**
     * Posts the password check for a scanned code to scan/pwd_check. It differs from checkPwd,
     * which posts to pwd_verified_nation_app, only in path: the voucher_url_header key and the
     * body type are the same.
     */
    @Headers("urlname:voucher_url_header")
    @POST("api/pss_cfc/pss_cfc/api/scan/pwd_check")
    ApiCall<JsonObject> scanPwdCheck(@Body RequestBody body);

    /**
     * Under base/auc/aliAuth with fetchAliPayFaceAuthUrl and queryAuthResult. None of the three
     * sets a urlname header, and each path starts with a slash, so all of them resolve from the
     * host root of the base URL.
     */
    @POST("/ebus/fuwu/api/base/auc/aliAuth/apply")
    ApiCall<JsonObject> applyAuth(@Body RequestBody body);

    /**
     * Last of the bankCard calls under settle_pay_url. Like settleBankBin, bankBind and
     * bankUnBind, it posts a prepared RequestBody. Any card image for recognition must therefore
     * already be encoded into that body, rather than sent as a multipart part as uploadImage does.
     */
    @Headers("urlname:settle_pay_url")
    @POST("api/pss_cfc/pss_cfc/api/pay/bankCard/ocr")
    ApiCall<JsonObject> bankOcr(@Body RequestBody body);

    /**
     * Share image and texts of a service entry (by subKey)
     */
    @POST("/ebus/fuwu/api/base/api/share/getShareInfo")
    ApiCall<JsonObject> getShareInfo(@Body RequestBody body);

    @interface UrlNameHeader {
        /**
         * Holds the same key that the prescription and service-guide calls write after urlname: in
         * their headers. As a compile-time constant, it is inlined into each class that reads
         * UrlNameHeader.urlName.
         */
        String urlName = "digital_summit_url";
    }
}
