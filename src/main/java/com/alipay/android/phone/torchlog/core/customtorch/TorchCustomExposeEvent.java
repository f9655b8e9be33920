package com.alipay.android.phone.torchlog.core.customtorch;

import java.util.List;

/**
 * Takes the exposure records that a custom-drawn view makes for its own parts.
 */
public interface TorchCustomExposeEvent {
    void onTorchExposeCustomEvent(List<TorchEventLogModel> customParentViewModelList);
}
