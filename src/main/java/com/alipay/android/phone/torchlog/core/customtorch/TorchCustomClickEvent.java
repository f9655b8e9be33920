package com.alipay.android.phone.torchlog.core.customtorch;

/**
 * Takes the click records that a custom-drawn view makes for its own parts.
 */
public interface TorchCustomClickEvent {
    void onTorchClickCustomEvent(TorchEventLogModel customParentViewModel);
}
