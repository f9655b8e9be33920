/*
 * Screen for firing a route by hand: the user enters a biz tag, URL, link type and check level,
 * and the execute button builds a RouteData and passes it to CommonRouter. Reached through the
 * router at /route_test.
 */
package cn.melreza.app.retrofit.changeNet;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.melreza.app.base.R;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.scheme.CommonRouter;
import cn.melreza.app.scheme.model.RouteData;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

/**
 * 路由跳转测试页面
 */
@RouterTarget(desc = "路由测试", match = "/route_test", tag = "route_test")
public class RouteTestActivity extends BaseActivity implements View.OnClickListener {

    public EditText bizEdit;
    public EditText urlEdit;
    public EditText linkTypeEdit;
    public EditText checkLevelEdit;
    public Button executeButton;
    public TextView backView;

    @Override
    public void injectViews() {
        super.injectViews();
        backView = bindView(R.id.tv_back);
        bizEdit = bindView(R.id.et_biz);
        urlEdit = bindView(R.id.et_url);
        linkTypeEdit = bindView(R.id.et_link_type);
        checkLevelEdit = bindView(R.id.et_check_level);
        executeButton = bindView(R.id.btn_execute);

        // Prefilled defaults: link type APP and check level 0.
        linkTypeEdit.setText("APP");
        checkLevelEdit.setText(String.valueOf(0));

        backView.setOnClickListener(this);
        executeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        } else if (v.getId() == R.id.btn_execute) {
            executeRoute();
        }
    }

    public final void executeRoute() {
        String biz = bizEdit.getText().toString().trim();
        String url = urlEdit.getText().toString().trim();
        String linkType = linkTypeEdit.getText().toString().trim();
        // All four inputs are trimmed before use.
        String checkLevelStr = checkLevelEdit.getText().toString().trim();

        // An empty URL stops before any route is built.
        if (url.isEmpty()) {
            HSAToastUtils.show("URL不能为空");
            return;
        }

        // Fallback when the text is not an integer: empty or abc leaves 0, while " 2 " trims to 2
        // and -1 passes through.
        int checkLevel = 0;
        try {
            checkLevel = Integer.parseInt(checkLevelStr);
        } catch (NumberFormatException e) {
            // keep the default check level
        }

        if (biz.isEmpty()) {
            // A blank biz tag is replaced with route_test so the builder always gets a value.
            biz = "route_test";
        }

        try {
            RouteData data = RouteData.builder(biz, url)
                    .linkType(linkType)
                    .checkLevel(checkLevel)
                    .build();

            CommonRouter.getInstance().execute(this, data);
        } catch (Exception e) {
            // Any exception from building or executing lands here and its message is shown in a
            // toast instead of crashing the screen.
            HSAToastUtils.show("路由执行失败: " + e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_route_test);
        ActionBarUtils.hideActionBar(this);
    }
}
