// Stand-in for the AntUI widget library: a prompt (toast, notice, alert) shown.
package com.alipay.mobile.antui.uep;

import android.app.Activity;

import java.util.List;

public class AUUEPPromptEvent {
    public enum PromptType {
        PromptTypeToast, PromptTypeNotice, PromptTypeAlert
    }

    public Activity page;
    public String category;
    public String title;
    public List<String> buttons;
    public String promptMsg;
    public PromptType promptType;
    public AUSpmInfo auSpmInfo;
}
