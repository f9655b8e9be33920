/*
 * Static facade for tracking calls: each method gets the AlipayTorch singleton and forwards to it,
 * so null checks and fallback contexts come from there. Two methods add behavior of their own.
 * pageResume defers its exposure to the main thread. The list form of
 * updateCustomRenderExposureEvent drops null lists and catches any Throwable. pageResume and
 * pagePause drive the same pageExpose call, told apart by 1 and 0.
 */
package com.alipay.android.phone.torchlog.alipay;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alipay.android.phone.torchlog.core.customtorch.TorchCustomExposeView;
import com.alipay.android.phone.torchlog.core.customtorch.TorchCustomParentModel;
import com.alipay.android.phone.torchlog.core.customtorch.TorchEventLogModel;
import com.alipay.android.phone.torchlog.core.treecontext.TreeContext;
import com.alipay.android.phone.torchlog.util.TorchUtil;
import com.alipay.mobile.monitor.track.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * @Description 埋点接口类
 */
public class Torch {


  /**
   * 定义页面
   * @Return TreeContext 页面的上下文
   */
  public static TreeContext forPage(Activity page) {
    return AlipayTorch.Instance().forPageTorch(page);
  }

  /**
   * 根据页面根View定义页面
   *@Return TreeContext 页面的上下文
   */
  public static TreeContext forPage(View pageView) {
    return AlipayTorch.Instance().forPageTorch(pageView);
  }

  /**
   * 定义视图节点
   *@Return TreeContext 视图的上下文
   */
  public static TreeContext forView(View view) {
    return AlipayTorch.Instance().forViewTorch(view);
  }

  /**
   * 主动触发页面曝光信息
   * @param ps
   */
  public static void pageResume(final View ps) {
    // Posted through TorchUtil to the main thread with the view captured; pagePause, by contrast,
    // calls pageExpose directly on the caller's thread.
    TorchUtil.postToMainThread(new Runnable() {
      @Override
      public void run() {
        // 1 marks a resume; pagePause sends 0 through the same path.
        AlipayTorch.Instance().pageExpose(ps,1L);
      }
    });
  }

  /**
   * 主动触发页面关闭信息
   * @param currentPage
   */
  public static void pagePause(View currentPage) {
    AlipayTorch.Instance().pageExpose(currentPage, 0L);
  }

  /**
   * 主动触发页面刷新
   * @param currentPage
   */
  public static void forcePageExpose(View currentPage) {
    AlipayTorch.Instance().forcePageExpose(currentPage);
  }

  /**
   * 触发滚动曝光事件
   *@param scrollY
   * @param currentView
   */
  public static void scrollEvent(float scrollY, View currentView) {
    AlipayTorch.Instance().scrollEvent(scrollY, currentView);
  }

  /**
   * 声明一个页面是否处于保持状态
   * @param isHold
   * @param view   页面的根视图
   */
  public static void setHoldPage(boolean isHold,View view){
    AlipayTorch.Instance().setHoldPage(isHold,view);
  }

  /**
  *@Desc 解除view节点与上下文的绑定
  */
  public static void unBind(View view){
    // Passes true as isUpperLevel, while the Activity and Fragment forms reach the same method
    // with false.
    AlipayTorch.Instance().unBindTorch(view,true);
  }

  /**
   *@Desc 解除activity页面与上下文的绑定
   */
  public static void unBind(Activity page){
    AlipayTorch.Instance().unBindTorch(page);
  }

  /**
   *@Desc 解除fragment页面与上下文的绑定
   */
  public static void unBind(Fragment fragment){
    AlipayTorch.Instance().unBindTorch(fragment);
  }

  public static void visibilityChanged(View subView) {
    AlipayTorch.Instance().visibilityChanged(subView);
  }

  /**
   * 返回页面是否被绑定过
   */
  public static boolean isBind(View view) {
    return AlipayTorch.Instance().isBind(view);
  }

  /**
   * 返回页面是否被绑定过
   */
  public static boolean isBind(Activity activity) {
    return AlipayTorch.Instance().isBind(activity);
  }

  /**
  *@Desc 获取自定义视图的内容
  */
  public static Map<TorchCustomExposeView, TorchCustomParentModel> getCustomViewInfo(View customView) {
    return AlipayTorch.Instance().getCustomViewInfo(customView);
  }
  /**
  *@Desc 更新自定义渲染后的曝光事件
  */
  public static void updateCustomRenderExposureEvent(View customView) {
    AlipayTorch.Instance().updateCustomRenderExposureEvent(customView);
  }

  /**
   *@Desc 使用新的event列表更新自定义渲染后的曝光事件
   */
  public static void updateCustomRenderExposureEvent(View customView, List<TorchEventLogModel> spmIdList, int scrollType) {
    // A null list stops here, which is stricter than AlipayTorch, where the call returns only when
    // both view and list are null.
    if(spmIdList==null){
      return;
    }
    // Any Throwable from the singleton or interceptor is logged under the TORCH tag and swallowed,
    // so the caller never sees it.
    try {
      AlipayTorch.Instance().updateCustomRenderExposureEvent(customView, spmIdList, scrollType);
    } catch (Throwable t){
      LogUtil.error("TORCH",t);
    }
  }

}
