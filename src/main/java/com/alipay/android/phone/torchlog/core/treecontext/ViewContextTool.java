/*
 * Helpers that link Android views to their attached ViewContext tags and answer questions about
 * them. Upward walks along getParent() find the nearest tagged ancestor (findParentContext,
 * getPageContext) or the nearest page token (getPageContextToken). They cache what they find in
 * the context's parentViewContext, recentPage and suppressed fields. Downward walks collect tagged
 * descendants into a list the caller supplies. Factory methods pick a scroll-container subclass by
 * widget type, or build a page-root context for an activity's content view.
 */
package com.alipay.android.phone.torchlog.core.treecontext;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alipay.android.phone.torchlog.core.treecontext.scrollcontext.ListViewContext;
import com.alipay.android.phone.torchlog.core.treecontext.scrollcontext.RecyclerViewContext;
import com.alipay.android.phone.torchlog.core.treecontext.scrollcontext.ScrollViewContext;
import com.alipay.android.phone.torchlog.core.treecontext.scrollcontext.ViewPagerContext;
import com.alipay.android.phone.torchlog.util.TorchSwitchPackageTool;
import com.alipay.android.phone.torchlog.util.TorchUtil;
import com.alipay.mobile.monitor.track.interceptor.AutoClickInterceptor;

import java.util.List;
import java.util.Map;

public class ViewContextTool {

    /**
     * Returns the cached parent if one was stored. Otherwise it climbs the ViewParent chain,
     * skipping non-View parents and untagged views, and stores the first tagged ancestor it finds.
     * A miss stores null, so the next call climbs again.
     */
    private static ViewContext findParentContext(ViewContext viewContext) {
        if (viewContext == null) {
            return null;
        }
        View view = viewContext.view;
        if (view == null) {
            return null;
        }

        if (viewContext.parentViewContext != null) {
            return viewContext.parentViewContext;
        }

        ViewParent parent = view.getParent();
        ViewContext lastViewContext = null;
        while (parent != null) {
            if (parent instanceof View) {
                ViewContext parentContext = ViewContext.getTag((View) parent);
                if (parentContext != null) {
                    lastViewContext = parentContext;
                    break;
                }
            }
            parent = parent.getParent();
        }

        viewContext.parentViewContext = lastViewContext;
        return lastViewContext;
    }

    /**
     * The text is whatever AutoClickInterceptor.obtainViewDescription appends to an empty builder;
     * a null view gives null rather than an empty string.
     */
    public static String getText(View view) {
        if (view == null) {
            return null;
        }
        StringBuilder outSb = new StringBuilder();
        AutoClickInterceptor.obtainViewDescription(view, outSb);
        return outSb.toString();
    }

    /**
     * 获取当前指定 View 下的所有子 ViewContext
     * @param view
     * @param rootTorch
     * @param result 结果集
     * @param parentScrollControl 是否被滚动容器控制
     */
    public static void getAllSonViewContexts(View view, RootTorch rootTorch, List<ViewContext> result, boolean parentScrollControl) {
        // Depth-first, in child order: every tagged descendant is added and the walk continues
        // beneath it, so tagged views nested inside tagged views are all collected. Each collected
        // context has its parentScrollControl overwritten with the passed flag.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                ViewContext viewContext = ViewContext.getTag(child);
                if (viewContext == null) {
                    getAllSonViewContexts(child, rootTorch, result, parentScrollControl);
                } else {
                    viewContext.parentScrollControl = parentScrollControl;
                    result.add(viewContext);
                    getAllSonViewContexts(child, rootTorch, result, parentScrollControl);
                }
            }
        }
    }

    /**
     * Returns the visible fraction of the view as the area of visibleRect over width times height.
     * Example: a 100x200 view (20000) with a 100x50 visible rect (5000) gives 0.25. An empty or
     * negative area on either side gives 0, and equal areas return exactly 1.
     */
    public static float handlerParentScrollControl(Rect visibleRect, View view) {
        int vw = visibleRect.right - visibleRect.left;
        int vh = visibleRect.bottom - visibleRect.top;
        int w = view.getWidth();
        int h = view.getHeight();
        float viewSize = w * h;
        float visibleSize = vw * vh;
        if (viewSize <= 0 || visibleSize <= 0) {
            return 0;
        }
        if (viewSize == visibleSize) {
            return 1;
        }
        return visibleSize / viewSize;
    }

    /**
     * Two contexts match only if both exist, both spm values are non-empty and equal, scm and
     * entity ids are equal (TextUtils.equals counts two nulls as equal), and selfHashCode agrees.
     */
    public static boolean isEqualViewContext(TreeContext oldContext, TreeContext newContext) {
        if (oldContext == null) {
            return false;
        }

        if (newContext == null) {
            return false;
        }

        // An empty spm never matches, not even another empty spm.
        if (TextUtils.isEmpty(oldContext.getSpm()) || TextUtils.isEmpty(newContext.getSpm())) {
            return false;
        }

        if (!TextUtils.equals(oldContext.getSpm(), newContext.getSpm())) {
            return false;
        }

        if (!TextUtils.equals(oldContext.getScm(), newContext.getScm())) {
            return false;
        }

        if (!TextUtils.equals(oldContext.getEntityId(), newContext.getEntityId())) {
            return false;
        }
        if (oldContext.selfHashCode != newContext.selfHashCode) {
            return false;
        }
        return true;
    }

    /**
     * True for page and sub-page types; view and block types give false.
     */
    public static boolean isPageViewContext(ViewContext viewContext) {
        if (viewContext == null) {
            return false;
        }
        return viewContext.getViewContextType() == ViewContext.PAGE_TYPE_PAGE || viewContext.getViewContextType() == ViewContext.PAGE_TYPE_SUBPAGE;
    }

    /**
     * True for view and block types; page and sub-page types give false.
     */
    public static boolean isViewViewContext(ViewContext viewContext) {
        if (viewContext == null) {
            return false;
        }
        return viewContext.getViewContextType() == ViewContext.PAGE_TYPE_VIEW || viewContext.getViewContextType() == ViewContext.PAGE_TYPE_BLOCK;
    }

    /**
     * Climbs to the top of the hierarchy. Reaching a ViewParent that is not a View, as the window
     * root is, returns true. A chain ending in null, as for a detached view, returns false.
     */
    public static boolean isShow(View view) {
        View currentView = view;

        while (true) {
            ViewParent parent = currentView.getParent();
            if (parent == null) {
                return false;
            }
            if (!(parent instanceof View)) {
                return true;
            }

            currentView = (View) parent;
        }
    }

    /**
     * Checks only the view's own visibility flag; the visibility of its ancestors and whether it
     * is attached are not consulted.
     */
    public static boolean isShowInWindow(View view) {
        if (view == null) {
            return false;
        }

        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        return true;

    }

    /**
     * The same upward walk as isShow, preceded by a null check that returns false.
     */
    public static boolean isAttachInWindow(View view) {
        if (view == null) {
            return false;
        }

        View currentView = view;

        while (true) {
            ViewParent parent = currentView.getParent();
            if (parent == null) {
                return false;
            }
            if (!(parent instanceof View)) {
                return true;
            }

            currentView = (View) parent;
        }
    }

    /**
     * Each supported scroll container gets its matching subclass, parented on a new TorchContext
     * with an empty name and the given root; subclasses of these widget types match too. Any other
     * view yields null, which genViewContext uses to fall back to a plain ViewContext.
     */
    public static ViewContext generateScrollViewContext(View view, RootTorch rootTorch) {
        if (view instanceof RecyclerView) {
            return new RecyclerViewContext(new TorchContext("", rootTorch), (RecyclerView) view);
        } else if (view instanceof ListView) {
            return new ListViewContext(new TorchContext("", rootTorch), (ListView) view);
        } else if (view instanceof ViewPager) {
            return new ViewPagerContext(new TorchContext("", rootTorch), (ViewPager) view);
        } else if (view instanceof ScrollView) {
            return new ScrollViewContext(new TorchContext("", rootTorch), (ScrollView) view);
        }
        return null;
    }

    /**
     * Never returns null: views that are not scroll containers get a plain ViewContext with an
     * empty name.
     */
    public static ViewContext genViewContext(View view, RootTorch rootTorch) {
        ViewContext scrollViewContext = generateScrollViewContext(view, rootTorch);
        if (scrollViewContext != null) {
            return scrollViewContext;
        }

        return new ViewContext("", rootTorch, view);
    }

    /**
     * Resolves the hosting Activity through TorchUtil and returns the page-root context of its
     * content view; with no Activity the result is null.
     */
    public static ViewContext addDefaultViewPager(View view, RootTorch rootTorch) {
        Activity activity = TorchUtil.getActivity(view);
        if (activity == null) {
            return null;
        }
        return createViewContextByActivity(activity, rootTorch);
    }

    /**
     * Works on the android.R.id.content view. An already tagged view keeps its existing context;
     * otherwise a new one is built through genViewContext and marked as a page-type page root.
     * Returns null when the content view is not found.
     */
    public static ViewContext createViewContextByActivity(Activity activity, RootTorch rootTorch) {
        if (activity == null) {
            return null;
        }
        View view = activity.findViewById(android.R.id.content);
        ViewContext viewContext = null;
        if (view != null) {
            viewContext = ViewContext.getTag(view);
            if (viewContext == null) {
                viewContext = genViewContext(view, rootTorch);
                viewContext.setViewContextType(ViewContext.PAGE_TYPE_PAGE);
                viewContext.setPageRoot(true);
            }
            String activityPageName = null;
            if (!TextUtils.isEmpty(activityPageName)) {
                viewContext.setSubPageName(activityPageName);
            }
        }
        return viewContext;
    }

    /**
     * Uses the view's own Context if it is an Activity; otherwise it recurses through
     * findParentContext until some ancestor context's view has one, and returns null at the top.
     * The argument must not be null.
     */
    public static Activity getPageContext(ViewContext viewContext) {
        View view = viewContext.view;
        if (view != null) {
            Context context = viewContext.view.getContext();
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }

        ViewContext parentViewContext = findParentContext(viewContext);
        if (parentViewContext != null) {
            return getPageContext(parentViewContext);
        }
        return null;
    }

    /**
     * Returns the context's recent page value directly, without the upward search that
     * getPageContextToken performs.
     */
    public static int getPageContextTokenHashcode(ViewContext viewContext) {
        return viewContext.getRecentPage();
    }

    /**
     * -1 means no usable page value and tells callers to keep searching upward.
     */
    private static int getRecentPageOrNone(ViewContext currContext) {
        if (currContext == null) {
            return -1;
        }
        // 页面根节点或已被抑制的节点在开关开启时不提供 token
        if ((currContext.isPageRoot() || currContext.suppressed) && TorchSwitchPackageTool.getInstance().isFixSubPageToken()) {
            return -1;
        }
        return currContext.getRecentPage();
    }

    /**
     * Walks View ancestors starting from the view's parent; the first tagged one with a usable
     * recent page supplies the token as its decimal string. Example: untagged A, then B, a page
     * root with the switch on (-1, skipped), then C with recent page 123, gives "123". On a hit,
     * parentContext receives that page value, and suppressed is set if the hit was a page root.
     * Later getRecentPageOrNone calls on parentContext with the switch on then return -1.
     */
    public static String getPageContextToken(View view, ViewContext parentContext) {
        if (view == null) {
            return null;
        }
        int recentPage = -1;
        String pageContextToken = null;
        ViewParent viewParent = view.getParent();
        ViewContext recentContext = null;
        // Climbing stops at the first non-View parent, so if nothing is found below the window
        // root the token stays null.
        while (viewParent instanceof View) {
            ViewContext currContext = ViewContext.getTag((View) viewParent);
            recentPage = getRecentPageOrNone(currContext);
            if (recentPage == -1) {
                viewParent = viewParent.getParent();
                continue;
            }
            recentContext = currContext;
            pageContextToken = String.valueOf(recentPage);
            break;
        }
        if (parentContext != null && recentContext != null) {
            parentContext.recentPage = recentPage;
            parentContext.suppressed = recentContext.isPageRoot();
        }
        return pageContextToken;
    }

    /**
     * Tries the context's own page value first. If there is none, it searches upward from the
     * context's view and passes the same context in, so that search updates it.
     */
    public static String getPageContextToken(ViewContext viewContext) {
        if (viewContext == null) {
            return null;
        }
        int recentPage = getRecentPageOrNone(viewContext);
        if (recentPage != -1) {
            return String.valueOf(recentPage);
        }
        if (viewContext.view == null) {
            return null;
        }
        return getPageContextToken(viewContext.view, viewContext);
    }

    public static Map<String, String> getAccessibilityParam(Map<String, String> params) {
        return null;
    }

    public static Map<String, String> getAccessibilityParam(View v) {
        return null;
    }

    /**
     * 获取指定 View 下的所有子 ViewContext
     * @param view
     * @param rootTorch
     * @param result 结果集
     * @param parentScrollControl 是否被滚动容器控制
     */
    public static void getSonViewContexts(View view, RootTorch rootTorch, List<ViewContext> result, boolean parentScrollControl) {
        // Unlike getAllSonViewContexts, the walk stops at each tagged child. Only the nearest
        // tagged descendants on each branch are added, not the ones nested under them.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                ViewContext viewContext = ViewContext.getTag(child);
                if (viewContext == null) {
                    getSonViewContexts(child, rootTorch, result, parentScrollControl);
                } else {
                    viewContext.parentScrollControl = parentScrollControl;
                    result.add(viewContext);
                }
            }
        }
    }

    /**
     * 获取指定 View 的 ViewContext 及其下的所有子 ViewContext
     * @param view
     * @param rootTorch
     * @param result 结果集
     * @param parentScrollControl 是否被滚动容器控制
     */
    public static void getSelfAndAllSonViewContexts(View view, RootTorch rootTorch, List<ViewContext> result, boolean parentScrollControl) {
        // The view's own tag, if any, goes first and keeps its parentScrollControl unchanged;
        // descendants follow in getAllSonViewContexts order with the flag set.
        ViewContext self = ViewContext.getTag(view);
        if (self != null) {
            result.add(self);
        }
        getAllSonViewContexts(view, rootTorch, result, parentScrollControl);
    }
}
