/*
 * Builds the home screen as a list of modules, with each NewModuleBean becoming one row. A row's
 * view type comes from ModuleConfig.getItemType applied to the bean's key. createHolder maps types
 * 1 to 13 to specific BaseHomeHolder subclasses and layouts, and uses an empty holder for any
 * other type. Binding is delegated to the holder's bindData. The refresh methods find the first
 * module whose own getItemType matches, attach new extra data to it and notify only that row. The
 * local-services row is removed instead when its data is missing or its status is "0".
 */
package cn.melreza.app.home.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.melreza.app.dao.bean.ModuleConfig;
import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.homeholder.BaseHomeHolder;
import cn.melreza.app.home.adapter.homeholder.EmptyViewHolder;
import cn.melreza.app.home.adapter.homeholder.HomeCfcOpenAreaHolder;
import cn.melreza.app.home.adapter.homeholder.HomeDealNcovHolder;
import cn.melreza.app.home.adapter.homeholder.HomeFeaturedAreaHolder;
import cn.melreza.app.home.adapter.homeholder.HomeHealthEncyclopediaHolder;
import cn.melreza.app.home.adapter.homeholder.HomeHsaCommonHolder;
import cn.melreza.app.home.adapter.homeholder.HomeLocalHolder;
import cn.melreza.app.home.adapter.homeholder.HomeMedicareHolder;
import cn.melreza.app.home.adapter.homeholder.HomeNoticeHolder;
import cn.melreza.app.home.adapter.homeholder.HomeOrganizationHolder;
import cn.melreza.app.home.adapter.homeholder.HomeProcessingHolder;
import cn.melreza.app.home.adapter.homeholder.HomeSiNewsHolder;
import cn.melreza.app.home.adapter.homeholder.HomeTaxHolder;
import cn.melreza.app.home.adapter.homeholder.HomeVoucherHolder;
import cn.melreza.app.home.bean.LatestNoticeBean;
import cn.melreza.app.home.bean.NewsInfoList;
import cn.melreza.app.home.net.LocalModuleInfoBean;
import cn.melreza.app.utils.HSAListUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 首页模块adapter
 */
public class HomeModuleAdapter extends BaseQuickAdapter {

    public HomeModuleAdapter() {
        // Starts with no modules; setModules supplies the list later.
        super(null);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object o) {
        bindHolder((BaseHomeHolder)helper , (NewModuleBean)o);
    }

    /**
     * The parameter shadows the field. Null or empty input clears the current list in place.
     * Otherwise the caller's list object becomes the backing list without copying, so a later
     * removal in refreshLocal also changes the caller's list.
     */
    public void setModules(List<NewModuleBean> mData) {
        if(HSAListUtils.isEmpty(mData)){
            this.mData.clear();
        }else {
            this.mData = mData;
        }

        // A full refresh is used because the whole module list may have been replaced.
        notifyDataSetChanged();
    }



    @Override
    public int getItemViewType(int position) {
        // Without modules, or for a position outside the module list, the base adapter's own type
        // logic decides.
        if (HSAListUtils.isEmpty(mData)) {
            return super.getItemViewType(position);
        }
        if (position >= 0 && position < mData.size()) {
            // The type comes from the module key; for example, a key that maps to 8 later produces
            // a HomeNoticeHolder in createHolder.
            int itemType = ModuleConfig.getItemType(((NewModuleBean) mData.get(position)).getKey());
            return itemType;
        }

        return super.getItemViewType(position);
    }

    protected BaseHomeHolder createHolder(ViewGroup parent,
                                          int viewType) {
        // Any view type outside 1 to 13 produces an EmptyViewHolder rather than failing.
        switch (viewType) {

            case 1://凭证
                return new HomeVoucherHolder(parent, R.layout.home_item_holder_voucher);
            case 2://社保资讯
                return new HomeSiNewsHolder(parent, R.layout.home_item_holder_si_news);
            case 3: //机构查询
                return new HomeOrganizationHolder(parent, R.layout.home_item_holder_organization);
            case 4://医保
                return new HomeMedicareHolder(parent, R.layout.home_item_holder_medicare);
            case 5://业务办理
                return new HomeProcessingHolder(parent, R.layout.home_item_holder_processing);
            case 6: //涉税
                return new HomeTaxHolder(parent, R.layout.home_item_holder_tax);
            case 7: //抗疫
                return new HomeDealNcovHolder(parent, R.layout.home_item_holder_deal_nocv);
            case 8:
                return new HomeNoticeHolder(parent, R.layout.home_item_holder_notice);
            case 9:
                return new HomeHealthEncyclopediaHolder(parent, R.layout.home_item_holder_health_encyclopedia);
            case 10://专区
                return new HomeFeaturedAreaHolder(parent, R.layout.home_item_holder_featured_area);
            case 11:
                return new HomeLocalHolder(parent, R.layout.home_item_holder_local);
            case 12:
                return new HomeHsaCommonHolder(parent, R.layout.home_item_holder_hsa_common);
            case 13:
                return new HomeCfcOpenAreaHolder(parent, R.layout.home_item_holder_cfc_open_area);
            default:
                return new EmptyViewHolder(parent, R.layout.home_item_holder_empty);
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Routes the base adapter's default holder creation through createHolder, so each module
        // row gets its matching holder subclass.
        return createHolder(parent, viewType);
    }

    protected void bindHolder(@NonNull BaseHomeHolder holder, NewModuleBean item) {
        // The holder receives the bean and its adapter position at bind time, and decides how to
        // render itself.
        holder.bindData(item, holder.getAdapterPosition());
    }

    private boolean isDataEmpty() {
        return HSAListUtils.isEmpty(mData);
    }
    /**
     * 刷新指定类型的item
     *
     */
    public void refreshItemType(@ModuleConfig.ItemType int itemType) {
        // Only the first module with that type is rebound; the loop stops at the first match.
        if (isDataEmpty()) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            NewModuleBean item = (NewModuleBean) mData.get(i);
            if (item.getItemType() == itemType) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 刷新公告item
     *
     */
    public void refreshNotice(LatestNoticeBean noticeList) {
        if (isDataEmpty()) {
            return;
        }

        for (int i = 0; i < mData.size(); i++) {
            NewModuleBean item = (NewModuleBean) mData.get(i);
            // Type 8 corresponds to the notice case in createHolder. The new notice data is stored
            // as the bean's extra before notifying, so the rebind that follows can read it through
            // bindData.
            if (item.getItemType() == 8) {
                //更新extra
                item.setExtra(noticeList);
                notifyItemChanged(i);
                break;
            }

        }
    }

    /**
     * 刷新新闻
     */
    public void refreshNews(NewsInfoList newsInfoList){
        if (isDataEmpty()) {
            return;
        }

        for (int i = 0; i < mData.size(); i++) {
            NewModuleBean item = (NewModuleBean) mData.get(i);
            // Type 2 corresponds to the social-security news case and follows the same pattern:
            // set the extra first, then notify that single row.
            if (item.getItemType() == 2) {
                //更新extra
                item.setExtra(newsInfoList);
                notifyItemChanged(i);
                break;
            }

        }
    }

    /**
     * 刷新本地服务item
     *
     */
    public void refreshLocal(LocalModuleInfoBean localModuleInfoBean) {
        if (isDataEmpty()) {
            return;
        }

        for (int i = 0; i < mData.size(); i++) {
            NewModuleBean item = (NewModuleBean) mData.get(i);
            if (item.getItemType() == 11) {

                //如果没拿到数据让这个item消失
                if (localModuleInfoBean == null) {
                    mData.remove(i);
                    notifyItemRemoved(i);
                    return;
                }

                //有数据，但状态为"0"时也要让它消失
                if ("0".equals(localModuleInfoBean.getGrpStas())) {
                    mData.remove(i);
                    notifyItemRemoved(i);
                }else {
                    //更新extra
                    item.setExtra(localModuleInfoBean);
                    notifyItemChanged(i);
                }
                break;
            }

        }
    }
}
