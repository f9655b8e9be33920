/*
 * Shows a device-error page without an action bar, whose single exit button logs the user out,
 * deletes stored user data and ends the process.
 */
package cn.melreza.app.home.ui;

import android.view.View;
import android.widget.Button;

import cn.melreza.app.common.UserDataManager;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.config.RefreshTip;
import cn.melreza.app.home.R;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.router.compiler.inject.RouterTarget;

@RouterTarget(desc = "设备异常页面", match = "/device_error", tag = "device_error")
public class DeviceErrorActivity extends BaseActivity {

    public Button exitButton;

    @Override
    public void injectContentView() {
        super.injectContentView();
        setContentView(R.layout.activity_device_error);
        ActionBarUtils.hideActionBar(this);
    }

    @Override
    public void injectViews() {
        super.injectViews();

        exitButton = (Button) bindView(R.id.btn_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order: set the refresh flag, log out with reason "device_error", delete stored
                // user data, then System.exit(0) ends the process instead of returning to another
                // screen.
                RefreshTip.mNeedRefreshEvoucherUserInfo = true;
                UserHelper.getInstance().logout("device_error");
                UserDataManager.get().deleteUserData(HSACoreUtils.getApp());
                System.exit(0);
            }
        });
    }
}
