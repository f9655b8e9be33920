/*
 * Shows a centered dialog with a SecretBean's title, update time and HTML content, and lets the
 * user close it only by ticking a check mark and then pressing the confirm button. newInstance
 * puts the bean in the fragment arguments, onCreate reads it back, and bindViews puts it into the
 * views, so the bean must be non-null by the time the view is created. The check state lives only
 * in the icon's view tag, and the confirm button is switched on or off to match it. The back key
 * is consumed and outside taps are ignored. onConfirm fires before dismiss(), and the listener
 * hears onDialogDismissed from onDismiss.
 */
package cn.melreza.app.home.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.melreza.app.home.R;
import cn.melreza.app.home.bean.SecretBean;

public class SecretDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "SecretDialog";
    private static final String SECRET_INFO_KEY = "KEY_SECRET_INFO";
    private SecretBean bean;
    private TextView tipText;
    private ImageView tipIcon;
    private Button knowButton;
    private TextView timeView;
    private TextView titleView;
    private TextView contentView;
    private SecretActionListener listener;

    /**
     * The bean goes through the arguments Bundle rather than a field, so a fragment that the
     * system recreates still gets it back in onCreate. This also means it must be Serializable.
     */
    public static SecretDialog newInstance(SecretBean secretBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(SECRET_INFO_KEY, secretBean);
        SecretDialog updateVersionDialog = new SecretDialog();
        updateVersionDialog.setArguments(bundle);
        return updateVersionDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bean = (SecretBean) getArguments().getSerializable(SECRET_INFO_KEY);
        }
        // setStyle has to run here, before the dialog is built, or it has no effect on the window.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.style_dialog_update);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            // Consuming the back key, together with ignoring outside taps, leaves the confirm
            // button or a dismiss() call from code as the ways to close the dialog.
            getDialog().setOnKeyListener(SecretDialog::isBackKey);
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            }
        }
        return inflater.inflate(R.layout.m_home_dialog_sercet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View view) {
        tipText = view.findViewById(R.id.m_home_secret_tip);
        tipText.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a tapped link span in the tip text from staying tinted.
        tipText.setHighlightColor(getResources().getColor(R.color.transparent));
        tipIcon = view.findViewById(R.id.m_home_secret_tip_iv);
        tipIcon.setOnClickListener(this);
        knowButton = view.findViewById(R.id.m_home_secret_know);
        knowButton.setOnClickListener(this);
        timeView = view.findViewById(R.id.m_home_secret_time);
        // The fixed label is put in front of createTime exactly as the bean gives it, with no date
        // formatting.
        timeView.setText("更新时间：" + bean.createTime);
        titleView = view.findViewById(R.id.m_home_secret_title);
        titleView.setText(bean.title);
        contentView = view.findViewById(R.id.m_home_secret_content);
        contentView.setText(bean.content);
        // Html.fromHtml renders tags in content as styled text. The scrolling movement method lets
        // long content scroll inside the TextView itself.
        contentView.setText(Html.fromHtml(bean.content));
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Tapping the tip text toggles the check mark the same way tapping the icon does.
        view.findViewById(R.id.m_home_secret_tip).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing is done in onStart because the dialog window exists and has been shown by then.
        // The result is a window that wraps its content and sits in the center.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_home_secret_tip || id == R.id.m_home_secret_tip_iv) {
            toggleCheck(tipIcon);
        } else if (id == R.id.m_home_secret_know) {
            // The listener is told before dismiss(), so onConfirm always comes before
            // onDialogDismissed.
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        }
    }

    /**
     * A missing or non-Boolean tag counts as unchecked. The first tap sets the green icon, sets
     * the tag to true and enables the button. A second tap goes back to the white icon, false and
     * a disabled button.
     */
    private void toggleCheck(View view) {
        boolean isCheck = false;
        Object object = view.getTag();
        if (object != null && object instanceof Boolean) {
            isCheck = (boolean) view.getTag();
        }
        if (isCheck) {
            tipIcon.setImageResource(R.drawable.m_base_white_circle);
            view.setTag(false);
            knowButton.setEnabled(false);
        } else {
            tipIcon.setImageResource(R.drawable.m_base_green_circle);
            view.setTag(true);
            knowButton.setEnabled(true);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs on every dismissal, including the dismiss() after confirm.
        if (listener != null) {
            listener.onDialogDismissed();
        }
    }

    /**
     * The listener is held only in this field and not in the arguments, so a recreated dialog has
     * none until this is called again.
     */
    public void setListener(SecretActionListener listener) {
        this.listener = listener;
    }

    public interface SecretActionListener {
        void onClose();

        void onConfirm();

        void onDialogDismissed();
    }

    // 消费返回键，对话框不能被返回键关闭
    private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes both the down and up events of the back key. Every other key
        // passes through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
