// Stand-in for the AntUI widget library: a loading indicator shown or hidden.
package com.alipay.mobile.antui.uep;

public class AUUEPLoadingEvent {
    public enum LoadingState {
        LoadingShow, LoadingHide
    }

    public String text;
    public LoadingState state;
    public AUSpmInfo auSpmInfo;
}
