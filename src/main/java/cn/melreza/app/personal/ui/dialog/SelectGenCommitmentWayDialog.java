/*
 * A bottom popup whose three rows all route to one onClick: the popup closes first, then the
 * online or local choice is passed on to the CommitmentWayListener.
 */
package cn.melreza.app.personal.ui.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import cn.melreza.app.personal.R;
import cn.melreza.app.widget.dialog.BaseBottomPopupView;

/**
 * Where the commitment letter comes from: signed online on the web page, or a photo from the
 * phone. A choice tells the listener and closes; cancel only closes.
 */
public class SelectGenCommitmentWayDialog extends BaseBottomPopupView implements View.OnClickListener {

    /**
     * Set by the constructor and replaceable through setListener; onClick calls it without a null
     * check, so a choice needs a listener set.
     */
    private CommitmentWayListener listener;

    public SelectGenCommitmentWayDialog(@NonNull Context context, CommitmentWayListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setListener(CommitmentWayListener listener) {
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        // The base popup inflates this layout, which must hold the rows tv_commitment_online,
        // tv_commitment_local and tv_cancel that onCreate looks up.
        return R.layout.m_personal_dialog_select_commitment_way;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each row is looked up and wired only after super.onCreate has inflated the layout.
        findViewById(R.id.tv_commitment_online).setOnClickListener(this);
        findViewById(R.id.tv_commitment_local).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closes for every row first, so cancel (which has no branch below) ends here, and the
        // listener runs with the popup already gone.
        dismiss();
        if (v.getId() == R.id.tv_commitment_online) {
            listener.onOnlineGenerate();
        } else if (v.getId() == R.id.tv_commitment_local) {
            listener.onLocalUpload();
        }
    }

    public interface CommitmentWayListener {
        void onOnlineGenerate();

        void onLocalUpload();
    }
}
