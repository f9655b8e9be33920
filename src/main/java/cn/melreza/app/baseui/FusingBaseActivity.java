/*
 * Fallback screen with only an action bar back button, which closes it.
 */
package cn.melreza.app.baseui;

import android.os.Bundle;
import android.view.View;

import cn.melreza.app.base.R;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

@RouterTarget(
        match = "/fusing_base",
        desc = "服务开小差",
        tag = "fusing_base"
)
public class FusingBaseActivity extends BaseActivity implements View.OnClickListener {


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The home button is the only view that is acted on, and it closes the screen.
        if (id == R.id.actionbar_home_btn){
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fusing_base);
        // The action bar gets the back icon and an empty title.
        ActionBarUtils.wrapCustomActionBarLeft(this, getSupportActionBar(), "",
                R.drawable.back2, "");
    }
}
