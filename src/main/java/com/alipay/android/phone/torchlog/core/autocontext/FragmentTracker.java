package com.alipay.android.phone.torchlog.core.autocontext;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentLifecycleCallbacks;
import androidx.fragment.app.FragmentLifecycleCallbacksManager;

import com.alipay.android.phone.torchlog.core.treecontext.RootTorch;
import com.alipay.android.phone.torchlog.core.treecontext.ViewContext;
import com.alipay.android.phone.torchlog.util.TorchSwitchPackageTool;

/**
 * Forwards fragment lifecycle events. Pause, resume and hidden changes go to TorchInterceptor, and
 * destroying a page's view unbinds its ViewContext. The remaining callbacks do nothing.
 */
public class FragmentTracker extends BaseTracker implements FragmentLifecycleCallbacks {

    public FragmentTracker(RootTorch rootTorch) {
        super(rootTorch);
    }

    @Override
    public void beginTrack() {
        // Callbacks are registered only when the fragment switch is on; otherwise none of the
        // methods below are ever called.
        if(TorchSwitchPackageTool.getInstance().isFragment()){
            FragmentLifecycleCallbacksManager.getInstance().registerActivityLifecycleCallbacks(this);
        }

    }

    @Override
    public void onActivityCreated(Fragment fragment, Bundle savedInstanceState) {
    }

    @Override
    public void onAttach(Fragment fragment, Context context) {
    }

    @Override
    public void onCreate(Fragment fragment, Bundle savedInstanceState) {
    }

    /**
     * Every step may stop early: a null fragment, a fragment with no view, or an untagged root
     * view all end here without effect.
     */
    @Override
    public void onDestroyView(Fragment fragment) {
        if (fragment == null){
            return;
        }
        View root = fragment.getView();
        if(root == null){
            return;
        }
        ViewContext bindData = ViewContext.getTag(root);
        if (bindData == null){
            return;
        }
        // Only a context marked as a page is unbound; a non-page context on the root view is left
        // bound.
        if (bindData.isPage()) {
            bindData.unBind(true);
        }
    }

    @Override
    public void onDestory(Fragment fragment) {
    }

    @Override
    public void onDetach(Fragment fragment) {
    }

    @Override
    public void onHiddenChanged(Fragment fragment, boolean hidden) {

        TorchInterceptor.getInstance().notifyFragmentHiddenChanged(fragment,hidden);
    }

    @Override
    public void onPause(Fragment fragment) {
        TorchInterceptor.getInstance().notifyFragmentPause(fragment);
    }

    @Override
    public void onResume(Fragment fragment) {
        TorchInterceptor.getInstance().notifyFragmentResume(fragment);
    }

    @Override
    public void onSaveInstanceState(Fragment fragment, Bundle outState) {
    }

    @Override
    public void onStart(Fragment fragment) {
    }

    @Override
    public void onStop(Fragment fragment) {
    }
}
