/*
 * Bottom sheet that lists certificate types in a RecyclerView, capped at half the app height, with
 * a check mark on the selected type. The constructor stores the list, onCreate creates the
 * adapter, and doAfterShow hands the list to it, so the rows appear only after the popup has
 * shown. Tapping a row marks that type, reports its bean to the listener and dismisses; the cancel
 * button only dismisses.
 */
package cn.melreza.app.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.base.R;
import cn.melreza.app.bean.CertTypeBean;
import cn.melreza.app.bean.IdType;
import cn.melreza.app.utils.HSADisplayUtils;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.evoucher.weight.RecycleViewDivider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectCertificateTypeDialog extends BaseBottomPopupView implements View.OnClickListener {
    public RecyclerView recyclerView;
    public CertTypeAdapter adapter;

    /**
     * Stored as given and passed to the adapter in doAfterShow.
     */
    public ArrayList<CertTypeBean> certTypes;

    /**
     * Called on every row tap without a null check, so it must be non-null.
     */
    public CertTypeSelectListener listener;

    public interface CertTypeSelectListener {
        void onCertTypeSelected(CertTypeBean type);
    }

    public SelectCertificateTypeDialog(@NonNull Context context, ArrayList<CertTypeBean> certTypes, CertTypeSelectListener listener) {
        super(context);
        this.certTypes = certTypes;
        this.listener = listener;
    }

    @Override
    public void doAfterShow() {
        super.doAfterShow();
        adapter.setNewData(certTypes);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.m_login_dialog_select_certificate;
    }

    @Override
    public int getMaxHeight() {
        // Half the app height in pixels, e.g. 2000 gives 1000.
        return XPopupUtils.getAppHeight(getContext()) / 2;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        findViewById(R.id.tvCancel).setOnClickListener(this);
        recyclerView = findViewById(R.id.rvType);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,
                false));
        // Divider is 0.5dp converted to pixels, drawn in light gray.
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL,
                HSADisplayUtils.dip2px(getContext(), 0.5f), Color.parseColor("#CECECE")));
        adapter = new CertTypeAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads rows from the adapter field rather than the callback argument; an empty
                // list makes the tap do nothing.
                List<CertTypeBean> data = SelectCertificateTypeDialog.this.adapter.getData();
                if (HSAListUtils.isEmpty(data)) {
                    return;
                }
                CertTypeBean certTypeBean = data.get(position);
                // The selection is updated before the listener is called, so the adapter's marked
                // type already matches the bean that is reported.
                SelectCertificateTypeDialog.this.adapter.setSelectedType(certTypeBean.getCertType());
                SelectCertificateTypeDialog.this.listener.onCertTypeSelected(certTypeBean);
                SelectCertificateTypeDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCancel) {
            dismiss();
        }
    }

    public static class CertTypeAdapter extends BaseQuickAdapter<CertTypeBean, BaseViewHolder> {
        /**
         * Type code "01" carries the check mark until setSelectedType is called.
         */
        @IdType
        public String selectedType = "01";

        public CertTypeAdapter() {
            super(R.layout.m_base_item_insured_list);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, CertTypeBean item) {
            helper.setText(R.id.tv_org, item.getCertName());
            // BaseViewHolder.setGone shows the view when passed true and hides it with GONE when
            // passed false, so only the row whose type equals selectedType shows the check;
            // TextUtils.equals also handles null on either side.
            if (TextUtils.equals(selectedType, item.getCertType())) {
                helper.setGone(R.id.iv_check, true);
            } else {
                helper.setGone(R.id.iv_check, false);
            }
        }

        public void setSelectedType(@IdType String selectedType) {
            this.selectedType = selectedType;
            // Rebinds every row so the check mark moves to the new type.
            notifyDataSetChanged();
        }
    }
}
