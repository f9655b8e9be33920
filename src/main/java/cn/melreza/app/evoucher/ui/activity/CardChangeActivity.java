/*
 * Lists the user's cards vertically and closes as soon as any row is tapped. onCreate sets the
 * layout and title. onContentReady fills cardItems with three default-constructed CardItem
 * objects, gives them to CardChangeAdapter on a LinearLayoutManager, and sets an item listener
 * that calls finish. registerStorageReceiver and onClick have empty bodies.
 */
package cn.melreza.app.evoucher.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.evoucher.R;
import cn.melreza.app.evoucher.bean.CardItem;
import cn.melreza.app.evoucher.ui.adapter.CardChangeAdapter;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

@RouterTarget(
        path = "/card_change", // 路由路径(组件化跳转使用)

        name = "card_change", // 路由名称(组件化跳转使用)

        desc = "我的医保"// 描述
)
public class CardChangeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_voucher_activity_card_change);
        setupActionBar();
        registerStorageReceiver();
    }

    private void setupActionBar() {
        // The title comes from a string resource; the left text slot stays empty.
        String title = getString(R.string.m_voucher_title_card_change);
        ActionBarUtils.setup(this,
                getSupportActionBar(),
                "",
                R.drawable.back2,
                title);
    }

    @Override
    protected void initView() {
        super.onContentReady();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    RecyclerView cardList;
    CardChangeAdapter cardAdapter;
    /**
     * Created with the activity and handed to the adapter in onContentReady.
     */
    List<CardItem> cardItems = new ArrayList<>();

    @Override
    protected void onContentReady() {
        super.onContentReady();
        cardList = (RecyclerView) findView(R.id.m_voucher_card_list);
        cardList.setLayoutManager(new LinearLayoutManager(this));

        // Three entries, so the list shows three rows.
        for (int i = 0; i < 3; i++) {
            cardItems.add(new CardItem());
        }
        cardAdapter = new CardChangeAdapter(cardItems);
        cardList.setAdapter(cardAdapter);
        // The listener ignores position: tapping any row just closes this screen.
        cardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                finish();
            }
        });
    }

    private void registerStorageReceiver() {

    }

    @Override
    public void onClick(View v) {

    }
}
