/*
 * A dialog anchored to the bottom of the screen with three choices: take a photo, pick a photo, or
 * cancel. Each tap is forwarded to an OnPhotoSelectListener, and the dialog does no photo work and
 * never dismisses itself. The host creates it with newInstance, sets the listener and shows it.
 * onCreateView wires the three text views, and onStart sizes and positions the window.
 */
package cn.melreza.app.webview.ui.web;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import cn.melreza.app.webview.R;

/**
 * 选择照片对话框
 */
public class SelectPhotoDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "SelectPhotoDialog";

    /**
     * The fraction of dimming behind the dialog, from 0 (none) to 1 (opaque), applied in onStart.
     */
    public static final float DIM_AMOUNT = 0.5f;

    /**
     * May be null, in which case taps do nothing.
     */
    private OnPhotoSelectListener selectListener;

    public static SelectPhotoDialog newInstance() {
        return new SelectPhotoDialog();
    }

    public void setSelectListener(OnPhotoSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, for it to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // remove dialog title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // not dismiss dialog when touch outside
        getDialog().setCanceledOnTouchOutside(false);

        // attachToRoot is false because the DialogFragment places the returned view in the dialog
        // itself.
        View root = inflater.inflate(R.layout.m_web_dialog_select_photo, container, false);
        bindClickListeners(root);
        return root;
    }

    private void bindClickListeners(View view) {
        view.findViewById(R.id.m_web_select_photo_cancel_tv).setOnClickListener(this);
        view.findViewById(R.id.m_web_select_photo_take_photo_tv).setOnClickListener(this);
        view.findViewById(R.id.m_web_select_photo_pick_photo_tv).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // set dim amount
        Window window = getDialog().getWindow();
        // Done in onStart, once the dialog window is shown. The attributes are edited here and
        // take effect only when setAttributes is called at the end.
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.dimAmount = DIM_AMOUNT;
        // set width to match parent
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
        // set height to wrap content
        attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // set gravity to bottom
        attrs.gravity = Gravity.BOTTOM;

        window.setAttributes(attrs);
    }

    @Override
    public void onClick(View v) {
        // No branch dismisses the dialog; closing it is left to the listener.
        if (v.getId() == R.id.m_web_select_photo_take_photo_tv) {
            if (selectListener != null) {
                selectListener.onTakePhoto();
            }
        } else if (v.getId() == R.id.m_web_select_photo_pick_photo_tv) {
            if (selectListener != null) {
                selectListener.onPickPhoto();
            }
        } else if (v.getId() == R.id.m_web_select_photo_cancel_tv) {
            if (selectListener != null) {
                selectListener.onCancel();
            }
        }
    }

    public interface OnPhotoSelectListener {
        void onTakePhoto();
        void onPickPhoto();
        void onCancel();
    }
}
