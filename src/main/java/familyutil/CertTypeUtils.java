package familyutil;

import android.text.TextUtils;

import cn.melreza.app.common.entity.AccountInfo;
import cn.melreza.app.personal.service.UserService;

/**
 * The certificate type of the logged-in account holder.
 */
public class CertTypeUtils {

    /**
     * The account's certificate type code; "01" (resident identity card) when the account has none.
     */
    public static String getCertType(UserService userService) {
        AccountInfo accountInfo = userService == null ? null : userService.getUserInfo().accountInfo;
        String certType = accountInfo == null ? null : accountInfo.getCertType();
        return TextUtils.isEmpty(certType) ? "01" : certType;
    }
}
