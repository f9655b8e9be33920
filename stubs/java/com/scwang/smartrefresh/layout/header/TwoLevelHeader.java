// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.header.TwoLevelHeader): a
// header that, pulled far enough, asks its listener whether to open the "second floor".
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.OnTwoLevelListener;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Unlike the library class, this wraps no inner header and has no rate setters or finishTwoLevel.
 */
public class TwoLevelHeader extends FrameLayout implements RefreshHeader {

    private OnTwoLevelListener twoLevelListener;

    public TwoLevelHeader(Context context) {
        this(context, null);
    }

    public TwoLevelHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoLevelHeader setOnTwoLevelListener(OnTwoLevelListener listener) {
        this.twoLevelListener = listener;
        return this;
    }

    public OnTwoLevelListener getOnTwoLevelListener() {
        return twoLevelListener;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
