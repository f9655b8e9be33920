/*
 * Base fragment offering the same page services as the base activity: a lifecycle subject, LoadSir
 * load states, router navigation helpers, argument reading and a loading dialog. onAttach keeps
 * the context, and onCreate runs injectMembers then initData before any view exists. onCreateView
 * inflates getLayoutId when it is non-zero, and onViewCreated runs injectViews, initView and page
 * tracking once the view is in place. The navigation and dialog helpers do nothing while the
 * fragment is detached or its activity is finishing.
 */
package cn.melreza.app.common.baseclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.melreza.app.utils.HSATracker;
import cn.melreza.app.widget.LoadingDialog;
import cn.melreza.router.ExtParams;
import cn.melreza.router.RouteEnding;
import cn.melreza.router.core.IRouterListener;
import cn.melreza.router.Router;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.kingja.loadsir.core.Transport;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

/**
 * fragment 的基类
 *
 */
public class BaseFragment extends Fragment implements FragmentLifecycleProvider {

    private final BehaviorSubject<FragmentEvent> mLifecycleSubject = BehaviorSubject.create();
    /**
     * Null until onAttach; showLoading and hideLoading do nothing while it is null.
     */
    protected Context mContext;
    /**
     * Its callback receives router results that arrive with RESULT_OK.
     */
    protected RouteEnding ending;
    protected LoadService mLoadService;

    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Final, so subclasses cannot swap the subject that lifecycle binding reads.
     */
    @NonNull
    @Override
    public final Subject<FragmentEvent> getLifecycleSubject() {
        return mLifecycleSubject;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so neither hook may touch views.
        injectMembers();
        initData();
    }

    /**
     * The layout that onCreateView inflates; 0 leaves the view to the subclass.
     */
    public int getLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayoutId() != 0) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            return inflater.inflate(getLayoutId(), container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void injectMembers() {
    }

    public void injectViews() {
    }

    public <V extends View> V bindView(int id) {
        return findView(id);
    }

    public String getSpmId() {
        return "";
    }

    /**
     * The view that the load states cover.
     */
    public Object attachLoadSir() {
        // getView is null before onCreateView returns and after the view is destroyed, so load
        // states can only be set up while the view exists.
        return getView();
    }

    public void initLoadSir() {
        mLoadService = LoadSir.getDefault().register(attachLoadSir(), new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                onReloadEvent(v);
            }
        });
    }

    public void onReloadEvent(View view) {
    }

    public void showCallback(Class<? extends Callback> callback) {
        // Created on first use, like the activity's version; showSuccessCallback does nothing
        // until then.
        if (mLoadService == null) {
            initLoadSir();
        }
        mLoadService.showCallback(callback);
    }

    public void showSuccessCallback() {
        if (mLoadService != null) {
            mLoadService.showSuccess();
        }
    }

    public void setCallback(Class<? extends Callback> callback, Transport transport) {
        if (mLoadService == null) {
            initLoadSir();
        }
        mLoadService.setCallBack(callback, transport);
    }

    protected void initData() {
    }

    protected void initView() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are injected here, after the view exists, so findView works in injectViews and
        // initView.
        injectViews();
        initView();
        if (!TextUtils.isEmpty(getSpmId())) {
            HSATracker.bindPage(view, getSpmId(), null);
        }
    }

    /**
     * required is not consulted: a missing key, null arguments or a null value all return
     * defaultValue. The cast is unchecked, so a stored Integer read where a String is expected
     * fails with ClassCastException at the caller.
     */
    protected <O> O getArgumentValue(String param, Boolean required, O defaultValue) {
        Object value = null;
        if(getArguments() != null) {
            value = getArguments().get(param);
        }
        if (value != null) {
            return (O) value;
        }
        return defaultValue;

    }

    protected <V extends View> V findView(int id) {
        // Throws NullPointerException when no view exists, that is, before onCreateView returns or
        // after the view is destroyed.
        return getView().findViewById(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike the activity, this passes only results with RESULT_OK to the callback.
        if (resultCode == Activity.RESULT_OK && requestCode == IRouterListener.requestCode) {
            if (ending != null && ending.getCallback() != null) {
                ending.getCallback().route(getActivity(), data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected boolean isActivityAlive() {
        // isVisible also requires the fragment to be added and not hidden.
        return getActivity() != null && !getActivity().isFinishing() && isVisible();
    }

    /**
     * Each navigate helper does nothing when the fragment has no activity.
     */
    public void navigate(String url) {
        FragmentActivity activity = getActivity();
        if(activity != null) {
            Router.route2(activity, url);
        }
    }

    public void navigateWithParams(String url, ExtParams params) {
        FragmentActivity activity = getActivity();
        if(activity != null) {
            Router.route(activity, url, params);
        }
    }

    public void navigateForResult(String url, ExtParams params, int requestCode) {
        FragmentActivity activity = getActivity();
        if(activity != null) {
            Router.routeForResult(activity, url, params, requestCode);
        }
    }

    public LoadingDialog mWaitDialog;

    public void showLoading() {
        // The guard is checked again when the reposted call runs on the main thread.
        if (mContext != null && getActivity() != null && !getActivity().isFinishing()) {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseFragment.this.showLoading();
                    }
                });
            } else {
                if (mWaitDialog == null) {
                    // Built on the context saved in onAttach.
                    mWaitDialog = new LoadingDialog(mContext, true);
                }
                if (!mWaitDialog.isShowing()) {
                    mWaitDialog.show();
                }
            }
        }
    }

    public void hideLoading() {
        if (mContext != null && getActivity() != null && !getActivity().isFinishing()) {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseFragment.this.hideLoading();
                    }
                });
            } else {
                if (mWaitDialog != null && mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
            }

        }
    }

    public void onRetry() {
    }

}
