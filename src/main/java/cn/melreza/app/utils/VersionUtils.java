/*
 * Decides whether any release code stored in SharePreferenceManager is lower than a given dotted
 * version, comparing the first three numeric parts in order. It returns true on the first lower
 * code found. It returns false for an empty input or when no code is lower, and true if reading or
 * parsing throws.
 */
package cn.melreza.app.utils;

import android.text.TextUtils;

import cn.melreza.app.common.SharePreferenceManager;

import java.util.List;

public class VersionUtils {
    private static final String TAG = "VersionUtils";

    private VersionUtils() {
    }

    /**
     * 判断已发布版本中是否有比给定版本低的版本
     */
    public static boolean isUpgradedFromOrEarlier(String currentVersion) {
        if (TextUtils.isEmpty(currentVersion)) {
            return false;
        }
        try {
            List<String> allReleaseCodes = SharePreferenceManager.getInstance(HSACoreUtils.getApp()).getAllReleaseCodes();
            HSALogUtils.d(TAG, "allReleaseCodes:" + allReleaseCodes);
            for (String sharedVersion : allReleaseCodes) {
                final String[] publishedVersions = sharedVersion.split("\\.");
                final String[] currentVersions = currentVersion.split("\\.");
                // Codes or inputs with fewer than three parts are skipped, and parts after the
                // third are ignored. For example, stored "2.3.9" against "2.4.0" returns true at
                // the second part, while stored "2.4.0" against "2.4.0" matches nothing.
                if (publishedVersions.length >= 3 && currentVersions.length >= 3) {
                    if (Integer.parseInt(publishedVersions[0]) < Integer.parseInt(currentVersions[0])) {
                        return true;
                    } else if (Integer.parseInt(publishedVersions[0]) == Integer.parseInt(currentVersions[0])
                            && Integer.parseInt(publishedVersions[1]) < Integer.parseInt(currentVersions[1])) {
                        return true;
                    } else if (Integer.parseInt(publishedVersions[0]) == Integer.parseInt(currentVersions[0])
                            && Integer.parseInt(publishedVersions[1]) == Integer.parseInt(currentVersions[1])
                            && Integer.parseInt(publishedVersions[2]) < Integer.parseInt(currentVersions[2])) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            HSALogUtils.e(TAG, e.getMessage());
            // A non-numeric part such as "2.x.1" throws NumberFormatException, which lands here
            // and counts as true.
            return true;
        }
    }
}
