/*
 * Maps a family member's relation type and sex to an avatar drawable in small, mid or big size,
 * and picks a default avatar from the logged-in user's sex. The three sized methods share one
 * mapping. Relation "1" gives father or mother, "2" a spouse image, "3" child images, "4" a single
 * other-relation image, and any other relation the generic user avatar.
 */
package cn.melreza.app.utils;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.base.R;
import cn.melreza.app.bean.Family;
import cn.melreza.app.bean.RelationBean;
import cn.melreza.router.Router;

public class AvatarUtils {

    /**
     * Sex counts as male only when it is exactly "M"; any other value, null included, picks the
     * female image. For relation "3", isSelf switches between baby and son or daughter images, so
     * (true, "3", "M") gives family_assis_baby_boy_small. A null relationType makes the switch
     * throw NullPointerException.
     */
    @DrawableRes
    public static int getAvatar(boolean isSelf,
                                @RelationBean.RelationType String relationType,
                                @Family.Sex String gend) {

        switch (relationType) {
            case "1"://父母
                return isMale(gend)
                        ? R.drawable.family_assis_father_small
                        : R.drawable.family_assis_mother_small;
            case "3"://子女
                if (isSelf) {
                    return isMale(gend)
                            ? R.drawable.family_assis_baby_boy_small
                            : R.drawable.family_assis_baby_girl_small;
                } else {
                    return isMale(gend)
                            ? R.drawable.family_assis_son_small
                            : R.drawable.family_assis_daughter_small;
                }
            case "2"://配偶
                return isMale(gend)
                        ? R.drawable.family_assis_lover_man_small
                        : R.drawable.family_assis_lover_woman_small;
            case "4"://其他关系
                return R.drawable.family_assis_other_small;
        }
        return R.drawable.m_personal_user_avatar;
    }

    /**
     * Same mapping as getAvatar but with the mid-size drawables; keep all three methods in step
     * when adding a relation.
     */
    @DrawableRes
    public static int getMidAvatar(boolean isSelf,
                                   @RelationBean.RelationType String relationType,
                                   @Family.Sex String gend) {

        switch (relationType) {
            case "1"://父母
                return isMale(gend)
                        ? R.drawable.family_assis_father_mid
                        : R.drawable.family_assis_mother_mid;
            case "3"://子女
                if (isSelf) {
                    return isMale(gend)
                            ? R.drawable.family_assis_baby_boy_mid
                            : R.drawable.family_assis_baby_girl_mid;
                } else {
                    return isMale(gend)
                            ? R.drawable.family_assis_son_mid
                            : R.drawable.family_assis_daughter_mid;
                }
            case "2"://配偶
                return isMale(gend)
                        ? R.drawable.family_assis_lover_man_mid
                        : R.drawable.family_assis_lover_woman_mid;
            case "4"://其他关系
                return R.drawable.family_assis_other_mid;
        }
        return R.drawable.m_personal_user_avatar;
    }

    /**
     * Same mapping as getAvatar but with the big-size drawables.
     */
    @DrawableRes
    public static int getBigAvatar(boolean isSelf,
                                   @RelationBean.RelationType String relationType,
                                   @Family.Sex String gend) {

        switch (relationType) {
            case "1"://父母
                return isMale(gend)
                        ? R.drawable.family_assis_father_big
                        : R.drawable.family_assis_mother_big;
            case "3"://子女
                if (isSelf) {
                    return isMale(gend)
                            ? R.drawable.family_assis_baby_boy_big
                            : R.drawable.family_assis_baby_girl_big;
                } else {
                    return isMale(gend)
                            ? R.drawable.family_assis_son_big
                            : R.drawable.family_assis_daughter_big;
                }
            case "2"://配偶
                return isMale(gend)
                        ? R.drawable.family_assis_lover_man_big
                        : R.drawable.family_assis_lover_woman_big;
            case "4"://其他关系
                return R.drawable.family_assis_other_big;
        }
        return R.drawable.m_personal_user_avatar;
    }

    /**
     * Looks up the user through Router on each call, and a sex of "2" selects the woman avatar.
     * Any exception, such as a missing service or missing user info, falls back to the plain
     * avatar.
     */
    @DrawableRes
    public static int getDefaultAvatar() {
        try {
            UserService mUserService = Router.getService("PersonalModule", "userService", UserService.class);
            boolean isWoman = TextUtils.equals(mUserService.getUserInfo().accountInfo.getGend(), "2");
            return isWoman
                    ? R.drawable.m_personal_user_avatar_woman
                    : R.drawable.m_personal_user_avatar;
        } catch (Exception e) {
            return R.drawable.m_personal_user_avatar;
        }
    }

    /**
     * The comparison is exact, so a lowercase "m" is not treated as male.
     */
    private static boolean isMale(@Family.Sex String gend) {
        return TextUtils.equals("M", gend);
    }
}
