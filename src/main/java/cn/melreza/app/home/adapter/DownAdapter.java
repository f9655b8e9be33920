/*
 * Lists downtime entries per area, each row showing the area name, a stop time prefixed "停机" and a
 * resume time prefixed "恢复". It overrides holder creation and binding, inflating the row layout
 * directly and mapping each position onto the data modulo its size. Once there are more than two
 * entries it reports Integer.MAX_VALUE rows, so the list appears to cycle endlessly.
 */
package cn.melreza.app.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.home.R;
import cn.melreza.app.home.bean.DownTimeBean;
import cn.melreza.app.utils.StringUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DownAdapter extends BaseMultiItemQuickAdapter {

    private static final String TAG = "BizAdapter";

    public DownAdapter(List data) {
        super(data);
        addItemType(0, R.layout.home_down_list_item);
    }

    /**
     * This constructor registers no item type; the onCreateViewHolder override below inflates the
     * row layout itself.
     */
    public DownAdapter(Context context) {
        super(null);
        mContext = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Object o) {
        bindDown(holder, (DownTimeBean) o);
    }




    protected void bindDown(@NonNull BaseViewHolder holder, DownTimeBean item) {
        // An entry without an area name hides the row instead of showing empty labels; the else
        // branch must make it visible again because holders are recycled.
        if(StringUtils.isEmpty(item.areaName)){
            holder.setVisible(R.id.m_home_item_down, false);
        }else {
            holder.setText(R.id.m_home_item_down_city, item.areaName)
            .setText(R.id.m_home_item_down_time_start, "停机 "+item.startTime)
            .setText(R.id.m_home_item_down_time_end, "恢复 "+item.endTime);
            holder.setVisible(R.id.m_home_item_down, true);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Forwards RecyclerView's bind call to the BaseViewHolder overload below.
        onBindViewHolder((BaseViewHolder)viewHolder, position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.home_down_list_item, parent, false);
        return new BaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Returning here prevents a division by zero in the modulo below.
        if (mData.size() == 0) {
            return;
        }
        // Example: with 3 entries, position 7 binds entry 7 % 3 = 1, so the rows cycle through the
        // data.
        bindDown(holder, (DownTimeBean) mData.get(position % mData.size()));
    }

    @Override
    public int getItemCount() {
        // Only three or more entries switch to the endless count; one or two are shown exactly
        // once.
        if (mData.size() > 2) {
            return Integer.MAX_VALUE;
        }
        return mData.size();
    }
}
