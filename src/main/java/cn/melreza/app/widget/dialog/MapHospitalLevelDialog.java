/*
 * Popup with maximum height a third of the app height, listing hospital-level DicBean entries by
 * their text. The constructor copies the given levels into this dialog's own list, and onCreate
 * binds that list to a LevelAdapter. Tapping a row hands the matching DicBean to the
 * LevelSelectListener and dismisses, while the cancel view only dismisses.
 */
package cn.melreza.app.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.base.R;
import cn.melreza.app.bean.DicBean;
import cn.melreza.app.utils.HSADisplayUtils;
import cn.melreza.app.evoucher.weight.RecycleViewDivider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;

public class MapHospitalLevelDialog extends BaseBottomPopupView implements View.OnClickListener {

    public LevelAdapter levelAdapter;
    /**
     * Filled once by the constructor with addAll, so later additions to or removals from the
     * caller's list object do not change the entries here.
     */
    public ArrayList<DicBean> levels = new ArrayList<>();
    public RecyclerView recyclerView;
    public LevelSelectListener listener;

    public MapHospitalLevelDialog(@NonNull Context context, ArrayList<DicBean> levels, LevelSelectListener listener) {
        super(context);
        this.levels.addAll(levels);
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.m_base_dialog_select_hospital_level;
    }

    @Override
    public int getMaxHeight() {
        return XPopupUtils.getAppHeight(getContext()) / 3;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCancel) {
            dismiss();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        findViewById(R.id.tvCancel).setOnClickListener(this);
        recyclerView = findViewById(R.id.rvLevel);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        // The divider is half a dip thick, converted to pixels for the current screen.
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(),LinearLayoutManager.HORIZONTAL, HSADisplayUtils.dip2px(getContext(),0.5f),Color.parseColor("#CECECE")));
        levelAdapter = new LevelAdapter();
        recyclerView.setAdapter(levelAdapter);
        levelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position comes from the adapter, whose data was set from this same levels
                // list, so it indexes the tapped entry.
                DicBean bean = levels.get(position);
                listener.onSelected(bean);
                dismiss();
            }
        });
        levelAdapter.setNewData(levels);
    }

    /**
     * Binds each DicBean's text into the tvLevel view of the row layout.
     */
    public static class LevelAdapter extends BaseQuickAdapter<DicBean, BaseViewHolder> {


        public LevelAdapter() {
            super(R.layout.m_base_item_hospital_level);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, DicBean item) {
            helper.setText(R.id.tvLevel,item.getText());
        }
    }

    public interface LevelSelectListener{
        void onSelected(DicBean dicBean);
    }
}
