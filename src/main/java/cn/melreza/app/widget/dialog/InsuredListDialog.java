/*
 * Shows a popup listing InsuredOrgItem entries, with maximum height half the app height. The entry
 * whose org code matches the caller's is moved to the top and marked selected. setData fills the
 * shared items list, which onCreate hands to the adapter, so data set before or after creation
 * reaches the list. Tapping a row reports that item to the ItemSelectListener and dismisses, the
 * cancel view only dismisses, and the feedback view calls FeedbackClickListener and is hidden when
 * showFeedback is false.
 */
package cn.melreza.app.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.base.R;
import cn.melreza.app.bean.InsuredOrgItem;
import cn.melreza.app.evoucher.weight.RecycleViewDivider;
import cn.melreza.app.widget.dialog.adapter.InsuredListAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

public class InsuredListDialog extends BaseBottomPopupView implements View.OnClickListener {

    public ItemSelectListener itemSelectListener;
    public FeedbackClickListener feedbackClickListener;
    public RecyclerView recyclerView;
    public boolean showFeedback = true;
    public InsuredListAdapter adapter;
    /**
     * Backing list owned by this dialog and shared with the adapter. setData changes it in place
     * rather than replacing it, so the adapter built in onCreate keeps seeing the current data.
     */
    public List<InsuredOrgItem> items = new ArrayList<>();

    /**
     * Position passed to the adapter as selected: 0 when setData found a matching org code, -1
     * otherwise.
     */
    public int checkedIndex = -1;

    public InsuredListDialog(Context context) {
        super(context);
    }

    public InsuredListDialog(Context context, boolean showFeedback) {
        super(context);
        this.showFeedback = showFeedback;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.m_base_dialog_insured_list;
    }

    @Override
    public int getMaxHeight() {
        return XPopupUtils.getAppHeight(getContext()) / 2;
    }

    /**
     * Only the first item whose org code equals orgCode is pulled out and reinserted at index 0;
     * TextUtils.equals also treats two nulls as a match, and later duplicates stay where they are.
     * Example: codes [A, B, C] with orgCode B give [B, A, C] and checkedIndex 0, while orgCode X
     * keeps the order and leaves checkedIndex at -1.
     */
    public void setData(List<InsuredOrgItem> insuredOrgItems, String orgCode) {
        items.clear();
        checkedIndex = -1;
        InsuredOrgItem checked = null;
        for (int i = 0; i < insuredOrgItems.size(); i++) {
            if (checked == null && TextUtils.equals(insuredOrgItems.get(i).getOrgCode(), orgCode)) {
                checked = insuredOrgItems.get(i);
                checkedIndex = 0;
            } else {
                items.add(insuredOrgItems.get(i));
            }
        }
        if (checked != null) {
            items.add(0, checked);
        }
        Log.d("InsuredListDialog", "setData:" + items.size() + " code:" + orgCode+" check:"+checkedIndex);
        // Before onCreate there is no adapter yet, and onCreate then reads checkedIndex and items
        // itself.
        if (adapter != null) {
            Log.d("InsuredListDialog", "check:"+checkedIndex);
            adapter.setSelectedPosition(checkedIndex);
            adapter.notifyDataSetChanged();
        }
    }

    public InsuredListDialog setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tvFeedback) {
            if (feedbackClickListener != null) {
                feedbackClickListener.onClick();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        recyclerView = findViewById(R.id.m_voucher_insured_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL,
                2, Color.parseColor("#CECECE")));
        adapter = new InsuredListAdapter(items);
        Log.d("InsuredListDialog", "check:"+checkedIndex);
        adapter.setSelectedPosition(checkedIndex);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (itemSelectListener != null) {
                    // position indexes the same items list the adapter was built from, so the
                    // reported item is the tapped row.
                    itemSelectListener.onSelect(items.get(position));
                }
                dismiss();
            }
        });
        TextView tvFeedback = findViewById(R.id.tvFeedback);
        tvFeedback.setOnClickListener(this);
        if (!showFeedback) {
            tvFeedback.setVisibility(View.GONE);
        }
    }

    public void setOnFeedbackClickListener(FeedbackClickListener feedbackClickListener) {
        this.feedbackClickListener = feedbackClickListener;
    }

    public interface FeedbackClickListener{
        void onClick();
    }

    public interface ItemSelectListener {
        void onSelect(InsuredOrgItem item);
    }
}
