/*
 * Base for bottom popups that sets the popup's bottom padding to the navigation-bar inset once it
 * is shown, so content is not drawn under the bar. onShow posts adjustForNavigationBar to run
 * after layout; it reads the inset and, on API 35 and later, always pads, while on older versions
 * it pads only when the popup's bottom on screen lies below the bar's top edge.
 */
package cn.melreza.app.widget.dialog;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import cn.melreza.app.utils.HSALogUtils;

import com.lxj.xpopup.core.BottomPopupView;

/**
 * 基础底部弹窗类
 * 
 * 功能：
 * 1. 继承自XPopup的BottomPopupView
 * 2. 适配底部导航栏，避免内容被遮挡
 * 
 */
public abstract class BaseBottomPopupView extends BottomPopupView {

    public BaseBottomPopupView(@NonNull Context context) {
        super(context);
    }

    /**
     * 获取当前底部导航栏高度
     */
    private int getNavigationBarHeight() {
        // Root insets are null while the view is not attached; returning 0 then makes
        // adjustForNavigationBar do nothing.
        WindowInsetsCompat windowInsets = ViewCompat.getRootWindowInsets(this);
        if (windowInsets == null) {
            return 0;
        }
        return windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
    }
    
    /**
     * 动态调整底部内边距以避开系统导航栏
     */
    public final void adjustForNavigationBar() {
        int bottomInset = getNavigationBarHeight();
        if (bottomInset <= 0) return;

        boolean needImmediatePadding = needsNavigationBarPadding(bottomInset);

        // Bottom padding is set to the inset rather than added to it, so repeated shows do not
        // grow it; the other three paddings are kept.
        if (needImmediatePadding) {
            // 在弹窗底部添加一个空补位，占满导航栏高度
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottomInset);
        } 
    }

    /**
     * 判断是否需要应用导航栏补位
     * 
     * @param bottomInset 系统返回的底部导航栏高度
     * @return true 需要添加补位；false 不添加
     */
    public final boolean needsNavigationBarPadding(int bottomInset) {
        // 策略1：Android 15+ (API 35) 直接补位
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // On API 35 and later the position check is skipped and padding is always applied.
            return true;
        }
        
        // 策略2：旧版本使用重叠检测
        return isNavigationBarOverlapping(bottomInset);
    }

    /**
     * 检测弹窗底部是否与系统导航栏重叠
     * 
     * @param bottomInset 导航栏高度
     * @return true 重叠，false 不重叠
     */
    public final boolean isNavigationBarOverlapping(int bottomInset) {
        Display display = getDisplay();
        if (display == null) {
            return false;
        }
        
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);

        // 获取弹窗内容区域在屏幕上的位置
        int[] loc = new int[2];
        getLocationOnScreen(loc);  // loc[0] = x, loc[1] = y（相对于屏幕左上角）
        // Example: real height 2400 px and inset 120 give a bar top of 2280; a popup at y 1300
        // with height 1000 ends at 2300 > 2280, so it overlaps and gets padded.
        int contentBottom = loc[1] + getHeight();
        int navigationBarTop = displayMetrics.heightPixels - bottomInset;
        HSALogUtils.d("onShow viewBottom:" + contentBottom + " navBarTop:" + navigationBarTop
                + " navBarHeight:" + bottomInset + " overlapping:" + (contentBottom > navigationBarTop));

        // 弹窗底部 > 导航栏顶部 → 重叠
        return contentBottom > navigationBarTop;
    }

    @Override
    public void onShow() {
        super.onShow();
        // post defers the measurement until the view has been laid out, when getLocationOnScreen
        // and getHeight return its placed position and size.
        try {
            // 延后到布局完成后再测量和调整
            post(() -> adjustForNavigationBar());
        } catch (Exception e) {
            // 容错日志：记录异常但不中断流程
            HSALogUtils.d("onShow", e.getMessage());
        }
    }

}
