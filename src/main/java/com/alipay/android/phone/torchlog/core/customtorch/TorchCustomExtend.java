package com.alipay.android.phone.torchlog.core.customtorch;

import android.view.View;

/**
 * Gives a custom-drawn view the tracking context (view and page) of its place in the tree.
 */
public interface TorchCustomExtend {
    TorchCustomParentModel getTorchCustomParentModel(View view);
}
