/*
 * Lazy singleton that routes custom click and expose events to the TorchInterceptor and builds
 * parent models for views. getTorchCustomParentModel reads the ViewContext tagged on a view to
 * fill in its view and page hash codes.
 */
package com.alipay.android.phone.torchlog.core.customtorch;

import android.view.View;

import com.alipay.android.phone.torchlog.core.autocontext.TorchInterceptor;
import com.alipay.android.phone.torchlog.core.treecontext.ViewContext;
import com.alipay.android.phone.torchlog.core.treecontext.ViewContextTool;

import java.util.List;

public class TorchCustomEventManager implements TorchCustomClickEvent, TorchCustomExposeEvent, TorchCustomExtend {

    private static volatile TorchCustomEventManager instance;

    private TorchCustomEventManager(){

    }

    /**
     * Double-checked locking on the volatile field creates at most one instance.
     */
    public static  TorchCustomEventManager instance() {
        if(instance == null){
            synchronized(TorchCustomEventManager.class){
                if(instance ==null){
                    instance = new TorchCustomEventManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onTorchClickCustomEvent(TorchEventLogModel customParentViewModel) {
        TorchInterceptor.getInstance().commitCustomClickEvent(customParentViewModel);
    }

    @Override
    public void onTorchExposeCustomEvent(List<TorchEventLogModel> customParentViewModelList) {
        TorchInterceptor.getInstance().commitCustomExposeEvent(customParentViewModelList);
    }

    /**
     * Always returns a new model. With a null view or no ViewContext tag, both hash codes keep the
     * model's default of -1. Otherwise the view code is the ViewContext's own hashCode and the
     * page code comes from ViewContextTool.
     */
    @Override
    public TorchCustomParentModel getTorchCustomParentModel(View view) {
        TorchCustomParentModel customParentViewModel = new TorchCustomParentModel();

        if(view == null){
            return customParentViewModel;
        }
        ViewContext v = ViewContext.getTag(view);
        if (v == null) {
            return customParentViewModel;
        }
        customParentViewModel.setViewHashCode(v.hashCode());
        customParentViewModel.setPageHashCode(ViewContextTool.getPageContextTokenHashcode(v));
        return customParentViewModel;
    }
}
