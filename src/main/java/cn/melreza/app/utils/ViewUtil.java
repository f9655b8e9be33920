/*
 * View helpers for BaseQuickAdapter lists and for insured-organisation text. A header, footer or
 * empty view is removed from any current parent before it is handed to an adapter. That way a view
 * reused from an earlier list can be added again. A null adapter or view makes those calls do
 * nothing.
 */
package cn.melreza.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melreza.app.bean.InsuredOrgItem;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class ViewUtil {
    /**
     * 根据布局ID填充视图，不附加到父布局
     */
    public static View inflateView(ViewGroup parent, int layoutId) {
        // Passing the parent with attach false lets the layout take the parent's layout params
        // without being added to it.
        return LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
    }

    public static void detachFromParent(View view) {
        if (view == null) {
            return;
        }
        // A parent that is not a ViewGroup is left as is.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) (view.getParent())).removeView(view);
        }
    }

    public static void safeAddHeaderView(BaseQuickAdapter<?, ?> adapter, View header) {
        if (adapter == null) {
            return;
        }
        if (header == null) {
            return;
        }
        detachFromParent(header);
        adapter.addHeaderView(header);
    }

    public static void safeAddFooterView(BaseQuickAdapter<?, ?> adapter, View footer) {
        if (adapter == null) {
            return;
        }
        if (footer == null) {
            return;
        }
        detachFromParent(footer);
        adapter.addFooterView(footer);
    }

    public static void safeSetEmptyView(BaseQuickAdapter<?, ?> adapter, View emptyView) {
        if (adapter == null) {
            return;
        }
        if (emptyView == null) {
            return;
        }
        detachFromParent(emptyView);
        adapter.setEmptyView(emptyView);
    }

    public static String getInsuredStatisTip(InsuredOrgItem insuredOrgItem) {
        if (insuredOrgItem == null || insuredOrgItem.getOrgName() == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder(insuredOrgItem.getOrgName());
        // Only the status strings "0" and "4" produce the no-record tip; "1", any other value, and
        // a null item or org name give an empty string.
        if (TextUtils.equals("0", insuredOrgItem.getInsuStas())) {
            return "您已激活医保码，但系统未查询到您的有效参保记录";
        } else if (TextUtils.equals("1", insuredOrgItem.getInsuStas())) {
            return "";
        } else if (TextUtils.equals("4", insuredOrgItem.getInsuStas())) {
            return "您已激活医保码，但系统未查询到您的有效参保记录";
        }
        return "";
    }

    public static CharSequence getOrgNameWithStatus(Context context, InsuredOrgItem item) {
        if (item == null) {
            return "未参保";
        }
        // A null item or org code "000000" shows 未参保; any other item shows its org name, which may
        // be null.
        if (TextUtils.equals("000000", item.getOrgCode())) {
            return "未参保";
        }
        return item.getOrgName();
    }
}
