/*
 * Hosts four BeiAnListFragment tabs in a ViewPager and chooses which one is shown. The launch
 * parameter "type" picks the first page. On each resume, a pending push message whose JSON "type"
 * field holds a tab position can change it. The push message is cleared in onStop, so it only acts
 * while the screen is in front. The activity also receives the results of the authentication
 * screens that the list fragments start, and on success opens the home tip route or the web record
 * page. It fetches the app config once if the cache holds none.
 */
package cn.melreza.app.personal.ui.beian;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.melreza.app.common.AppCache;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.adapter.VpAdapter;
import cn.melreza.app.request.ConfigRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.AppContextHolder;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.xinge.PushManager;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.json.JSONObject;

/**
 * Describe：医保异地备案
 *
 */
@RouterTarget(name = "/reportRecord", scheme = "hsamine", host = "备案", exported = true, group = "reportRecord")
public class BeiAnActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "BeiAnActivity";

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Page position to show, 0 to 3 in adapter order; initData sets it from the launch parameter,
     * and onResume overwrites it from a push message's type.
     */
    private int tabIndex = 0;

    /**
     * setupViewPager uses viewPager, tabLayout and tabIndex, so onContentReady and
     * initData must have run before it.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_personal_activity_beian);
        setupActionBar();
        setupViewPager();
        loadConfigIfMissing();
    }

    private void setupActionBar () {
        ActionBarUtils.initActionBar(this, getSupportActionBar(), "",
                R.drawable.back2, getResources().getString(R.string.m_personal_different_place_medical_treatment_beian));
    }

    @Override
    protected void onResume () {
        super.onResume();

        // A push type of "2" selects position 2, the Finished tab; only values 1 through 4 move
        // the pager, and any failure while reading or parsing the message is printed and leaves
        // the page unchanged.
        try {
            String body = PushManager.getPushMessage(this);
            LogUtils.debug(TAG, "onResume" + body);
            JSONObject jsonObject = new JSONObject(body.toString());
            String type = jsonObject.getString("type");
            tabIndex = Integer.parseInt(type);
            if (tabIndex > 0 && tabIndex < 5) {
                LogUtils.debug("test", "type:" + tabIndex);
                viewPager.setCurrentItem(tabIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop () {
        super.onStop();
        // Clearing here stops an already applied message from switching the tab again on the next
        // onResume.
        PushManager.clearPushMessage(this);
    }

    private void setupViewPager () {

        // The page order fixes the positions tabIndex refers to: 0 All, 1 Dealing, 2 Finished, 3
        // Rejected; positions differ from list types, e.g. position 1 requests TYPE_DEALING, which
        // is 0.
        VpAdapter adapter = new VpAdapter(getSupportFragmentManager());
        adapter.addFragmentWithTitle(AllFragment.newInstance(), getString(R.string.m_personal_all));
        adapter.addFragmentWithTitle(DealingFragment.newInstance(), getString(R.string.m_personal_dealing));
        adapter.addFragmentWithTitle(FinishedFragment.newInstance(), getString(R.string.m_personal_finished));
        adapter.addFragmentWithTitle(RejectedFragment.newInstance(), getString(R.string.m_personal_rejected));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 3 keeps three pages on each side of the current one alive, so with four pages
        // none is destroyed when switching tabs.
        viewPager.setOffscreenPageLimit(3);

        if (tabIndex > 0 && tabIndex < 5) {
            LogUtils.debug("test", "type:" + tabIndex);
            viewPager.setCurrentItem(tabIndex);
        }
    }

    @Override
    protected void initData () {
        super.initData();
        // A missing "type" falls back to 0, the first page, which setupViewPager then leaves
        // selected.
        tabIndex = getParamValue("type", true, 0);
    }

    @Override
    protected void onContentReady () {
        super.onContentReady();
        viewPager = findViewById(R.id.m_personal_beian_vp);
        tabLayout = findViewById(R.id.m_personal_beian_tab);
    }

    @Override
    public void onClick (View v) {
        if (v.getId() == R.id.actionbar_home_btn) {
            finish();
        }
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These request codes are the ones BeiAnListFragment passes to Router.openForResult; other
        // codes and a null Intent are ignored, and only an extra_auth_result of true acts.
        switch (requestCode) {
            case BeiAnListFragment.REQUEST_REAL_NAME_AUTH:
                if (data != null) {
                    boolean auth_result = data.getBooleanExtra("extra_auth_result", false);
                    HSALogUtils.debug("onActivityResult", "REQUEST_AUTH:" + auth_result);
                    if (auth_result) {
                        openHomeTip();
                    }
                }
                break;
            case BeiAnListFragment.REQUEST_UPDATE_AUTH_DATA:
                if (data != null) {
                    boolean auth_result = data.getBooleanExtra("extra_auth_result", false);
                    HSALogUtils.debug("onActivityResult", "REQUEST_UPDATE_AUTH_DATA:" + auth_result);
                    if (auth_result) {
                        // The file number comes back in extStringParams, where
                        // BeiAnListFragment.onItemChildClick put it before starting the
                        // authentication.
                        String filNo = data.getStringExtra("extStringParams");
                        openRecordWeb(filNo);
                    }
                }
                break;
        }
    }

    private void openRecordWeb (String filNo) {
        ExtParams extParams = new ExtParams();
        // filNo is appended unencoded and a null becomes the text "null"; filNo A1 ends the URL
        // with filNo=A1.
        extParams.putString("targetUrl", "https://fuwu.nhsa.gov.cn/curing/#/NewRecord?filNo=" + filNo);
        Router.open(this, "native://webview/commonWeb", extParams);
    }

    private void loadConfigIfMissing () {
        // A non-empty cached config skips the request; only success is handled, so after a failure
        // the cache stays empty and the next onCreate requests again.
        if (!TextUtils.isEmpty(AppCache.getInstance(AppContextHolder.getContext()).getConfigJson())) {
            return;
        }
        new ConfigRequest().request(this, new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess (JsonObject data, JsonObject jsonObject) {
                AppCache.getInstance(AppContextHolder.getContext()).saveConfigJson(data.toString());
            }
        });
    }

    private void openHomeTip () {
        Router.open(this, "native://home/hometip", new ExtParams());
    }
}
