/*
 * Manual page appear and disappear events for a view treated as a sub-page. Both use the view's
 * class name as the sub-page name and its hashCode as the token. The appear and disappear events
 * for the same view instance therefore carry matching values.
 */
package com.alipay.android.phone.torchlog.event;

import android.view.View;

import com.alipay.mobile.uep.event.UEPPageEvent;

public class TorchPageEvent extends BaseSpmEvent<TorchPageEvent> {

	private View view;

	public TorchPageEvent(View view) {
		super(view);
		this.view = view;
	}

	/**
	 * 以 View 的 hashCode 作为 SubPageToken
	 *
	 * @param view
	 * @return
	 */
	private static String viewHashToken(View view) {
		if (view == null) {
			return null;
		}
		return view.hashCode() + "";
	}

	public void pageAppear() {
		// A timeStamp left at 0 means the event is stamped with the current time.
		long timeStamp = this.timeStamp;
		if (timeStamp == 0) {
			timeStamp = System.currentTimeMillis();
		}
		// A null view gives the literal name "null" and a null token.
		new UEPPageEvent.Builder(timeStamp)
				.page(activity)
				.bizCode(bizCode)
				.spm(spm)
				.scm(scm)
				.subPageName(view != null ? view.getClass().getName() : "null")
				.subPageToken(viewHashToken(view))
				.params(params)
				.addManualSpm(manualSpm)
				.state(UEPPageEvent.PageState.PageStateAppear)
				.sdkParams(getSDKParams())
				.pageType(UEPPageEvent.PageType.PageTypeNative)
				.emit();
    }

	public void pageDisAppear() {
		long timeStamp = this.timeStamp;
		if (timeStamp == 0) {
			timeStamp = System.currentTimeMillis();
		}
		new UEPPageEvent.Builder(timeStamp)
				.page(activity)
				.bizCode(bizCode)
				.subPageName(view != null ? view.getClass().getName() : "null")
				.spm(spm)
				.scm(scm)
				.subPageToken(viewHashToken(view))
				.params(params)
				.addManualSpm(manualSpm)
				.state(UEPPageEvent.PageState.PageStateDisAppear)
				.sdkParams(getSDKParams())
				.pageType(UEPPageEvent.PageType.PageTypeNative)
				.emit();

	}

}
