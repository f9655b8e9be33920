/*
 * Wraps a TreeContext bound to one object and gives it a stable identity for tracking. The
 * constructor records the bound object's hash, derives bindId from the context's spm, entityId and
 * scm, and settles whether a custom expose view applies. bindId alone drives hashCode and equals,
 * so instances can act as set or map keys. Most getters read straight through to treeContext. The
 * callback methods map each TorchEventType to the numeric code the context expects.
 */
package com.alipay.android.phone.torch;

import android.util.Pair;
import android.view.View;

import com.alipay.android.phone.torchlog.core.customtorch.TorchCustomExposeView;
import com.alipay.android.phone.torchlog.core.treecontext.TreeContext;
import com.alipay.android.phone.torchlog.core.treecontext.ViewContext;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class TorchBindInfo {

    /**
     * Hash of the bound object, used by genBindId when the context lacks an entityId or scm.
     */
    private final int objectHash;

    private TreeContext treeContext;

    /**
     * Identity key behind hashCode and equals; set once in the constructor.
     */
    private int bindId;
    /**
     * Last non-empty related-view list seen by getRelatedView; null until one is found.
     */
    private List<WeakReference<View>> relatedView;
    private boolean customView;
    private boolean customViewShow = false;
    private TorchCustomExposeView customExposeView;

    public TorchBindInfo(Object boundObject, TreeContext treeContext) {
        // treeContext and objectHash must be assigned before genBindId runs, because it reads
        // both.
        this.treeContext = treeContext;
        this.objectHash = boundObject.hashCode();
        this.bindId = genBindId();
        if (treeContext instanceof ViewContext) {
            ViewContext viewContext = (ViewContext) treeContext;
            customView = viewContext.isCustomView();
            customExposeView = viewContext.getTorchCustomExposeView();
            // Only when the ViewContext reports neither a custom view nor an expose view can the
            // bound object itself, if it is a TorchCustomExposeView, take that role.
            if (!customView && customExposeView == null) {
                if (boundObject instanceof TorchCustomExposeView) {
                    customView = true;
                    customExposeView = (TorchCustomExposeView) boundObject;
                }
            }
        }
    }

    public void setCusomViewShow(boolean customViewShow) {
        this.customViewShow = customViewShow;
    }

    public boolean cusomViewShow() {
        return customViewShow;
    }

    /**
     * Picks the first usable key: spm with a non-empty entityId, then spm with a non-empty scm,
     * then spm with the object hash, and finally the object hash alone. A non-empty entityId wins
     * even when spm is null, and two bindings with equal spm and entityId get the same id whatever
     * object they hold.
     */
    public int genBindId() {
        if (treeContext.getEntityId() != null && treeContext.getEntityId().length() > 0) {
            return new Pair(treeContext.getSpm(), treeContext.getEntityId()).hashCode();
        } else if (treeContext.getSpm() != null && treeContext.getSpm().length() > 0) {
            if (treeContext.getScm() != null && treeContext.getScm().length() > 0) {
                return new Pair(treeContext.getSpm(), treeContext.getScm()).hashCode();
            } else {
                return new Pair(treeContext.getSpm(), this.objectHash).hashCode();
            }
        } else {
            return this.objectHash;
        }
    }

    public float getAreaPercent() {
        return treeContext.getAreaShowPercent();
    }

    public String getSpm() {
        return treeContext.getSpm();
    }

    public boolean isCustomExposeView() {
        return this.customView;
    }

    public TorchCustomExposeView getCustomExposeView() {
        return customExposeView;
    }

    public String getScm() {
        return treeContext.getScm();
    }

    public String getEntityId() {
        return treeContext.getEntityId();
    }

    public String getBatchExposeSuperViewSpm() {return treeContext.getBatchExposeSuperViewSpm();}

    public boolean isFloatingWindow(){return treeContext.isFloatingWindow();}

    public boolean isAddManualSpm(){return treeContext.isAddManualSpm();}

    public boolean isBatchExposeSuperView(){return treeContext.isBatchExposeSuperView();}

    public boolean isCloseExpose() {return treeContext.isCloseExpose();}

    /**
     * 获取关联的View列表，treeContext中没有时返回上次的结果
     */
    public List<WeakReference<View>> getRelatedView() {
        // A null or empty list leaves the cached value in place instead of clearing it.
        if (treeContext.getRelateView() != null && treeContext.getRelateView().size() > 0) {
            relatedView = treeContext.getRelateView();
        }
        return relatedView;
    }

    public String getTechType() {
        return treeContext.getTechType();
    }

    public boolean isOverwritePatams(){
        return treeContext.isOverWriteParams();
    }

    public Map<String, String> getExposureSDKParams() {
        return treeContext.getExposureSDKParams();
    }

    public Map<String, String> getExtInfo() {
        return treeContext.getExtInfo();
    }

    @Override
    public int hashCode() {
        return bindId;
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares only bindId, matching hashCode.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TorchBindInfo info = (TorchBindInfo) o;
        return bindId == info.bindId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // With no context the result is an empty string; otherwise it reads as spm, an at sign and
        // bindId in hex.
        if (treeContext != null) {
            sb.append(treeContext.getSpm());
            sb.append('@');
            sb.append(Integer.toHexString(bindId));
        }
        return sb.toString();
    }

    public boolean isNeedCallbackEvent(TorchEventType torchEventType) {
        if (treeContext == null) {
            return false;
        }
        // CLICK asks with code 1, page and exposure events with code 0; the scroll events and any
        // other type report false.
        switch (torchEventType) {
            case CLICK:
                return treeContext.isNeedCallback(1);
            case PAGE_APPEAR:
            case PAGE_DISAPPEAR:
            case EXPOSURE_START:
            case EXPOSURE_CHANGE:
            case EXPOSURE_END:
                return treeContext.isNeedCallback(0);
            default:
                return false;
        }
    }

    public void callbackEventBefore(TorchEventType torchEventType) {
        if (treeContext instanceof ViewContext) {
            ViewContext context = (ViewContext) treeContext;
            // Uses the same code mapping as isNeedCallbackEvent; scroll events trigger no call.
            switch (torchEventType) {
                case CLICK:
                    context.beforeEvent(1);
                    break;
                case PAGE_APPEAR:
                case PAGE_DISAPPEAR:
                case EXPOSURE_START:
                case EXPOSURE_CHANGE:
                case EXPOSURE_END:
                    context.beforeEvent(0);
                    break;
                default:
            }
        }
    }

    public void callbackEventAfter() {
        // Contexts that are not ViewContext get no before or after notification.
        if (treeContext instanceof ViewContext) {
            ViewContext context = (ViewContext) treeContext;
            context.afterEvent();
        }
    }

    public String getBizCode() {
        return treeContext.getBizCode();
    }

}
