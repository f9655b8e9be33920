/*
 * A RecyclerView adapter that shows LocationPoiItem rows from a list it holds by reference, so
 * changes the activity makes show up once it calls notifyDataSetChanged. Each row shows the
 * address, distance and name, with a selection icon visible only when clicked is set, and taps are
 * reported through OnItemClickListener with the row's position.
 */
package cn.melreza.app.location;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.base.R;

import java.util.List;

public class LocationPoiAdapter extends RecyclerView.Adapter {

    public class PoiViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout layout;
        public TextView nameText;
        public TextView distanceText;
        public TextView addressText;
        public ImageView selectionIcon;

        public PoiViewHolder(@NonNull View poiView) {
            super(poiView);
            layout = (RelativeLayout) poiView.findViewById(R.id.m_base_poi_layout);
            nameText = (TextView) poiView.findViewById(R.id.m_base_poi_item_name);
            distanceText = (TextView) poiView.findViewById(R.id.m_base_poi_item_distance);
            addressText = (TextView) poiView.findViewById(R.id.m_base_poi_item_address);
            selectionIcon = (ImageView) poiView.findViewById(R.id.m_base_poi_item_selection);
        }
    }

    private OnItemClickListener itemClickListener;
    private List<LocationPoiItem> items;

    /**
     * Keeps the caller's list itself rather than a copy, and the activity changes it directly.
     */
    public LocationPoiAdapter(List<LocationPoiItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public PoiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View poiView = inflater.inflate(R.layout.m_base_location_poi_item, parent, false);
        return new PoiViewHolder(poiView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PoiViewHolder poiHolder = (PoiViewHolder) holder;
        poiHolder.addressText.setText(items.get(position).address);
        // The distance is shown as the bare integer, such as "150", with no unit added here.
        String distance = String.valueOf(items.get(position).distance);
        poiHolder.distanceText.setText(distance);
        poiHolder.nameText.setText(items.get(position).name);
        if (items.get(position).clicked) {
            poiHolder.selectionIcon.setVisibility(View.VISIBLE);
        } else {
            poiHolder.selectionIcon.setVisibility(View.GONE);
        }
        // The tap handler is attached at bind time and captures the position given here, so a
        // listener set later only applies to rows bound after that.
        if (itemClickListener != null) {
            poiHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
