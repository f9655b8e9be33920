/*
 * Reports a ViewPager's paging to the shadow tree as scroll events. While attached it listens for
 * page changes and maps the pager's drag, settle and idle states onto the shared scroll callbacks.
 * It also records the selected page index as the scroll offset.
 */
package com.alipay.android.phone.torch.shadow;

import androidx.viewpager.widget.ViewPager;

import com.alipay.mobile.monitor.track.LogUtil;
import com.alipay.mobile.uep.event.UEPScrollEvent;

public class ViewPagerShadow extends ScrollableShadow<ViewPager> implements ViewPager.OnPageChangeListener {

    public ViewPagerShadow(ViewPager target) {
        super(target, "ViewPager", UEPScrollEvent.OffsetType.OffsetTypePosition);
    }

    @Override
    public final void onDetach() {
        getTarget().removeOnPageChangeListener(this);
    }

    /**
     * Does not call super, so no inherited attach logic runs. Only the page-change listener is
     * added here, and onDetach removes it.
     */
    @Override
    public final void onAttach() {
        getTarget().addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // DRAGGING goes to onDrag, SETTLING to onScrollStart and IDLE to onScrollStop. Each call
        // is wrapped so an exception is logged instead of escaping into the pager's callback.
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                try {
                    onDrag();
                } catch (Throwable t) {
                    LogUtil.wtf("ViewPagerShadow", "onPageScrollStateChanged", t);
                }
                break;

            case ViewPager.SCROLL_STATE_SETTLING:
                try {
                    onScrollStart();
                } catch (Throwable t) {
                    LogUtil.wtf("ViewPagerShadow", "onPageScrollStateChanged", t);
                }
                break;

            case ViewPager.SCROLL_STATE_IDLE:
                try {
                    onScrollStop();
                } catch (Throwable t) {
                    LogUtil.wtf("ViewPagerShadow", "onPageScrollStateChanged", t);
                }
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        try {
            LogUtil.verbose2("ViewPagerShadow", "onPageSelected:"+position);
            // The offset is a page index, matching OffsetTypePosition. Selecting the third page
            // stores scrollX=2 and scrollY=0, then a traversal re-checks exposure.
            scrollX = position;
            scrollY = 0;
            invalidateShadow(true, true);
            getRootShadow().requestTreeTraversal(false, "onPageSelected");
        } catch (Throwable t) {
            LogUtil.wtf("ViewPagerShadow", "onPageSelected", t);
        }
    }
}
