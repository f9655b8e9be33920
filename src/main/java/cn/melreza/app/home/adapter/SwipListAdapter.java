/*
 * Shows a list of policy entries, each entry in one row layout held by SwpiHolder. setData
 * replaces the list and redraws it. Binding attaches a click handler that passes the row's entry
 * to the registered listener. The constructor makes sure the list exists, so getItemCount works
 * before any data is set.
 */
package cn.melreza.app.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.home.R;
import cn.melreza.app.home.bean.HomePolicyList;

import java.util.ArrayList;
import java.util.List;

public class SwipListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "SwipListAdapter";
    /**
     * This is not null after construction. setData keeps the caller's list object itself rather
     * than a copy.
     */
    private List<HomePolicyList> policyList;
    private LayoutInflater inflater;
    /**
     * There is a single view type, so getItemViewType returns it for every position and
     * onCreateViewHolder ignores viewType.
     */
    private static final int VIEW_TYPE_ITEM = 1;


    private OnItemClickListener onItemClickListener;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, HomePolicyList demoModel);
    }

    public SwipListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);

        // The field has no initializer, so at this point it is still null and initList always
        // creates an empty list.
        initList();

    }


    public void setData(ArrayList<HomePolicyList> dataEntity) {
        // A null or empty argument is replaced by a new empty list, so the adapter never keeps a
        // null reference.
        if (dataEntity == null || dataEntity.size() == 0) {
            policyList = new ArrayList<>();
        } else {
            policyList = dataEntity;
        }
        notifyDataSetChanged();

    }

    private void initList() {
        if (policyList == null) {
            policyList = new ArrayList<>();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.home_swip_list_item, parent, false);
        SwpiHolder holderItem = new SwpiHolder(view);
        return holderItem;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SwpiHolder) {
            // The entry is read from whatever list setData last stored.
            HomePolicyList policy = policyList.get(position);
            bindItem(position, (SwpiHolder) holder, policy);
        }
    }

    private void bindItem(int position, SwpiHolder holder, HomePolicyList policy) {

        holder.bind(policy, position);
        // The lambda captures the entry bound now. Because the click handler is set again on each
        // bind, a recycled view reports its current entry.
        holder.itemView.setOnClickListener(view -> notifyItemClick(policy, view));

    }

    private void notifyItemClick(HomePolicyList policy, View view) {
        // setOnItemClickListener must have been called before any row is clicked, because the
        // listener is called without a null check. It receives null as the view argument, and the
        // entry as the second argument.
        onItemClickListener.onItemClick(null, policy);

    }


    @Override
    public int getItemCount() {
        return policyList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_ITEM;

    }


}
