package familyutil;

import android.text.TextUtils;

import cn.melreza.app.utils.HSADateUtils;
import cn.melreza.app.utils.HSAToastUtils;

/**
 * Checks a family member's relation against the member's sex and birthday before binding.
 */
public class FamilyValidator {

    /**
     * A spouse (relation "2") must have reached the statutory marriage age: 22 for a man (sex "1"),
     * 20 for a woman. Shows the reason and returns false when not; birthday is yyyyMMdd.
     */
    public static boolean checkRelation(String relationType, String sex, String birthday) {
        if (!TextUtils.equals("2", relationType) || TextUtils.isEmpty(birthday)) {
            return true;
        }
        int minAge = TextUtils.equals("1", sex) ? 22 : 20;
        if (HSADateUtils.calculateAge(HSADateUtils.getCalendarByString(birthday, "yyyyMMdd")) < minAge) {
            HSAToastUtils.show("配偶未达到法定婚龄，请核对出生日期或关系");
            return false;
        }
        return true;
    }
}
