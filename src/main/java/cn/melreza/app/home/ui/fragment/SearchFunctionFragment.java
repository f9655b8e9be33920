/*
 * Shows search results as one mixed list: an optional applet block followed by function groups,
 * each a MultiItemEntity given to SearchFunctionAdapter. refreshSearchData is the entry point.
 * When there is nothing to show, it shows the LoadSir empty view, whose text is set in
 * injectViews. Otherwise it rebuilds the list with assembleData and shows the success state on the
 * RecyclerView, which is also the LoadSir target.
 */
package cn.melreza.app.home.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.bean.searchfunction.SearchFunctionBean;
import cn.melreza.app.common.baseclass.BaseFragment;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.searchfunction.SearchFunctionAdapter;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.HSATracker;
import cn.melreza.app.widget.empty.DataEmptyCallback;
import cn.melreza.router.Router;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.kingja.loadsir.core.LoadSir;
import com.kingja.loadsir.core.Transport;

import java.util.ArrayList;

public class SearchFunctionFragment extends BaseFragment {

    public static final String TAG = "SearchFunctionFragment";

    private UserService userService;
    private RecyclerView rv;
    private SearchFunctionAdapter adapter;
    private ArrayList<MultiItemEntity> data;

    public SearchFunctionFragment() {
        // Looks up the user service through Router by module name and service name.
        userService = Router.getService("PersonalModule", "userService", UserService.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment_search_function;
    }

    @Override
    public void initLoadSir() {
        // Registers LoadSir on the view returned by attachLoadSir, the RecyclerView, with no
        // reload listener.
        mLoadService = LoadSir.getDefault().register(attachLoadSir(), null);
    }

    @Override
    public void injectViews() {
        super.injectViews();

        // Changes the empty callback's text to a message saying nothing was found and suggesting a
        // different search.
        setCallback(DataEmptyCallback.class, new Transport() {
            @Override
            public void order(Context context, View view) {
                TextView tv = (TextView) view.findViewById(R.id.tv_empty);
                tv.setText("找不到结果，试试搜索其他内容");
            }
        });

        rv = (RecyclerView) bindView(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter = new SearchFunctionAdapter();
        adapter.bindToRecyclerView(rv);

        bindUep();
    }

    private void bindUep() {
        HSATracker.bindView(rv,"a4774.b116871.c414245");
    }

    @Override
    public View attachLoadSir() {
        return bindView(R.id.rv);
    }

    public void refreshSearchData(SearchFunctionBean bean) {

        // The adapter is created in injectViews, so results that arrive before the views exist are
        // dropped.
        if (adapter == null) {
            return;
        }

        if (bean == null) {
            showCallback(DataEmptyCallback.class);
            return;
        }

        SearchFunctionBean.Applet applet = bean.getAppletList();
        // Counts as empty only when both the applet block and the function groups are missing or
        // empty; either one alone is enough to show results.
        if ((applet == null || HSAListUtils.isEmpty(applet.getAppletList()))
                && HSAListUtils.isEmpty(bean.getFuncList())) {
            showCallback(DataEmptyCallback.class);
            return;
        }

        assembleData(bean);
        showSuccessCallback();
        adapter.replaceData(data);
    }

    private void assembleData(SearchFunctionBean bean) {

        // The same list is reused across searches and cleared first, so earlier results never mix
        // with new ones.
        if (data == null) {
            data = new ArrayList<>();
        } else {
            data.clear();
        }

        SearchFunctionBean.Applet applet = bean.getAppletList();
        if (applet != null && !HSAListUtils.isEmpty(applet.getAppletList())) {
            // The applet block goes in as a single item ahead of the groups; for example, an
            // applet with 3 entries plus 2 groups gives a list of 3 items: applet, group, group.
            data.add(applet);
        }

        ArrayList<SearchFunctionBean.FunctionGroup> groups = bean.getFuncList();
        if (!HSAListUtils.isEmpty(groups)) {
            data.addAll(groups);
        }
    }
}
