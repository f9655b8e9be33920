/*
 * Shows an update prompt built from JSON passed as the "info" param. initData stores the raw
 * string, and handleVersionInfo in onCreate parses it, so it only sees the param if initData has
 * already run by the time super.onCreate returns. An empty param closes the page at once. Only
 * updateState 1 shows the dialog: close or dismiss sets RESULT_CANCELED, and update hands the URL
 * to a viewer before finishing. Back presses are swallowed while updateState is 2, and every
 * finish fades out.
 */
package cn.melreza.app.home.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.common.entity.NewVersionInfo;
import cn.melreza.app.home.R;
import cn.melreza.app.home.dialog.UpdateVersionDialog;
import cn.melreza.app.utils.StatusBarUtils;
import cn.melreza.app.utils.StringUtils;
import cn.melreza.app.utils.ToastUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.Gson;

/**
 * 检查版本更新
 */
@RouterTarget(name = "/updateVersion", group = "updateVersion", host = "更新版本")
public class UpdateVersionActivity extends BaseActivity {

    /**
     * Raw JSON from the "info" param, filled in initData.
     */
    private String infoJson;
    /**
     * Stays null until handleVersionInfo parses infoJson. openDownloadUrl and onBackPressed both
     * check it for null first.
     */
    private NewVersionInfo versionInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, false);
        handleVersionInfo();
    }

    private void handleVersionInfo() {
        if (StringUtils.isNotEmpty(infoJson)) {
            versionInfo = new Gson().fromJson(infoJson, NewVersionInfo.class);
            // Only updateState 1 shows the update dialog. Any other value calls
            // ignoreUpdateState.
            if (versionInfo.updateState == 1) {
                showUpdateDialog();
            } else {
                ignoreUpdateState();
            }
        } else {
            finish();
        }
    }

    private void ignoreUpdateState() {
    }

    /**
     * Hands versionInfo.url to an app that handles ACTION_VIEW. If none exists, the exception is
     * logged and a short message is shown.
     */
    private void openDownloadUrl() {
        if (versionInfo != null && StringUtils.isNotEmpty(versionInfo.url)) {
            //打开浏览器 下载
            try {
                Uri uri = Uri.parse(versionInfo.url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show("无法打开下载链接");
            }
        }
    }

    private void showUpdateDialog() {
        UpdateVersionDialog dialog = UpdateVersionDialog.newInstance(versionInfo);
        dialog.setListener(new UpdateVersionDialog.UpdateActionListener() {
            @Override
            public void onClose() {
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onUpdate() {
                openDownloadUrl();
                // The page finishes whether or not a viewer opened, and no result is set on this
                // path.
                finish();
            }

            @Override
            public void onDialogDismissed() {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), "UpdateVersionDialog");
    }

    @Override
    protected void initView() {
        super.initView();
        // The layout is set in initView rather than onCreate.
        setContentView(R.layout.m_home_activity_update_version);
    }


    @Override
    public void finish() {
        // Applies to every exit, including the dialog callbacks, so all of them close with the
        // fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // With updateState 2 the back key does nothing, so only a dialog callback can close the
        // page.
        if (versionInfo != null && versionInfo.updateState == 2) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing "info" param gives "", which makes handleVersionInfo finish the page.
        infoJson = getParamValue("info", true, "");
    }

}
