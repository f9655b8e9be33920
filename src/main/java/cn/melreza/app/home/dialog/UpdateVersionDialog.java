/*
 * Shows a centered dialog with a NewVersionInfo's title, version line and notes, and reports taps
 * on update and close to an UpdateActionListener. The info goes into the arguments in newInstance,
 * is read back in onCreate and is bound in onViewCreated. Neither button dismisses the dialog, so
 * the listener decides what happens next. Outside taps do not cancel, but the back key still does,
 * and any dismissal reaches the listener as onDialogDismissed.
 */
package cn.melreza.app.home.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.melreza.app.common.entity.NewVersionInfo;
import cn.melreza.app.home.R;

public class UpdateVersionDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "UpdateVersionDialog";
    private static final String VERSION_INFO_KEY = "KEY_VERSION_INFO";
    private TextView titleView;
    private TextView nameView;
    private TextView contentView;
    private UpdateActionListener listener;
    private NewVersionInfo versionInfo;

    /**
     * Passing the info through the arguments lets a recreated fragment restore it in onCreate.
     */
    public static UpdateVersionDialog newInstance(NewVersionInfo newVersionInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(VERSION_INFO_KEY, newVersionInfo);
        UpdateVersionDialog updateVersionDialog = new UpdateVersionDialog();
        updateVersionDialog.setArguments(bundle);
        return updateVersionDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            versionInfo = (NewVersionInfo) getArguments().getSerializable(VERSION_INFO_KEY);
        }
        // This must run before the dialog is created for the no-title style and theme to apply.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.style_dialog_update);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            // No key listener is set, so back still cancels the dialog and triggers onDismiss.
            getDialog().setCanceledOnTouchOutside(false);
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            }
        }
        return inflater.inflate(R.layout.m_base_dialog_update_version, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View view) {
        view.findViewById(R.id.m_home_suggest_update_version).setOnClickListener(this);
        view.findViewById(R.id.m_home_suggest_update_version_close).setOnClickListener(this);
        titleView = view.findViewById(R.id.m_home_suggest_update_version_title);
        titleView.setText(versionInfo.title);
        nameView = view.findViewById(R.id.m_home_suggest_update_version_name);
        // For example, newVersion "2.1.0" with newVersionSize "15M" shows as "V2.1.0 (15M)".
        nameView.setText("V" + versionInfo.newVersion + " (" + versionInfo.newVersionSize + ")");
        contentView = view.findViewById(R.id.m_home_suggest_update_version_content);
        contentView.setText(versionInfo.content);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog is started, so the wrap-content, centered sizing
        // is applied here.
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
        // Both branches only notify the listener. The dialog stays open unless the listener
        // dismisses it.
        if (id == R.id.m_home_suggest_update_version_close) {
            if (listener != null) {
                listener.onClose();
            }
        } else if (id == R.id.m_home_suggest_update_version) {
            if (listener != null) {
                listener.onUpdate();
            }
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // This is reached on every dismissal, including back-key cancels and dismissals the
        // listener triggers.
        if (listener != null) {
            listener.onDialogDismissed();
        }
    }

    /**
     * The listener is not kept in the arguments, so a recreated dialog has none until this is
     * called again.
     */
    public void setListener(UpdateActionListener listener) {
        this.listener = listener;
    }

    public interface UpdateActionListener {
        void onClose();

        void onUpdate();

        void onDialogDismissed();
    }
}
