/*
 * Hosts HomeTipsDialog over a full-screen transparent window and closes itself when the dialog
 * reports it was dismissed or when the id_dialog view is tapped. onCreate sets up the window and
 * shows the dialog. Activity results that carry REQUEST_CODE are passed on to the dialog through
 * setCityFromIntent, so screens opened for a result answer through this activity.
 */
package cn.melreza.app.home.dialog;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.home.R;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

/**
 * 当前activity是用于透明用途，用于配合Dialog实现透明图层与点击外部关闭Dialog的作用
 */
@RouterTarget(name = "/hometip",
        group = "hometip", host = "\u63d0\u793a\u6846")
public class TransparentActivity extends BaseActivity implements HomeTipsDialog.DismissListener {
    /**
     * onActivityResult passes on only the results that carry this request code.
     */
    public static final int REQUEST_CODE = 10;
    private HomeTipsDialog tipsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep an opaque status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_transparent);
        if (Build.VERSION.SDK_INT >= 19) {
            // The first child of the content frame is the root of activity_transparent.
            // fitsSystemWindows pads it below the now translucent status bar.
            ViewGroup contentLayout = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            contentLayout.setFitsSystemWindows(true);
            contentLayout.setClipToPadding(true);
        }

        Window window = getWindow();
        View decorView = window.getDecorView();
        // Zero decor padding plus match_parent size makes the window cover the whole screen.
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        tipsDialog = HomeTipsDialog.newInstance();
        // The dialog's dismissal calls onDismissed, which finishes this activity, so the two close
        // together.
        tipsDialog.setDismissListener(this);
        tipsDialog.show(getSupportFragmentManager(), "HomeTipsDialog");
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        View dialog = findView(R.id.id_dialog);
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.log("click", "id_dialog========");
                TransparentActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent, as when the opened screen sets no result, is ignored.
        if (requestCode == REQUEST_CODE && data != null) {
            tipsDialog.setCityFromIntent(data);
        }
    }

    @Override
    public void onDismissed() {
        finish();
    }
}
