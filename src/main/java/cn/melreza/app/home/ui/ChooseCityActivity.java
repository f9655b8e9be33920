/*
 * Lists the insured-place cities passed in under the parameter "citys". A tap on an item's child
 * view sends that city's org code to the server. On success it sets AppConfig.cityChanged, returns
 * the matching city as "ChooseCity" with RESULT_OK and finishes. recyclerView must be set by
 * onContentReady and cities by initData before onCreate runs setupAdapter and setCityData.
 */
package cn.melreza.app.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.bean.InsuredOrgItem;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.config.AppConfig;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.ChooseCityAdapter;
import cn.melreza.app.home.net.OrgCodeRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.util.ArrayList;

@RouterTarget(name = "/choosecity",
        group = "chooseCity", host = "\u9009\u62e9\u57ce\u5e02")
public class ChooseCityActivity extends BaseActivity implements View.OnClickListener,
        BaseQuickAdapter.OnItemChildClickListener {
    public static final String TAG = "ChooseCityActivity";

    public RecyclerView recyclerView;
    private ChooseCityAdapter adapter;

    private ArrayList<InsuredOrgItem> cities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        setupAdapter();
        setCityData();
    }

    private void setCityData() {
        adapter.setNewData(cities);
    }

    @Override
    protected void initData() {
        super.initData();
        // The parameter key is "citys" exactly as spelled. An empty list is passed as the third
        // argument.
        cities = getParamValue("citys", true, new ArrayList<InsuredOrgItem>());
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_choose_city);
    }

    private void setupActionBar() {
        String title = getResources().getString(R.string.choose_city);
        ActionBarUtils.setupActionBar(this, getSupportActionBar(), "",
                R.drawable.m_web_close_icon, title);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        recyclerView = (RecyclerView) findView(R.id.m_choose_city_rv);
    }

    private void setupAdapter() {
        if (adapter == null) {
            adapter = new ChooseCityAdapter(null);
            // The child-click listener is attached only when the adapter is first created.
            adapter.setOnItemChildClickListener(this);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_home_btn) {
            finish();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // This fires only for the child views the adapter registers for clicks, not for taps on
        // the whole row.
        InsuredOrgItem bean = (InsuredOrgItem) adapter.getItem(position);
        // Any exception, such as a null item, is logged and no request is sent. Appending "" turns
        // a null message into the text "null".
        try {
            selectCity(bean.getOrgCode());
        } catch (Exception e) {
            LogUtils.log(TAG, e.getMessage() + "");
        }
    }

    /**
     * 用户选择参保地
     */
    public void selectCity(String orgCode) {
        OrgCodeRequest request = new OrgCodeRequest(orgCode);
        request.execute(this, new ApiCallback<Object>() {
            @Override
            public void onSuccess(JsonObject jsonObject, Object o) {
                // Flags the change for other screens and hands the chosen place back as
                // "ChooseCity" before closing. On failure the activity stays open.
                AppConfig.cityChanged = true;
                // Every city is checked, so if several share the org code the last match becomes
                // the result. If none match, no result is set and the caller gets RESULT_CANCELED.
                for (InsuredOrgItem city : cities) {
                    if (orgCode.equals(city.getOrgCode())) {
                        setResult(RESULT_OK, new Intent().putExtra("ChooseCity", city));
                    }
                }
                finish();
            }
        });
    }
}
