/*
 * Holds one static request code, 1001, for starting a screen for a result.
 */
package cn.melreza.app.utils;

public class ReqWebViewForResultCode {
    //承诺书
    public static int REQ_COMMITMENT = 1001;
}
