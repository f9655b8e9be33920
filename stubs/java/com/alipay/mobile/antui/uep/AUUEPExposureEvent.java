// Stand-in for the AntUI widget library: a widget exposure.
package com.alipay.mobile.antui.uep;

import android.app.Activity;
import android.view.View;

public class AUUEPExposureEvent {
    public enum ExposureState {
        ExposureStateStart, ExposureStateEnd
    }

    public Activity page;
    public View target;
    public int percent;
    public ExposureState state;
    public AUSpmInfo auSpmInfo;
}
