/*
 * Static helpers that link Android contexts and views to the tracking tree's page contexts, plus a
 * main-thread test.
 */
package com.alipay.android.phone.torchlog.core;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;

import com.alipay.android.phone.torchlog.core.treecontext.ViewContext;
import com.alipay.android.phone.torchlog.core.treecontext.ViewContextTool;
import com.alipay.mobile.framework.LauncherApplicationAgent;

public class Utils {
  public static Activity toActivity(Context context) {
    if (context instanceof Activity) {
      return (Activity) context;
    }
    return null;
  }

  public static Activity getPageActivity(ViewContext viewContext) {
    try {
      // Falls back to the framework's top activity when the context has no page activity; any
      // exception on either path yields null.
      Activity pageActivity = ViewContextTool.getPageContext(viewContext);
      if (pageActivity == null) {
          pageActivity = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get();

      }
      return pageActivity;
    } catch (Throwable e) {
      //增加异常保护
    }
    return null;
  }

  public static String getPageToken(View view){
    if(view==null){
      return null;
    }
    ViewParent parent=view.getParent();
    // Starts from the parent, so the view's own tag is ignored. The first ancestor whose
    // ViewContext is a page supplies the token, and bound non-page ancestors are passed over.
    // Reaching the root without one returns null.
    while(parent!=null){
      if(parent instanceof View){
        ViewContext viewContext=ViewContext.getTag((View)parent);
        if(viewContext!=null){
          if(ViewContextTool.isPageViewContext(viewContext)){
            return ViewContextTool.getPageContextToken(viewContext);
          }
        }
      }
      parent=parent.getParent();
    }
    return null;
  }


  public static boolean isMainThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }
}
