/*
 * Lists message records of one message type, a page at a time, and opens a record's target when a
 * row child is tapped. initData reads the type and title from the route parameters. onCreate then
 * builds the action bar, the three placeholder views and the adapter, and sends the first request.
 * Each request sends pageNo and pageSize. A success goes through updateMessageList, which advances
 * pageNo, replaces or appends rows and tells the adapter whether another page may exist. The
 * load-more listener then repeats the same request for the next page.
 */
package cn.melreza.app.personal.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.common.entity.MessageCenterItemBean;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.adapter.RecordListAdapter;
import cn.melreza.app.personal.bean.MessageRecordBean;
import cn.melreza.app.personal.bean.MessageRecordList;
import cn.melreza.app.personal.request.MessageRecordRequest;
import cn.melreza.app.personal.ui.messagecenter.MessageListActivity;
import cn.melreza.app.request.EditMsgReadStateRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.app.view.LoadingView;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.util.List;

@RouterTarget(name = "/electronicDocument",
        host = "个人网厅和医保电子",
        group = "electronicDocument",
        scheme = "HSAMessageNotice")
public class RecordListActivity extends BaseActivity implements View.OnClickListener,
        BaseQuickAdapter.OnItemChildClickListener {
    private static final String TAG = "RecordListActivity";

    private RecordListAdapter adapter;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View emptyView;
    private View loadingView;
    private View noNetworkView;

    /**
     * Next page to request, counting from 1. A response that arrives while this is 1 replaces the
     * rows instead of appending. The retry views reset it to 1, and each success with non-null
     * data advances it by one.
     */
    private int pageNo = 1;
    /**
     * Sent with every request and also used as the threshold for spotting the last page. A
     * positive pageSize in a response overrides it for later requests.
     */
    private int pageSize = 10;

    private MessageCenterItemBean messageCenterItem;
    /**
     * Message type sent with every list request; initData reads it with 1 as the fallback value.
     */
    private int msgType;
    private String msgTypeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar();
        createStateViews();
        setupRecyclerView();
        loadData();
    }

    /**
     * The placeholders are inflated against the list's parent without being attached, so their
     * layout params suit the list while the adapter decides where they are shown. This reads
     * recyclerView, so onContentReady must already have found it.
     */
    private void createStateViews() {
        emptyView = getLayoutInflater().inflate(R.layout.list_empty_view,
                (ViewGroup) recyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both retry views start again from page 1, so the response replaces whatever rows
                // are present.
                pageNo = 1;
                requestMessageList();
            }
        });

        noNetworkView = getLayoutInflater().inflate(R.layout.list_nonetwork_view,
                (ViewGroup) recyclerView.getParent(), false);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNo = 1;
                requestMessageList();
            }
        });

        loadingView = LoadingView.inflate(this);
    }

    private void loadData() {
        requestMessageList();
    }

    /**
     * The adapter starts with no data and this activity as its child-click listener. Load-more
     * requests whatever page pageNo holds, so it depends on updateMessageList having advanced it.
     */
    private void setupRecyclerView() {
        if (adapter == null) {
            adapter = new RecordListAdapter(null);
            adapter.setOnItemChildClickListener(this);
        }

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestMessageList();
            }
        });

        adapter.setEmptyView(emptyView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initView(){
        setContentView(R.layout.m_personal_activity_personal_net_list);

    }

    private void setupActionBar() {
        ActionBarUtils.setupActionBar(this, getSupportActionBar(), "", R.drawable.back2,msgTypeName);
    }

    @Override
    protected void initData() {
        super.initData();
        messageCenterItem = getParamValue("itemBean", true, null);
        msgType = getParamValue("msgType", true, 1);
        msgTypeName = getParamValue("msgTypeName", true, "");

        LogUtils.info(TAG, "injectMembers msgType:" + msgType + " msgTypeName:" + msgTypeName);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

        // createStateViews and setupRecyclerView both dereference this field, so it must be set
        // before onCreate reaches them.
        recyclerView = (RecyclerView) findView(R.id.m_personal_net_rv);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_home_btn) {
            finish();
        }
    }

    /**
     * Sends a one-off request to mark the message read on the server and only logs a success. The
     * caller sets the local read flag whatever the result.
     */
    private void markMessageRead(String msgId) {
        new EditMsgReadStateRequest(msgId).execute(this, new ApiCallback<Object>() {
            @Override
            public void onSuccess(JsonObject json, Object data) {
                LogUtils.info("EditMsgReadStateRequest ", "标记已读");
            }
        });
    }

    /**
     * readStas 0 counts as unread and is the only value that sends the server request. The row is
     * then set to 1 and rebound, so it redraws as read. For example, tapping the third row when it
     * is unread sends one request and redraws position 2 before its address is opened.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        MessageRecordBean data = (MessageRecordBean) adapter.getItem(position);

        if (data != null) {
            if (data.readStas == 0) {
                markMessageRead(data.msgId);
            }
            data.readStas = 1;

            adapter.setData(position, data);
            if (data.rediAddr != null) {
                // Both http and https addresses open in the common web view; a settle-code message
                // gets its settlement as the message centre's list fetches it; anything else is
                // handed to the router as a route. A null rediAddr opens nothing.
                if (data.rediAddr.startsWith("http")) {
                    openWebView(data.rediAddr);
                } else if (data.rediAddr.contains("evoucher/pwd_code_scan")) {
                    MessageListActivity.handleSettleCode(this, data.cont);
                } else {
                    Router.route2(this, data.rediAddr);
                }
            }
        }
    }

    /**
     * Routes to the common web view's native path and passes the address under targetUrl.
     */
    private void openWebView(String url) {


        ExtParams extParams = new ExtParams();
        extParams.putString("targetUrl", url);
        Router.route(this, "native://webview/commonWeb", extParams);
    }

    /**
     * The loading view takes the placeholder slot until the response arrives. pageNo is read again
     * inside the callback, not captured when the request is sent, to decide whether this was a
     * first-page load.
     */
    private void requestMessageList() {
        LogUtils.debug(TAG, "loadMore=======");
        adapter.setEmptyView(loadingView);
        new MessageRecordRequest(msgType, pageNo, pageSize).execute(this, new ApiCallback<MessageRecordList>() {
            @Override
            public void onSuccess(JsonObject json, MessageRecordList data) {
                LogUtils.debug("MessageRecordList ", "" + data);
                boolean loadRefresh = pageNo == 1;
                // A success with null data leaves pageNo and the rows unchanged, so the next
                // request asks for the same page again.
                if (data != null) {
                    updateMessageList(loadRefresh, data.msgList);
                    // Only a positive size is kept, so a missing or zero value leaves the previous
                    // size in place, which is 10 at start.
                    if (data.pageSize > 0)
                        pageSize = data.pageSize;
                }
                if (adapter != null) {
                    adapter.setEmptyView(emptyView);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                LogUtils.info(TAG, "MessageRecordRequest onFailed");
                if (adapter != null) {
                    // pageNo is not advanced on failure, so a retry from the load-more footer or
                    // the no-network view asks for the same page.
                    adapter.setEmptyView(noNetworkView);
                    adapter.loadMoreFail();
                }
            }

        });
    }

    /**
     * pageNo is advanced first. The rows are then replaced on a refresh or appended otherwise, and
     * load-more is ended when the page comes back short. With pageSize 10, a page of 10 rows keeps
     * load-more open for page 2, while 7 rows call loadMoreEnd. On the first page loadMoreEnd
     * receives true, which hides the end footer.
     */
    private void updateMessageList(boolean loadRefresh, List<MessageRecordBean> messages) {

        pageNo++;

        // A null list counts as zero rows, so it always ends load-more. On a refresh it still
        // reaches setNewData, which the adapter treats as an empty list.
        int count = (messages == null) ? 0 : messages.size();
        if (loadRefresh) {
            // 刷新操作
            adapter.setNewData(messages);
        } else {
            // 加载更多操作
            if (count > 0) {
                adapter.addData(messages);
            }
        }
        if (count < pageSize) {
            adapter.loadMoreEnd(loadRefresh);
        } else {
            adapter.loadMoreComplete();
        }
    }

}
