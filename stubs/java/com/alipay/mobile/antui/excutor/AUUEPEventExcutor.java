// Stand-in for the AntUI widget library: the receiver of its widgets' events.
package com.alipay.mobile.antui.excutor;

import com.alipay.mobile.antui.uep.AUUEPClickEvent;
import com.alipay.mobile.antui.uep.AUUEPExposureEvent;
import com.alipay.mobile.antui.uep.AUUEPLoadingEvent;
import com.alipay.mobile.antui.uep.AUUEPPromptEvent;

public interface AUUEPEventExcutor {
    void uepClickEvent(AUUEPClickEvent event);

    void uepExposureEvent(AUUEPExposureEvent event);

    void loadingEvent(AUUEPLoadingEvent event);

    void uepPromptEvent(AUUEPPromptEvent event);
}
