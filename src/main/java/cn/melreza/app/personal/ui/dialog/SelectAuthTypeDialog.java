/*
 * A bottom popup whose three rows all route to one onClick: the popup closes first, then face or
 * bank card is passed on to the AuthTypeListener.
 */
package cn.melreza.app.personal.ui.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import cn.melreza.app.personal.R;
import cn.melreza.app.widget.dialog.BaseBottomPopupView;

/**
 * How an adult family member proves the bond: a face check or the member's bank card. A choice
 * tells the listener and closes; cancel only closes.
 */
public class SelectAuthTypeDialog extends BaseBottomPopupView implements View.OnClickListener {

    /**
     * Set by the constructor and replaceable through setListener; onClick calls it without a null
     * check, so a choice needs a listener set.
     */
    private AuthTypeListener listener;

    public SelectAuthTypeDialog(@NonNull Context context, AuthTypeListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setListener(AuthTypeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        // The base popup inflates this layout, which must hold the rows tv_auth_face,
        // tv_auth_bank_card and tv_cancel that onCreate looks up.
        return R.layout.m_personal_dialog_select_auth_type;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each row is looked up and wired only after super.onCreate has inflated the layout.
        findViewById(R.id.tv_auth_face).setOnClickListener(this);
        findViewById(R.id.tv_auth_bank_card).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closes for every row first, so cancel (which has no branch below) ends here, and the
        // listener starts its flow with the popup already gone.
        dismiss();
        if (v.getId() == R.id.tv_auth_face) {
            listener.onFaceAuthSelected();
        } else if (v.getId() == R.id.tv_auth_bank_card) {
            listener.onBankCardAuthSelected();
        }
    }

    public interface AuthTypeListener {
        void onFaceAuthSelected();

        void onBankCardAuthSelected();
    }
}
