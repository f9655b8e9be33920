/*
 * Lists message categories from the server and opens a category's detail page when a row's child
 * view is tapped. onCreate sets the layout and then builds the list: the adapter starts empty,
 * three state views are inflated, and loadMessageCenterList fetches the data. While the request
 * runs the loading view is the adapter's empty view, and afterwards the empty or no-network view
 * takes its place. Tapping an unread row sends a read-state request and marks the row read locally
 * before routing to its decoded detail URL, and onRestart fetches again so read states refresh
 * when the user comes back.
 */
package cn.melreza.app.personal.ui.messagecenter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.common.request.MessageCenterListRequest;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.common.entity.MessageCenterItemBean;
import cn.melreza.app.common.entity.MessageCenterList;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.adapter.MessageCenterListAdapter;
import cn.melreza.app.personal.request.EditMsgTypeReadStateRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.app.view.LoadingView;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.List;

/**
 * <pre>
 * 消息中心
 * </pre>
 *
 */
@RouterTarget(name = "/messagecenter", exported = true, group = "messageCenter",host = "消息中心")
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {


    /**
     * Assigned only in onContentReady; setupViews calls methods on it right away, so that callback
     * has to have run before setupViews.
     */
    private RecyclerView recyclerView;

    private MessageCenterListAdapter adapter;


    private View emptyView;
    private View noNetworkView;

    /**
     * Set as the adapter's empty view while a request is in flight; emptyView or noNetworkView
     * replaces it when the request ends.
     */
    private View loadingView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_personal_activity_message_center);
        setupViews();
    }


    private void setupViews(){
        // Starts with no data; rows arrive through setNewData once the request succeeds.
        adapter = new MessageCenterListAdapter(null);
        adapter.setOnItemChildClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);


        // The state views must exist before loadMessageCenterList, which immediately installs
        // loadingView as the empty view.
        createStateViews();
        setupActionBar();
        loadMessageCenterList();
    }


    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.d("MessageCenterActivity", "onStart");
    }

    @Override
    protected void onResume() {

        super.onResume();
        LogUtils.d("MessageCenterActivity", "onResume");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloading here updates rows whose read state changed while another screen was on top.
        loadMessageCenterList();
        LogUtils.d("MessageCenterActivity", "onRestart");
    }

    private void createStateViews() {
        // Inflated with the RecyclerView's parent for layout params but not attached; the adapter
        // attaches whichever view is its current empty view. Tapping this view or the no-network
        // view retries the load.
        emptyView = getLayoutInflater().inflate(R.layout.list_empty_view, (ViewGroup) recyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMessageCenterList();
            }
        });

        noNetworkView = getLayoutInflater().inflate(R.layout.list_nonetwork_view, (ViewGroup) recyclerView.getParent(), false);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMessageCenterList();
            }
        });
        loadingView = LoadingView.inflate(this);
    }


    private void loadMessageCenterList() {
        // The adapter shows its empty view only while it has no rows, so on a reload with rows
        // already present the loading view stays hidden.
        adapter.setEmptyView(loadingView);
        new MessageCenterListRequest().send(this, new ApiCallback<MessageCenterList>() {
            @Override
            public void onSuccess(JsonObject requestJson, MessageCenterList taskResponse) {
                LogUtils.e("MessageCenterListRequest ", String.valueOf(taskResponse));
                // A null response or null list keeps the rows already shown; emptyView is
                // installed either way and appears only when the list is empty.
                if(taskResponse!=null && taskResponse.msgTypeList!=null){
                    setMessageList(taskResponse.msgTypeList);
                }
                adapter.setEmptyView(emptyView);
            }
            @Override
            public void onError(Throwable error) {
                super.onError(error);
                // Rows from an earlier load stay; the no-network view is seen only when there are
                // none, and tapping it retries.
                adapter.setEmptyView(noNetworkView);
            }
        });
    }

    private void setMessageList(List<MessageCenterItemBean> messageCenterItemBeanArrayList){
        adapter.setNewData(messageCenterItemBeanArrayList);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        recyclerView = (RecyclerView) findView(R.id.m_message_center_rv);
    }

    private void setupActionBar() {
        Drawable back = getResources().getDrawable(R.drawable.back2);

        ActionBarUtils.wrapCustomActionBarAll(this, getSupportActionBar(), "", back, "消息中心", null, null);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.actionbar_home_btn) {
            finish();
        }
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // readStas 1 means read, and any other value triggers the server request. The local copy
        // is then set to 1 and written back with setData, so the row redraws at once without
        // waiting for the request.
        MessageCenterItemBean messageCenterItemBean = (MessageCenterItemBean)adapter.getItem(position);
        if(messageCenterItemBean != null && messageCenterItemBean.readStas!=1){
            markMessageRead(messageCenterItemBean.msgType);
        }
        messageCenterItemBean.readStas = 1;
        adapter.setData(position, messageCenterItemBean);
        // The one-argument decode turns percent escapes back into characters (for example %2F
        // becomes /) using the platform default charset, and the result goes to the router.
        String url = URLDecoder.decode(messageCenterItemBean.detailUrl);
        LogUtils.d("center", url);
        Router.route2(this, url);
    }


    private void markMessageRead(int msgType){
        // Only success is handled here, and it is just logged; the row was already marked read
        // locally in onItemChildClick.
        new EditMsgTypeReadStateRequest(msgType).send(this, new ApiCallback<Object>() {
            @Override
            public void onSuccess(JsonObject requestJson, Object taskResponse) {
                LogUtils.d("EditMsgTypeReadStateRequest ", "标记已读");
            }
        });
    }
}
