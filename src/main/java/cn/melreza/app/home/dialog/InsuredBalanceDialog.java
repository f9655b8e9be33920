package cn.melreza.app.home.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.melreza.app.home.R;

import com.lxj.xpopup.core.CenterPopupView;

/**
 * Centered XPopup dialog that shows a balance string passed in at construction. onCreate writes
 * that string into the layout's balance text and wires the close icon and the positive button to
 * one handler, which dismisses the dialog for either of them.
 */
public class InsuredBalanceDialog extends CenterPopupView implements View.OnClickListener {

    /**
     * Read only in onCreate, so it must be set before the popup is created.
     */
    public String balance;

    public InsuredBalanceDialog(@NonNull Context context, String balance) {
        super(context);
        this.balance = balance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        findViewById(R.id.iv_close).setOnClickListener(this);
        ((TextView)findViewById(R.id.tvBalance)).setText(balance);
        findViewById(R.id.btn_pos).setOnClickListener(this);
    }

    @Override
    public void doAfterShow() {
        super.doAfterShow();
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.m_home_dialog_insured_balance;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close || id == R.id.btn_pos) {
            dismiss();
        }
    }
}
