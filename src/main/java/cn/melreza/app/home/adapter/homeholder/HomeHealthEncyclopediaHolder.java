/*
 * Row holder that looks up its encyclopedia RecyclerView once when the layout is inflated;
 * bindData and the child-click handler have empty bodies, so no data reaches the list.
 */
package cn.melreza.app.home.adapter.homeholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class HomeHealthEncyclopediaHolder extends BaseHomeHolder<NewModuleBean> implements BaseQuickAdapter.OnItemChildClickListener {

    private RecyclerView encyclopediaList;


    public HomeHealthEncyclopediaHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected void bindViews(View view) {
        encyclopediaList=view.findViewById(R.id.m_home_health_encyclopedia_rv);
    }

    @Override
    public void bindData(NewModuleBean d, int position) {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }
}
