/*
 * Shows the last screen of adding a family member from a birth record, and calls the parent's
 * stepScanFace when the views are injected. A string pageFlag argument decides which buttons
 * appear: "1" shows only a back-to-list button that finishes the screen, and any other value shows
 * the view-code and add-another buttons. A click either routes to the family code page, asks
 * toggleCallback to start another add, or finishes.
 */
package cn.melreza.app.personal.ui.family.birth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.melreza.app.personal.R;
import cn.melreza.app.scheme.CommonRouter;
import cn.melreza.app.scheme.model.RouteData;

/**
 * Description: 亲情账户扫脸流程
 */
public class FamilyScanFaceStepFragment extends BaseFamilyAddByBirthFragment implements View.OnClickListener {
    public static final String TAG = "FamilyScanFaceStepFragm";

    public static FamilyScanFaceStepFragment newInstance(String pageFlag) {
        Bundle bundle = new Bundle();
        // Stored under "pageFlag", the same key that injectViews reads back.
        bundle.putSerializable("pageFlag", pageFlag);
        FamilyScanFaceStepFragment fragment = new FamilyScanFaceStepFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m_personal_fragment_family_scan_face_step;
    }

    @Override
    public void injectViews() {
        super.injectViews();

        stepScanFace();
        final View llButtonGroup = bindView(R.id.llBtnGroup);
        final Button btnBack2Index = (Button) bindView(R.id.btn_back_to_list);


        // A missing flag falls back to "", which takes the else branch below.
        String pageFlag = getArgumentValue("pageFlag", Boolean.TRUE, "");
        // 如果是返回列表，则不显示 "查看亲情账户码"
        if (TextUtils.equals(pageFlag, "1")) {
            llButtonGroup.setVisibility(View.GONE);
            btnBack2Index.setVisibility(View.VISIBLE);
            btnBack2Index.setOnClickListener(this);
        } else {
            llButtonGroup.setVisibility(View.VISIBLE);
            btnBack2Index.setVisibility(View.GONE);
            View btnShowCode = bindView(R.id.btn_show_voucher_code);
            btnShowCode.setOnClickListener(this);
            View btnAdd = bindView(R.id.btn_add_continue);
            btnAdd.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_show_voucher_code) {
            // Routes to the family code display page rather than going back through
            // toggleCallback.
            RouteData route = RouteData.builder("family", "native://personal/family_code_show").linkType("1").build();
            CommonRouter.getInstance().execute(getActivity(), route);
        } else if (id == R.id.btn_add_continue) {
            if (toggleCallback != null) {
                toggleCallback.onAddContinue();
            }
        } else if (id == R.id.btn_back_to_list) {
            finish();
        }
    }

    @Override
    public void resetView() {

    }


}
