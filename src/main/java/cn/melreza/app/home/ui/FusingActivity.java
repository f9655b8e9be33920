/*
 * Shows a fixed "service unavailable" page with a back icon on the action bar and an empty title.
 */
package cn.melreza.app.home.ui;

import android.os.Bundle;
import android.view.View;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.home.R;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

@RouterTarget(desc = "服务开小差", match = "/fusing", tag = "fusing")
public class FusingActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // A click on a view with the action bar home button id closes the page; any other id is
        // ignored.
        int id = v.getId();
        if (id == R.id.actionbar_home_btn) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fusing);
        ActionBarUtils.wrapCustomActionBarLeft(this, getSupportActionBar(), "", R.drawable.back2, "");
    }
}
