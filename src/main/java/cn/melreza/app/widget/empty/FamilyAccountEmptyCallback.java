/*
 * Shows an empty-state page whose button opens the personal module's family_add_way route through
 * the router. It also offers helpers that show or dismiss loading, but only when the given context
 * is a BaseActivity.
 */
package cn.melreza.app.widget.empty;

import android.content.Context;
import android.view.View;

import cn.melreza.app.base.R;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.router.Router;

import com.kingja.loadsir.callback.Callback;

/**
 * 有网络无数据
 */
public class FamilyAccountEmptyCallback extends Callback {
    @Override public int onCreateView() {
        return R.layout.list_empty_view_with_button;
    }

    @Override public void onAttach(Context context, View view) {
        super.onAttach(context, view);
        view.findViewById(R.id.btn_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the context passed to onAttach, captured by the listener, not the clicked
                // view's context.
                launchAddFamilyWay(FamilyAccountEmptyCallback.this, context);
            }
        });
    }

    public static void launchAddFamilyWay(FamilyAccountEmptyCallback callback, Context context) {
        callback.openAddFamilyWay(context);
    }

    public final void openAddFamilyWay(Context context){
        Router.open(context, "native://personal/family_add_way");
    }

    public final void showLoadingIfActivity(Context context) {
        // Any other context, such as an application context, is silently ignored.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoading();
        }
    }

    public final void hideLoadingIfActivity(Context context) {
        // Mirrors the show helper: a context that is not a BaseActivity does nothing.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).dismissLoading();
        }
    }

}
