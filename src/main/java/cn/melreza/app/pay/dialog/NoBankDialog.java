package cn.melreza.app.pay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import cn.melreza.app.pay.R;
import cn.melreza.router.Router;

/**
 * Tells that no bank card is bound to pay with and offers to bind one; the page gets request code
 * 102 back when the binding ends.
 */
public class NoBankDialog extends Dialog {
    private final Activity activity;

    public NoBankDialog(Activity activity, boolean cancelable) {
        super(activity);
        this.activity = activity;
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_pay_dialog_no_bank);
        findViewById(R.id.m_pay_no_bank_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Router.routeForResult(activity, "native://pay/bank_add", 102);
            }
        });
        findViewById(R.id.m_pay_no_bank_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
