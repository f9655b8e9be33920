/*
 * Shows a full-screen confirmation dialog with a message from an HTML string resource, a close
 * icon and an agree button. Each button click first tells the optional ScanLoginListener, through
 * onCancel for close or onAgree for agree, and then dismisses. Closes that bypass the buttons,
 * such as a back press, reach no callback.
 */
package cn.melreza.app.home.dialog;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.melreza.app.home.R;

public class LoginByScanQrCodeDialog extends DialogFragment implements View.OnClickListener{
    public static final String TAG = "LoginByScanQrCodeDialog";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.style_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.home_dialog_login_scan_qrcode, container, false);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        TextView tv2 = view.findViewById(R.id.tv2);
        // Html.fromHtml turns the markup in the resource text into styled spans before tv2 shows
        // it.
        tv2.setText(Html.fromHtml(getContext().getResources().getString(R.string.m_home_evourch_request_login)));
        view.findViewById(R.id.btn_agree).setOnClickListener(this);
        return view;
    }

    /**
     * This stays null until setListener is called, and the clicks still dismiss the dialog without
     * it.
     */
    private ScanLoginListener listener;

    public interface ScanLoginListener {
        void onCancel();

        void onAgree();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        } else if (id == R.id.btn_agree) {
            if (listener != null) {
                listener.onAgree();
            }
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // MATCH_PARENT in both directions, applied after the window exists, makes the dialog fill
        // the screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    public void setListener(ScanLoginListener listener) {
        this.listener = listener;
    }
}
