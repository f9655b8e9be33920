// Stand-in for XPopup (com.lxj.xpopup.core.PopupInfo): the options the XPopup.Builder sets on a popup.
package com.lxj.xpopup.core;

public class PopupInfo {
    public Boolean isDismissOnBackPressed = true;
    public Boolean isDismissOnTouchOutside = true;
    public boolean autoDismiss = true;
}
