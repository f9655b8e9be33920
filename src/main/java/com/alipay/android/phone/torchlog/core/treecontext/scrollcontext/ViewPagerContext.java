/*
 * ViewContext for a ViewPager, created by ViewContextTool.generateScrollViewContext. It keeps the
 * typed pager and reports itself as scroll-controlled through a final override that always returns
 * true.
 */
package com.alipay.android.phone.torchlog.core.treecontext.scrollcontext;

import androidx.viewpager.widget.ViewPager;

import com.alipay.android.phone.torchlog.core.treecontext.TreeContext;
import com.alipay.android.phone.torchlog.core.treecontext.ViewContext;

public class ViewPagerContext extends ViewContext {

    private ViewPager viewPager;

    public ViewPagerContext(TreeContext parentContext, ViewPager view) {
        super(parentContext, view);
        this.viewPager = view;
    }

    @Override
    public final boolean isScrollControlled() {
        return true;
    }
}
