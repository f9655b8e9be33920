/*
 * Debug menu screen, registered with the router, that links to the environment tools. injectViews
 * hooks six text views to this activity, and onClick routes each tap by view id to a dialog, to
 * ModifyEnvActivity or RouteTestActivity, or to finish. Environment names and the active
 * environment come from AppConfig2, a chosen environment goes to ChangeNetHelper by index, and the
 * monitor switch is saved through SPHelper before the app restarts. The pwdFlag dialog edits the
 * stored user data held by UserDataManager.
 */
package cn.melreza.app.retrofit.changeNet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.melreza.app.base.R;
import cn.melreza.app.common.UserDataManager;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.common.entity.UserData;
import cn.melreza.app.retrofit.bean.EnvBean;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.router.compiler.inject.RouterTarget;

import java.util.List;

import netconfig.AppConfig2;
import netconfig.ChangeNetHelper;

@RouterTarget(desc = "开发工具", match = "/develop_tool", tag = "develop_tool")
public class DevelopToolActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void injectViews() {
        super.injectViews();
        // Views come from R.layout.change_net set in onCreate; an id absent from that layout makes
        // findViewById return null and the next call on it throw.
        TextView backTextView = findViewById(R.id.tv_back);
        TextView changeEnvView = findViewById(R.id.tv_change_env);
        TextView modifyEnvView = findViewById(R.id.tv_modify_env);
        TextView antBoxMonitor = findViewById(R.id.tv_ant_monitor);
        TextView routeTestView = findViewById(R.id.tv_route_test);
        TextView pwdFlagTest = findViewById(R.id.tv_pwd_flag_test);
        // The back view also shows the screen title.
        backTextView.setText(getString(R.string.title_debug));
        antBoxMonitor.setOnClickListener(this);
        routeTestView.setOnClickListener(this);
        pwdFlagTest.setOnClickListener(this);
        changeEnvView.setOnClickListener(this);
        backTextView.setOnClickListener(this);
        modifyEnvView.setOnClickListener(this);
    }



    private void showChangeNetDialog() {
        String[] items = getEnvNames();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Stays 0 when no name matches, so the first row is then checked; with names [dev, test,
        // pre] and current test, the loop stops at 1.
        int curPos = 0;
        EnvBean env = AppConfig2.getCurrentEnv();
        for (int i=0;i<items.length;i++){
            // TextUtils.equals also treats two null names as equal.
            if (TextUtils.equals(env.getName(),items[i])){
                curPos = i;
                break;
            }
        }

        builder.setTitle(getString(R.string.title_change_net))
                .setSingleChoiceItems(items, curPos, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is a row index; it lines up with AppConfig2's list because
                        // getEnvNames builds the rows in list order.
                        ChangeNetHelper.getInstance(DevelopToolActivity.this).changeEnv(which);
                    }
                }).show();
    }
    /**
     * Maps the environment list to names in the same order; an empty list gives an empty array and
     * an empty dialog.
     */
    public final String[] getEnvNames() {
        List<EnvBean> evns = AppConfig2.getEnvList();
        HSALogUtils.d("getenv",evns.size() + " ");
        String[] names = new String[evns.size()];
        for (int i = 0; i < evns.size(); i++) {
            names[i] = evns.get(i).getName();
        }
        return names;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_change_env) {
            showChangeNetDialog();
        } else if (v.getId() == R.id.tv_modify_env) {
            Intent intent = new Intent(this,ModifyEnvActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_back){
            finish();
        } else if (v.getId() == R.id.tv_ant_monitor){
            showAntBoxMonitorDialog();
        } else if (v.getId() == R.id.tv_route_test){
            startActivity(new Intent(this, RouteTestActivity.class));
        }else if (v.getId() == R.id.tv_pwd_flag_test){
            showPwdFlagDialog();
        }
    }

    /**蚂蚁盒子监听**/
    public final void showAntBoxMonitorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Row 0 stands for on and row 1 for off, matching the index chosen below, so the string
        // array must keep that order.
        String[] items = getResources().getStringArray(R.array.ant_box_switch);
        int index = SPHelper.getAntBoxMonitor() ? 0 : 1 ;
        builder.setTitle(getString(R.string.title_ant_box_monitor))
                .setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item){
                            case 0:
                                SPHelper.setAntBoxMonitor(true);
                                break;
                            case 1:
                                SPHelper.setAntBoxMonitor(false);
                                break;
                        }
                        // The restart follows every choice, including re-picking the checked row.
                        ChangeNetHelper.getInstance(DevelopToolActivity.this).restartApp();
                        dialog.dismiss();
                    }
                }).show();
    }

    public final void showPwdFlagDialog() {
        // Both rows write a fixed value, 0 or 1, into the cached user's pwdFlag.
        String[] items = new String[]{"设置mock数据 pwdFlag 0", "设置mock数据 pwdFlag 不为0"};
        new AlertDialog.Builder(this)
                .setTitle("完善信息页面测试")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserData userData = UserDataManager.get().getUserData(HSACoreUtils.getApp());
                        // Null means no stored user, so nothing changes and the user is told to
                        // log in first.
                        if (userData != null) {
                            if (which == 0) {
                                userData.pwdFlag = 0;
                            } else {
                                userData.pwdFlag = 1;
                            }
                            // Persists after the field is changed; the toast then echoes the value
                            // now in memory.
                            UserDataManager.get().storeUserData(HSACoreUtils.getApp());
                            Toast.makeText(DevelopToolActivity.this, "pwdFlag 已设置为 " + userData.pwdFlag, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DevelopToolActivity.this, "userData 为空，请先登录", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Supplies every id that injectViews looks up.
        setContentView(R.layout.change_net);
        ActionBarUtils.hideActionBar(this);
    }
}
