/*
 * Bank card scanning screen built on a camera activity. H receives an image path, and
 * recognizeBankCard uploads that file with BankOcrRequest. On success, the recognised card number
 * goes back to the caller as the "bankNum" extra with RESULT_OK, and the activity finishes. n and
 * d show and hide a single wait dialog that is created on first use; when called off the main
 * thread, both first repost themselves to it. The lifecycle subject is supplied through
 * provideLifecycleSubject for ActivityLifeCycle.
 */
package cn.melreza.app.pay.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.melreza.app.common.baseclass.ActivityLifeCycle;
import cn.melreza.app.pay.bean.BankOcrBean;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSAToastUtils;

import com.google.gson.JsonObject;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.taltalio.ocr.camera.YHCameraActivity;

import io.reactivex.subjects.BehaviorSubject;

import java.io.File;

import com.taltalio.ocr.weight.WaitDialog;

import request.BankOcrRequest;

public class OcrActivity extends YHCameraActivity implements ActivityLifeCycle {

    public WaitDialog loadingDialog;

    @Override
    public void H(String imagePath) {
        recognizeBankCard(imagePath);
    }

    // 银行卡识别
    private void recognizeBankCard(String imagePath) {
        // An empty or null path stops here with a toast and no request, so the dialog is not
        // shown.
        if (TextUtils.isEmpty(imagePath)) {
            HSAToastUtils.show("数据异常，请重新扫卡！");
            return;
        }
        File image = new File(imagePath);
        // The wait dialog opens before the upload and is closed in both callbacks.
        n();
        BankOcrRequest bankOcrRequest = new BankOcrRequest(image);
        bankOcrRequest.schedule(this, new ApiCallback<BankOcrBean>() {
            @Override
            public void onSuccess(JsonObject jsonObject, BankOcrBean bankOcrBean) {
                OcrActivity.this.d();
                HSALogUtils.e("OcrActivity", "bank card recognized");
                Intent intent = new Intent();
                intent.putExtra("bankNum", bankOcrBean.getCard_number());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailed(Throwable throwable) {
                super.onFailed(throwable);
                // On failure only the dialog closes; the activity stays open and no result is set.
                OcrActivity.this.d();
            }
        });
    }

    @Override
    public void n() {
        // Off the main thread, the method reposts itself with runOnUiThread and returns, so the
        // dialog is touched only on the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    n();
                }
            });
            return;
        }
        // No dialog is created or shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new WaitDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void d() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    d();
                }
            });
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    @NonNull
    @Override
    public io.reactivex.subjects.Subject<ActivityEvent> provideLifecycleSubject() {
        return lifecycleSubject;
    }
}
