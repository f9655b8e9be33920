package com.alipay.mobile.uep;

import android.text.TextUtils;

/**
 * The short page path that crash records carry as UEP_SP_CRASH. It is built on the pages that the
 * UEP data centre keeps as they appear (the last five, oldest first): the storyline's short path
 * (getShortPath) stays empty in this app, whose pages hang under no app node, as no app-route
 * event starts one.
 */
public class UEPPathHelper {

    /**
     * The pages as a JSON array, in the form getPathString gives the full path; "[]" when no page
     * has appeared.
     */
    public static String getShortPathStr() {
        return "[" + TextUtils.join(",", UEP.getDataCenter().getRealtimePages()) + "]";
    }
}
