/*
 * Drives a paged list of filing records: a subclass supplies the record type, loadData resets to
 * page 1, loadMore requests one page of PAGE_SIZE items, and setData replaces or appends the
 * adapter contents and advances the page counter. Row buttons open a detail screen, open a web
 * page to edit the record, or close the record after a confirm dialog. A successful close posts a
 * refresh event on the event bus instead of changing the list in place, so every subscribed list
 * reloads.
 */
package cn.melreza.app.personal.ui.beian.open;

import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.common.H5URlConstant;
import cn.melreza.app.common.baseclass.LazyLoadFragment;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.adapter.OpenRecordListAdapter;
import cn.melreza.app.personal.bean.BeiAnOpenRecordBean;
import cn.melreza.app.personal.bean.UndoRecordResultBean;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.RequestContext;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.widget.CommonUpDownDialog;
import cn.melreza.app.widget.empty.DataErrorCallback;
import cn.melreza.app.widget.empty.LoadingCallback;
import cn.melreza.app.widget.empty.OpenListEmptyCallback;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import dialog.TipDialog;

import event.OpenRecordRefreshEvent;

import request.OpenRecordListRequest;
import request.UndoOpenRecordRequest;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the tabbed record lists; each subclass only decides which record type is requested.
 */
public abstract class BaseOpenListFragment extends LazyLoadFragment implements BaseQuickAdapter.OnItemChildClickListener {

    public static final String TAG = "BaseOpenListFragment";
    public static final int PAGE_SIZE = 10;
    public OpenRecordListAdapter mAdapter;
    public RecyclerView mRecyclerView;
    /**
     * Page number the next request asks for; starts at 1, goes back to 1 for a fresh load, and
     * setData increments it after each successful page.
     */
    public int mNextRequestPage = 1;

    @OpenRecordListRequest.RecordType
    public abstract String getRecordType();

    @Override
    public int getLayoutId() {
        return R.layout.m_personal_frag_beian_list;
    }

    /**
     * The adapter is built once and kept when the view is recreated, while the load-more listener,
     * layout manager and adapter are attached again because the RecyclerView is looked up anew
     * each time.
     */
    public void initAdapter() {
        if (mAdapter == null) {
            HSALogUtils.d(TAG, "initAdapter");
            mAdapter = new OpenRecordListAdapter(null);
            mAdapter.setOnItemChildClickListener(this);
        }
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void injectViews() {
        super.injectViews();
        mRecyclerView = bindView(R.id.m_bei_an_rv);
        initAdapter();
    }

    @Override
    public void loadData() {
        HSALogUtils.d(TAG, "loadData");
        mNextRequestPage = 1;
        loadMore();
    }

    /**
     * A user who is not authorized gets the empty state and no request is sent; the loading state
     * is shown only for page 1, so paging further keeps the current rows on screen.
     */
    public void loadMore() {
        if (isNotAuth()) {
            showCallback(OpenListEmptyCallback.class);
            return;
        }
        if (mNextRequestPage == 1) {
            showCallback(LoadingCallback.class);
        }
        OpenRecordListRequest record = new OpenRecordListRequest(getRecordType(), mNextRequestPage, PAGE_SIZE);
        record.schedule(this, new ApiCallback<ArrayList<BeiAnOpenRecordBean>>(new RequestContext(this)) {
            @Override
            public void onSuccess(JsonObject data, ArrayList<BeiAnOpenRecordBean> recordListBean) {
                HSALogUtils.e("recordListBean ", recordListBean + "");
                setData(mNextRequestPage == 1, recordListBean);
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                HSALogUtils.d("BaseOpenListFragment", "MessageRecordRequest onFailed" + e.getMessage());
                showCallback(DataErrorCallback.class);
            }
        });
    }

    /**
     * Reads the logged-in account through the router's user service; if that lookup throws, the
     * user counts as authorized and loading goes on.
     */
    private boolean isNotAuth() {
        try {
            return Router.getService("PersonalModule", "userService", UserService.class).getUserInfo().accountInfo.isNotAuth();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        BeiAnOpenRecordBean openRecord = (BeiAnOpenRecordBean) adapter.getItem(position);
        int id = view.getId();
        if (id == R.id.tvChangeInfo) {
            changeInfo(openRecord);
        } else if (id == R.id.tvUndoBeian) {
            showCloseRecordDialog(openRecord);
        } else if (id == R.id.tvDetail) {
            // 跳转到详情页面
            ExtParams params = new ExtParams();
            // This key has to match the one OpenRecordDetailActivity reads with bindExtra.
            params.putSerializable("EXTRA_OPEN_RECORD", openRecord);
            Router.open(getActivity(), "native://personal/recordDetail", params);
        }
    }

    private void changeInfo(BeiAnOpenRecordBean openRecord) {
        String targetUrl = H5URlConstant.H5Host;
        // The record is serialized to JSON and URL-encoded so it can travel as the data query
        // parameter after the hash in the web page address.
        String beanStr = Uri.encode(JSON.toJSONString(openRecord));
        ExtParams params = new ExtParams();
        params.putString("targetUrl", targetUrl + "#/openByYourself?editType=1&data=" + beanStr);
        Router.open(getActivity(), "native://webview/commonWeb", params);
    }

    private void showCloseRecordDialog(BeiAnOpenRecordBean openRecord) {
        CommonUpDownDialog.showWithOptions(getActivity(),
                true,
                "是否确认关闭备案信息",
                "异地就医备案信息关闭后将立即失效。当日累计关闭3次后，将无法自助开通备案！",
                "确认关闭",
                "取消操作", true, new CommonUpDownDialog.ItemClickListener() {
                    @Override
                    public void onPosClick() {
                        undoOpenRecord(openRecord);
                    }

                    @Override
                    public void onNegClick() {

                    }
                });
    }


    /**
     * Sends the close request built from four of the record's fields. A positive result posts a
     * refresh event for the subscribed lists, and a negative one shows the server's message. The
     * loading indicator is hidden on success and on failure.
     */
    private void undoOpenRecord(BeiAnOpenRecordBean openRecord) {
        showLoading();
        UndoOpenRecordRequest record = new UndoOpenRecordRequest(
                openRecord.getFilUndoAppySn(),
                openRecord.getFilAppySn(),
                openRecord.getOutFilType(),
                openRecord.getFilBegndate());
        record.schedule(BaseOpenListFragment.this, new ApiCallback<UndoRecordResultBean>() {
            @Override
            public void onSuccess(JsonObject data, UndoRecordResultBean bean) {
                hideLoading();
                if (bean.isResult()) {
                    EventBus.getDefault().post(new OpenRecordRefreshEvent());
                } else {
                    showCloseFailDialog(bean.getMsg());
                }
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                hideLoading();
            }
        });
    }

    private void showCloseFailDialog(String msg) {
        TipDialog.show(getActivity(), true, "温馨提示",
                msg,
                "我知道了",
                false, new TipDialog.OnPosClickListener() {
                    @Override
                    public void onPosClick() {

                    }
                });
    }

    @Override
    public void onReloadEvent(View v) {
        // Retrying after an error restarts from the first page, as loadData does.
        mNextRequestPage = 1;
        loadMore();
    }

    /**
     * Example with PAGE_SIZE 10: a first page of 7 items replaces the data, shows the list and
     * calls loadMoreEnd(true). A later page of 10 appends and calls loadMoreComplete so another
     * load can fire. A null or empty first page shows the empty state.
     */
    public void setData(boolean isRefresh, List data) {
        mNextRequestPage++;
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            mAdapter.setNewData(data);
            if (HSAListUtils.isEmpty(data)) {
                showCallback(OpenListEmptyCallback.class);
            } else {
                showSuccessCallback();
            }
        } else {
            if (size > 0) {
                mAdapter.addData(data);
            }
        }
        // A page shorter than PAGE_SIZE, an empty one included, is taken to mean there are no more
        // pages, so load-more stops.
        if (size < PAGE_SIZE) {
            //第一页如果不够一页就不显示没有更多数据布局
            mAdapter.loadMoreEnd(isRefresh);
        } else {
            mAdapter.loadMoreComplete();
        }
    }
}
