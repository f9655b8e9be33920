/*
 * Hooks the fragment lifecycle of every FragmentActivity created after beginTrack runs, as long as
 * the fragment switch is on. An application-wide activity callback attaches one shared
 * FragmentLifecycleCallbacks instance to each new activity's support fragment manager. That
 * instance routes resumed, paused and view-destroyed events into the tracker's public methods.
 * Activities created before beginTrack, and activities that do not extend FragmentActivity, are
 * not tracked.
 */
package com.alipay.android.phone.torchlog.core.autocontext;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alipay.android.phone.torchlog.core.treecontext.RootTorch;
import com.alipay.android.phone.torchlog.core.treecontext.ViewContext;
import com.alipay.android.phone.torchlog.util.TorchSwitchPackageTool;
import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * Forwards fragment lifecycle events from each fragment activity's fragment manager. Pause and
 * resume go to TorchInterceptor (hidden changes too, when onHiddenChanged is called), and
 * destroying a page's view unbinds its ViewContext. The remaining callbacks do nothing.
 */
public class FragmentTracker extends BaseTracker {

    /** Registered on the fragment manager of each fragment activity; hands the events on. */
    private final FragmentManager.FragmentLifecycleCallbacks callbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        // Only these three fragment callbacks are overridden; the others keep the library's empty
        // defaults.
        public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            onResume(f);
        }

        public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
            onPause(f);
        }

        public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            onDestroyView(f);
        }
    };

    public FragmentTracker(RootTorch rootTorch) {
        super(rootTorch);
    }

    @Override
    public void beginTrack() {
        // Nothing is registered unless the fragment switch is enabled, so with it off none of the
        // callbacks below ever fire.
        if(TorchSwitchPackageTool.getInstance().isFragment()){
            Application application = LauncherApplicationAgent.getInstance().getApplicationContext();
            // Registers on the application, so only activities created from now on are seen;
            // activities that already exist are not hooked.
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                    // Passing true makes the callbacks recursive, so fragments nested in child
                    // fragment managers report too. Plain Activity subclasses have no support
                    // fragment manager and are skipped.
                    if (activity instanceof FragmentActivity) {
                        ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(callbacks, true);
                    }
                }

                public void onActivityStarted(@NonNull Activity activity) {
                }

                public void onActivityResumed(@NonNull Activity activity) {
                }

                public void onActivityPaused(@NonNull Activity activity) {
                }

                public void onActivityStopped(@NonNull Activity activity) {
                }

                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                }

                public void onActivityDestroyed(@NonNull Activity activity) {
                }
            });
        }

    }

    public void onActivityCreated(Fragment fragment, Bundle savedInstanceState) {
    }

    public void onAttach(Fragment fragment, Context context) {
    }

    public void onCreate(Fragment fragment, Bundle savedInstanceState) {
    }

    /**
     * Unbinds only when the fragment, its root view and a ViewContext tagged on that root all
     * exist and that context is a page. If any link is missing, the method returns silently.
     */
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
        if (bindData.isPage()) {
            bindData.unBind(true);
        }
    }

    public void onDestory(Fragment fragment) {
    }

    public void onDetach(Fragment fragment) {
    }

    /**
     * FragmentLifecycleCallbacks has no hidden-state event, so this method is not reached through
     * the callbacks field.
     */
    public void onHiddenChanged(Fragment fragment, boolean hidden) {

        TorchInterceptor.getInstance().notifyFragmentHiddenChanged(fragment,hidden);
    }

    /**
     * The interceptor's return value is ignored; the base interceptor does nothing and returns
     * false.
     */
    public void onPause(Fragment fragment) {
        TorchInterceptor.getInstance().notifyFragmentPause(fragment);
    }

    public void onResume(Fragment fragment) {
        TorchInterceptor.getInstance().notifyFragmentResume(fragment);
    }

    public void onSaveInstanceState(Fragment fragment, Bundle outState) {
    }

    public void onStart(Fragment fragment) {
    }

    public void onStop(Fragment fragment) {
    }
}
