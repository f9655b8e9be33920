package cn.melreza.app.config;

/**
 * 刷新标记
 *
 */
public class RefreshTip {
    // 是否需要刷新关怀版的参保信息
    public static boolean mNeedRefreshCareVersionInsured = false;
    // 是否需要更新凭证用户信息
    public static boolean mNeedRefreshEvoucherUserInfo = false;

}
