/*
 * Collects the key names and request codes that pages share when passing values to each other. It
 * is declared as an annotation type only to hold constants: every member is implicitly public
 * static final, so callers read them as Extra.NAME. Being compile-time constants, they are copied
 * into the classes that use them.
 */
package cn.melreza.app.utils;

public @interface Extra {
    /**
     * Its value is lower-case text that differs from the constant name, unlike most keys here,
     * whose value repeats the name.
     */
    String EXTRA_PAGE_FLAG = "pageFlag";

    /***
     * 扫一扫，扫码结算
     */
    String EXTRA_SCAN_CODE_TO_SETTLE = "EXTRA_SCAN_CODE_TO_SETTLE";
    /***
     * 返回给上一个页面选择的国家名字
     */
    String SELECT_COUNTRY_RESULT_NAME = "SELECT_COUNTRY_RESULT_NAME";
    /***
     * 返回给页面国家选择的国家编码
     */
    String SELECT_COUNTRY_RESULT_CODE = "SELECT_COUNTRY_RESULT_CODE";
    /***
     * 返回给页面设备界面传递的信息
     */
    String EXTRA_DEVICE_BEAN = "EXTRA_DEVICE_BEAN";
    /***
     * 返回给页面带参（起点纬度）
     */
    String EXTRA_START_LAT = "EXTRA_START_LAT";
    /*
     *返回给页面带参（起点经度）
     */
    String EXTRA_START_LNT = "EXTRA_START_LNT";
    /***
     *返回给页面带参（终点纬度）
     */
    String EXTRA_END_LAT = "EXTRA_END_LAT";
    /***
     * 返回给页面带参（终点经度）
     */
    String EXTRA_END_LNT = "EXTRA_END_LNT";
    /***
     * 返回给页面带参（带参终点地址）
     */
    String EXTRA_END_ADDRESS = "EXTRA_END_ADDRESS";

    /***
     * 返回给页面带参（反馈用户id）
     */
    String EXTRA_FEEDBACK_USER_ID = "EXTRA_FEEDBACK_USER_ID";
    /***
     * 返回给页面带参（反馈用户姓名）
     */
    String EXTRA_FEEDBACK_NAME = "EXTRA_FEEDBACK_NAME";
    /***
     * 返回给页面带参（反馈用户身份证）
     */
    String EXTRA_FEEDBACK_CERTNO = "EXTRA_FEEDBACK_CERTNO";
    /***
     * 返回给页面带参（反馈用户身份证类型）
     */
    String EXTRA_FEEDBACK_CERTTYPE = "EXTRA_FEEDBACK_CERTTYPE";
    /***
     * 打开主页的时候带参显示信任单位的dialog
     */
    String EXTRA_SHOW_TRUST_DIALOG = "EXTRA_SHOW_TRUST_DIALOG";
    /***
     * H5热门搜索关键字标识
     */
    String HotSearchKeys = "HotSearchKeys";
    /**
     * h5点击热门搜索关键字返回h5的标识
     */
    String IsSearchHot = "IsSearchHot";

    /**
     * The int members are request codes with distinct values, 100, 13 and 115; every String member
     * is a key.
     */
    int REQUEST_COUNTRY_CODE = 100; // 选择国家的请求码
    String EXTRA_BEI_AN = "EXTRA_BEI_AN";                       // 备案号
    String EXTRA_SET_EFFECTIVE_DATE_FLAG = "EXTRA_SET_EFFECTIVE_DATE_FLAG"; // 设置生效时间标志
    String EXTRA_OPEN_RECORD = "EXTRA_OPEN_RECORD";   // 开通记录
    String EXTRA_SET_PWD_FLAG = "EXTRA_SET_PWD_FLAG"; // 传递密码过来的标志位

    /**
     * These three keys describe the insured region, with the province and city codes kept apart
     * from the region key itself.
     */
    String EXTRA_SELECT_INSURED_PROVINCE_CODE = "EXTRA_SELECT_INSURED_PROVINCE_CODE"; // 参保地 省编码 缓存
    String EXTRA_SELECT_INSURED_CITY_CODE = "EXTRA_SELECT_INSURED_CITY_CODE";   // 参保地 城市编码 缓存
    String EXTRA_SELECT_INSURED = "EXTRA_SELECT_INSURED";                       // 参保地

    int REQUEST_MINE_REAL_NAME = 13; // 进入实名认证界面
    int REQUEST_MINE_BANK = 115;     // 进入实名认证界面(银行卡列表)
}
