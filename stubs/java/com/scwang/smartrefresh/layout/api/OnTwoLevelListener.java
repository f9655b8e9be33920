// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.OnTwoLevelListener).
package com.scwang.smartrefresh.layout.api;

import androidx.annotation.NonNull;

public interface OnTwoLevelListener {
    /** true lets the layout open the second floor. */
    boolean onTwoLevel(@NonNull RefreshLayout refreshLayout);
}
