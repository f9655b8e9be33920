/*
 * Holds the care-mode home modules and picks a view holder for each module from its key.
 * resetModules clears the list, appends the visible modules that have children through addModules,
 * and refreshes the whole list; setData and setNewData are overridden to do nothing.
 * getItemViewType maps each module's key through CareModuleConfig to a type, and
 * onCreateDefViewHolder turns that type into a holder. Each holder binds its own module through
 * bindData.
 */
package cn.melreza.app.home.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.melreza.app.dao.bean.CareModuleConfig;
import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.homecareholder.HomeCareQueryHolder;
import cn.melreza.app.home.adapter.homecareholder.HomeCareTaxHolder;
import cn.melreza.app.home.adapter.homecareholder.HomeCareVoucherHolder;
import cn.melreza.app.home.adapter.homeholder.BaseHomeHolder;
import cn.melreza.app.home.adapter.homeholder.EmptyViewHolder;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.ModuleUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class HomeCareAdapter extends BaseQuickAdapter<NewModuleBean, BaseHomeHolder> {

    public HomeCareAdapter() {
        // Passing null data makes the base class start with its own empty list, which the clear
        // and add calls below work on.
        super(null);
    }

    public final boolean isDataEmpty(){
        return HSAListUtils.isEmpty(mData);
    }

    @Override
    public void convert(@NonNull BaseHomeHolder helper, NewModuleBean item) {
        // Binding is left to the holder chosen by view type, which receives the module and its
        // current adapter position.
        helper.bindData(item,helper.getAdapterPosition());
    }

    /**
     * Appends without notifying the adapter, so a caller other than resetModules must notify on
     * its own. Hidden modules and modules whose child list is null or empty are skipped: of
     * [hidden A, B with no children, C with two children], only C is added.
     */
    public final void addModules(List<NewModuleBean> modules){
        if (HSAListUtils.isEmpty(modules)) {
            return;
        }
        for(NewModuleBean module : modules){
            if (module.isHide()) {
                continue;
            }

            List<NewModuleBean.NewChildModuleBean> childs = module.getChilds();
            if (HSAListUtils.isEmpty(childs)) {
                continue;
            }
            for(NewModuleBean.NewChildModuleBean child : childs){
                // Every child of a kept module passes through ModuleUtils before the module is
                // stored, so holders only see children that have been processed.
                ModuleUtils.fillChildModuleAndItem(child);
            }
            mData.add(module);
        }
    }

    @Override
    public void setData(int index, @NonNull NewModuleBean data) {
        // No-op: data is replaced through resetModules
    }

    @Override
    public void setNewData(@Nullable List<NewModuleBean> data) {
        // No-op: data is replaced through resetModules
    }

    @Override
    public BaseHomeHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Types 1, 2 and 6 get the voucher, query and tax holders; any other type gets a holder
        // for the empty layout.
        switch (viewType){
            case 1:
                return new HomeCareVoucherHolder(parent);
            case 2:
                return new HomeCareQueryHolder(parent);
            case 6:
                return new HomeCareTaxHolder(parent);
        }
        return new EmptyViewHolder(parent, R.layout.home_item_holder_empty);
    }

    public void resetModules(List<NewModuleBean> modules){
        mData.clear();
        addModules(modules);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside mData, and an empty list, are left to the base class to type.
        if (HSAListUtils.isEmpty(mData) || position < 0 || position >= mData.size()) {
            return super.getItemViewType(position);
        }else{
            return CareModuleConfig.getItemType(mData.get(position).getKey());
        }
    }

    /**
     * Notifies only the first module whose stored item type matches; later modules with the same
     * type are not refreshed.
     */
    public void notifyItemTypeChanged(@CareModuleConfig.ItemType int itemType) {
        if (isDataEmpty()) {
            return;
        }
        for(int i=0,size=mData.size();i<size;i++){
            if(mData.get(i).getItemType()==itemType){
                notifyItemChanged(i);
                return;
            }
        }
    }
}
