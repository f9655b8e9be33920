package com.alipay.android.phone.torchlog.core.customtorch;

import java.util.List;

/**
 * A view that draws its own parts and reports their exposure itself: when it is shown or hidden,
 * it answers the records of the parts that are exposed.
 */
public interface TorchCustomExposeView {
    List<TorchEventLogModel> getTorchExposeCustomInfo(boolean isShow, TorchCustomParentModel parentModel);
}
