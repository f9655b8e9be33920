/*
 * Shared base for the step fragments of the add-by-birth-certificate flow. It binds a three-step
 * progress header (query, result, face) and provides methods that turn later steps white, a
 * guarded reset hook and a way to close the host activity. The host calls setToggleCallback so
 * that subclasses can report back. It calls clearView when it hides a step, and clearView forwards
 * to resetView only once the fragment is added.
 */
package cn.melreza.app.personal.ui.family.birth;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.common.baseclass.BaseFragment;
import cn.melreza.app.personal.R;

public abstract class BaseFamilyAddByBirthFragment extends BaseFragment{
    /**
     * Set by the host activity; subclasses null-check it before each call.
     */
    protected ToggleCallback toggleCallback;
    protected ImageView ivQuery;
    protected TextView tvQuery;
    protected ImageView ivResult;
    protected TextView tvResult;
    protected ImageView ivFace;
    protected TextView tvFace;
    protected View line1;
    protected View line2;

    @Override
    public void injectViews() {
        super.injectViews();
        ivQuery = bindView(R.id.iv_query);
        ivResult = bindView(R.id.iv_result);
        ivFace = bindView(R.id.iv_face);

        tvQuery = bindView(R.id.tv_query);
        tvResult = bindView(R.id.tv_result);
        tvFace = bindView(R.id.tv_face);

        line1 = bindView(R.id.line1);
        line2 = bindView(R.id.line2);
    }

    public void setToggleCallback(ToggleCallback toggleCallback) {
        this.toggleCallback = toggleCallback;
    }

    /**
     * 刷新查询结果
     */
    public void stepQueryResult(){
        // Only recolours to white. Nothing here turns a step back, so a fragment that calls this
        // keeps the highlight.
        ivResult.setImageResource(R.drawable.ic_bind_by_birth_step_confirm_selected);
        tvResult.setTextColor(getResources().getColor(R.color.white));

        line1.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * 刷新扫脸认证
     */
    public void stepScanFace(){
        // Runs the result step first so that the earlier indicator and its connecting line are
        // white as well, not only the face step.
        stepQueryResult();

        ivFace.setImageResource(R.drawable.ic_bind_by_birth_step_face_selected);
        tvFace.setTextColor(getResources().getColor(R.color.white));

        line2.setBackgroundColor(getResources().getColor(R.color.white));
    }

    public final void clearView(){
        // A fragment whose add transaction is still pending is not added yet and its views may be
        // unbound, so resetView is skipped.
        if (!isAdded()) {
            return;
        }
        resetView();
    }

    public abstract void resetView();

    public void finish() {
        // Exceptions are printed and swallowed, so finish never throws to the caller.
        try {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
