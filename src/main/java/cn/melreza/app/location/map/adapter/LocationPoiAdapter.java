/*
 * Binds a list of LocationPoiItem rows into a RecyclerView row layout, showing each item's name,
 * address and distance, and showing the selection image only when the item's clicked flag is set.
 * The constructor keeps the caller's list itself, so later changes to that list appear in the next
 * bind. A click listener reaches only rows bound while it is set, and it reports the position the
 * row had at bind time.
 */
package cn.melreza.app.location.map.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.base.R;
import cn.melreza.app.location.map.model.LocationPoiItem;

import java.util.List;

public class LocationPoiAdapter extends RecyclerView.Adapter<LocationPoiAdapter.PoiViewHolder> {
    private List<LocationPoiItem> poiList;
    private OnItemClickListener mOnItemClickLitener;

    public LocationPoiAdapter(List<LocationPoiItem> poiList) {
        this.poiList = poiList;
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null, since its size is read with no
        // check.
        return poiList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickLitener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull PoiViewHolder holder, int position) {
        holder.mAddressTv.setText(poiList.get(position).address);
        // The int distance is shown as plain digits with no unit, e.g. 350 becomes "350".
        String distance = String.valueOf(poiList.get(position).distance);
        holder.mDistanceTv.setText(distance);
        holder.mNameTv.setText(poiList.get(position).name);
        // Both branches are needed because holders are recycled: without the else a row reused
        // from a selected item would keep showing the icon.
        if (poiList.get(position).clicked) {
            holder.mSelectionIv.setVisibility(View.VISIBLE);
        } else {
            holder.mSelectionIv.setVisibility(View.GONE);
        }

        // Rows bound before setOnItemClickListener get no handler until they are bound again.
        if (mOnItemClickLitener != null) {
            holder.mPoiLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured when this row was bound, not read again at
                    // click time.
                    mOnItemClickLitener.onItemClick(v, position);
                }
            });
        }
    }

    @Override
    @NonNull
    public PoiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.m_base_location_poi_item, parent, false);
        return new PoiViewHolder(view);
    }

    /**
     * Looks up the row's child views once per inflated row so binding does not search the layout
     * again.
     */
    public class PoiViewHolder extends RecyclerView.ViewHolder {
        public View mPoiLayout;
        public TextView mNameTv;
        public TextView mDistanceTv;
        public TextView mAddressTv;
        public ImageView mSelectionIv;

        public PoiViewHolder(@NonNull View itemView) {
            super(itemView);
            mPoiLayout = itemView.findViewById(R.id.m_base_poi_layout);
            mNameTv = itemView.findViewById(R.id.m_base_poi_item_name);
            mDistanceTv = itemView.findViewById(R.id.m_base_poi_item_distance);
            mAddressTv = itemView.findViewById(R.id.m_base_poi_item_address);
            mSelectionIv = itemView.findViewById(R.id.m_base_poi_item_selection);
        }
    }

    /**
     * item 点击事件回调
     */
    public interface OnItemClickListener {
        /**
         * view is the row's poi layout and position is the adapter position at bind time.
         */
        void onItemClick(View view, int position);
    }
}
