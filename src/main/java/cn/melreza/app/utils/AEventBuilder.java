/*
 * Sends one analytics event carrying module, subModule and extraParam as extra params, then logs
 * the same values; failures are logged and swallowed.
 */
package cn.melreza.app.utils;

import com.alipay.mobile.common.logging.api.antevent.AntEvent;

public class AEventBuilder {

    private static final String TAG  = "AEventBuilder";

    public static void logEvent(String module, String subModule ,String extraParam) {
        try {
            AntEvent.Builder builder = new AntEvent.Builder();
            // The same event ID is used on every call, so module and subModule are what tell these
            // events apart.
            builder.setEventID(AccountConstants.ANT_EVENT_ID_ACCOUNT_LOGIN_INVALID);
            builder.setBizType("chsapp");
            builder.setLoggerLevel(2);
            builder.addExtParam("module", module);
            builder.addExtParam("subModule", subModule);
            builder.addExtParam("extraParam", extraParam);
            AntEvent event = builder.build();
            event.send();

            HSALogUtils.i(TAG, "module:" + module + ",subModule:" + subModule + ",extraParam:" + extraParam);
        } catch (Throwable t) {
            // Catching Throwable means callers never see an error from building or sending the
            // event.
            HSALogUtils.e(TAG,"",t);
        }
    }
}
