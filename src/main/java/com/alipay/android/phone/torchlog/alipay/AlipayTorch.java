/*
 * Singleton root of the tracking tree that turns views, activities and fragments into tracking
 * contexts and relays page exposure, scroll, visibility and unbind requests. A context already
 * bound to a view is found with ViewContext.getTag. Where none exists, several entry points build
 * a TorchContext with an empty spm, parented to this root, and derive an auto ViewContext from it.
 * Requests that are not about one context go to the TorchInterceptor singleton. Most entry points
 * return early, or return false, null or an unparented default, when given a null view or
 * activity.
 */
package com.alipay.android.phone.torchlog.alipay;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alipay.android.phone.torchlog.core.autocontext.TorchInterceptor;
import com.alipay.android.phone.torchlog.core.customtorch.TorchCustomExposeView;
import com.alipay.android.phone.torchlog.core.customtorch.TorchCustomParentModel;
import com.alipay.android.phone.torchlog.core.customtorch.TorchEventLogModel;
import com.alipay.android.phone.torchlog.core.treecontext.RootTorch;
import com.alipay.android.phone.torchlog.core.treecontext.TorchContext;
import com.alipay.android.phone.torchlog.core.treecontext.TreeContext;
import com.alipay.android.phone.torchlog.core.treecontext.ViewContext;
import com.alipay.mobile.monitor.track.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * @Description 处理torch埋点信息等
 */
public class AlipayTorch extends RootTorch {

  /**
   * volatile so the double-checked lazy creation in Instance publishes a fully constructed object
   * to other threads.
   */
  private static volatile AlipayTorch instance;

  private AlipayTorch() {
    super(null);
  }

  /**
   * Double-checked locking: the unlocked check skips the monitor once the instance exists, and the
   * locked re-check stops two racing first callers from each creating one.
   */
  public static AlipayTorch Instance() {
    if (instance == null) {
      synchronized (AlipayTorch.class) {
        if (instance == null) {
          instance = new AlipayTorch();
        }
      }
    }
    return instance;
  }

  /**
   * @Description 以给定的spm创建一个节点
   */
  @Deprecated
  public TorchContext SPM(String spmValue) {
    return new TorchContext(spmValue, this);
  }

  /**
   * 已废弃，请使用forViewTorch
   */
  @Deprecated
  public ViewContext forView(View view) {
    TorchContext spm = new TorchContext("", this);
    ViewContext viewTorch=spm.forView(view);
    viewTorch.setOnlyShell(true);//设置为自动节点
    return viewTorch;
  }

  /**
   * 为view生成自动节点
   */
  public ViewContext forViewTorch(View view) {
    // A new parent TorchContext with an empty spm is created on every call; forView above builds
    // the same kind of context.
    TorchContext spm = new TorchContext("", this);
    ViewContext viewTorch=spm.forView(view);
    viewTorch.setOnlyShell(true);//设置为自动节点
    return viewTorch;
  }

  /**
   * 主动声明页面是否保持
   */
  public void setHoldPage(boolean isHoldPage,View view) {
    if (view == null) {
      return;
    }
    // Only a context that reports itself as a page is updated; unbound views and non-page nodes
    // are ignored.
    ViewContext viewContext = ViewContext.getTag(view);
    if (viewContext instanceof ViewContext&&viewContext.isPage()) {
      viewContext.setHoldPage(isHoldPage);
    }
  }

  //通知解除视图与上下文的绑定
  public void unBindTorch(View view,boolean isUpperLevel){
    if(view==null){
      LogUtil.debug("AlipayTorch","unbind fail because view is null");
      return;
    }
    TorchInterceptor.getInstance().notifyTorchUnbind(view);
  }

  /**
   * 触发页面曝光事件；
   * 未绑定过的页面使用默认的自动节点
   */
  public void pageExpose(View currentPage, long exposeExtra) {
    if (currentPage == null) {
      return;
    }
    // Three cases: a bound page context is exposed, a bound non-page context is left alone, and an
    // unbound view gets a fresh auto node that is exposed. Torch passes 1 from pageResume and 0
    // from pagePause as exposeExtra.
    ViewContext viewContext = ViewContext.getTag(currentPage);
    if (viewContext instanceof ViewContext) {
      if (viewContext.isPage()) {
        viewContext.exposeEvent(exposeExtra);
      }
    } else if (viewContext == null) {
      AlipayTorch.Instance().forViewTorch(currentPage).exposeEvent(exposeExtra);
    }
  }

  /**
   * 触发滚动曝光事件；
   * 未绑定过的视图使用默认的自动节点
   */
  public void scrollEvent(float scrollY, View currentView) {
    if (currentView == null) {
      return;
    }
    // Unlike pageExpose, a bound context is exposed whether or not it is a page; only the unbound
    // case builds an auto node, and the scroll offset is the exposure argument.
    TreeContext treeContext = ViewContext.getTag(currentView);
    if (treeContext == null) {
      treeContext = AlipayTorch.Instance().forViewTorch(currentView);
    }

    treeContext.exposeEvent(scrollY);
  }

  /**
   * 对已绑定的页面强制触发曝光
   */
  public void forcePageExpose(View currentPage) {
    if (currentPage == null) {
      return;
    }
    // An unbound page is skipped rather than given an auto node, so only pages bound earlier can
    // be force-exposed.
    TorchContext pageContext = ViewContext.getTag(currentPage);
    if (pageContext == null) {
      return;
    }
    pageContext.forcePageExpose();
  }

  public void visibilityChanged(View subView){
    if(subView==null){
      return;
    }
    TorchInterceptor.getInstance().notifyVisibilityChanged(subView);
  }

  public Map<TorchCustomExposeView, TorchCustomParentModel> getCustomViewInfo(View customView){
    if(customView==null){
      return null;
    }
    return TorchInterceptor.getInstance().getCustomInfo(customView);
  }

  public void updateCustomRenderExposureEvent(View customView) {
    if(customView==null){
      return;
    }
    TorchInterceptor.getInstance().notifyCustomRenderExposure(customView);
  }

  public void updateCustomRenderExposureEvent(View customView, List<TorchEventLogModel> spmIdList,int scrollType){
    // Returns only when both arguments are null; a null view with a non-null list still reaches
    // the interceptor.
    if(customView==null&&spmIdList==null){
      return;
    }
    TorchInterceptor.getInstance().notifyCustomRenderExposure(customView,spmIdList,scrollType);
  }

  /**
   * 返回页面的TorchContext，一般用于页面操作
   * 如果页面已经调用过绑定方法，则返回原来的上下文
   * 如果页面没有调用绑定方法，则返回该页面的默认上下文
   */
  public TreeContext forPageTorch(Activity activity) {
    // The empty-spm context is both the parent used for the page lookup and the fallback result.
    // Callers therefore always get a non-null TreeContext, even for a null activity or when
    // forPageView finds no page.
    TorchContext torch = new TorchContext("", this);
    if (activity == null) {
      return torch;
    }
    TorchContext pageTorch = torch.forPageView(activity);
    if (pageTorch != null) {
      return pageTorch;
    }
    return torch;
  }

  /**
   * Same fallback rules as the Activity overload, looking the page up by its view instead.
   */
  public TreeContext forPageTorch(View view) {
    TorchContext torch = new TorchContext("", this);
    if (view == null) {
      return torch;
    }
    TorchContext pageTorch = torch.forPageView(view);
    if (pageTorch != null) {
      return pageTorch;
    }
    return torch;
  }

  /**
   * 返回页面是否被绑定过
   */
  public boolean isBind(View view) {
    if (view == null) {
      return false;
    }
    // Bound means a ViewContext tag sits on this exact view; a bound child or parent does not
    // count.
    return ViewContext.getTag(view) != null;
  }

  /**
   * 返回页面是否被绑定过
   */
  public boolean isBind(Activity activity) {
    if (activity == null) {
      return false;
    }
    // Checks only the activity's android.R.id.content container, so a context bound to another
    // view in the activity is not seen here.
    return isBind(activity.findViewById(android.R.id.content));
  }

  public void unBindTorch(Activity page) {
    if (page == null) {
      return;
    }
    // Uses the same content view as isBind(Activity); if the activity has no content view yet,
    // nothing is unbound.
    View view = page.findViewById(android.R.id.content);
    if (view == null) {
      return;
    }
    unBindTorch(view,false);
  }

  public void unBindTorch(Fragment fragment) {
    if (fragment == null) {
      return;
    }
    // A fragment whose view is not created yet, an unbound view or a bound non-page view is left
    // as is; only page contexts are unbound.
    View view = fragment.getView();
    if (view == null) {
      return;
    }
    ViewContext viewContext = ViewContext.getTag(view);
    if (viewContext ==null) {
      return;
    }
    if(!viewContext.isPage()){
      return;
    }
    unBindTorch(view,false);
  }
}
