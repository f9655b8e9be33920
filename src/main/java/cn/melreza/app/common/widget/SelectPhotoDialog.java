/*
 * Bottom popup offering take photo, pick photo and cancel, which reports the choice through a
 * callback. onCreate attaches this listener to the three views, and each click first dismisses the
 * popup, then notifies the callback if one was given.
 */
package cn.melreza.app.common.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import cn.melreza.app.base.R;
import cn.melreza.app.widget.dialog.BaseBottomPopupView;

public class SelectPhotoDialog extends BaseBottomPopupView implements View.OnClickListener {

	public SelectPhotoDialog(@NonNull Context context, SelectPhotoCallback callback) {
		super(context);
		this.mCallback = callback;
	}

	@Override
	public int getImplLayoutId() {
		return R.layout.m_dialog_select_photo;
	}

	/**
	 * May be null; every use is null-checked, so a null callback still lets the buttons close the
	 * popup.
	 */
	private SelectPhotoCallback mCallback;

	@Override
	public void onClick(View v) {
		// A click on any other view id matches no branch, so nothing happens and the popup stays
		// open.
		int viewId = v.getId();
		if (viewId == R.id.m_base_select_photo_take_photo_tv) {
			dismiss();
			if (mCallback != null) {
				mCallback.onTakePhotoClicked();
			}
		} else if (viewId == R.id.m_base_select_photo_pick_photo_tv) {
			dismiss();
			if (mCallback != null) {
				mCallback.onPickPhotoClicked();
			}
		} else if (viewId == R.id.m_base_select_photo_cancel_tv) {
			dismiss();
			if (mCallback != null) {
				mCallback.onCancel();
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		findViewById(R.id.m_base_select_photo_cancel_tv).setOnClickListener(this);
		findViewById(R.id.m_base_select_photo_take_photo_tv).setOnClickListener(this);
		findViewById(R.id.m_base_select_photo_pick_photo_tv).setOnClickListener(this);
	}

	/**
	 * Exactly one of these methods is called per handled click, always after dismiss().
	 */
	public interface SelectPhotoCallback {

		void onTakePhotoClicked();

		void onPickPhotoClicked();

		void onCancel();
	}
}
