// Stand-in for the AntUI widget library: a widget click.
package com.alipay.mobile.antui.uep;

import android.app.Activity;
import android.view.View;

public class AUUEPClickEvent {
    public Activity page;
    public View target;
    public String text;
    public AUSpmInfo auSpmInfo;
}
