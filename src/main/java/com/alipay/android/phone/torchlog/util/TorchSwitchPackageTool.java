/*
 * Holds the torch logging switches read from the UEP config under the key torch_log_config, and
 * exposes them through one lazily created instance. The constructor reads TorchConfig once and
 * logs it, so each getter returns the value captured at that moment; later config changes are not
 * picked up by this instance. The boolean getters return single fields, and isSpmBlocked applies
 * the spm blacklist as a list of prefixes.
 */
package com.alipay.android.phone.torchlog.util;

import android.text.TextUtils;

import com.alipay.mobile.monitor.track.LogUtil;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.config.UEPConfig;

import java.util.ArrayList;
import java.util.List;

public class TorchSwitchPackageTool {
	/**
	 * It is volatile so the double-checked locking in getInstance publishes a fully built instance
	 * to other threads.
	 */
	private volatile static TorchSwitchPackageTool instance;
	private TorchConfig torchConfig;
	private TorchSwitchPackageTool() {
		torchConfig = UEP.getConfig().get(TorchConfig.class);
		LogUtil.warn2("TorchSwitchPackageTool","torchConfig=" + torchConfig);
	}

	public static TorchSwitchPackageTool getInstance() {
		if (instance == null) {
			synchronized (TorchSwitchPackageTool.class) {
				// The check is repeated inside the lock so that two threads racing past the first
				// check create only one instance.
				if (instance == null) {
					instance = new TorchSwitchPackageTool();
				}
			}
		}

		return instance;
	}




	public final boolean isUiTracker() {

		return torchConfig.uiTracker;
	}

	public final boolean isXpath() {

		return torchConfig.isXpath;
	}

	public final boolean isLayoutChange() {
		return torchConfig.isLayoutChange;
	}

	public final boolean isFixSubPageToken() {
		return torchConfig.isFixSubPageToken;
	}

	public final boolean isActivity()
	{
		return torchConfig.activity;
	}

	public final boolean isFragment()
	{
		return torchConfig.fragment;
	}

	public final boolean isTab()
	{
		return torchConfig.tab;
	}

	public final boolean isView()
	{
		return torchConfig.view;
	}

	public final boolean isMainThread()
	{
		return torchConfig.isMainThread;
	}

	/**
	 * Returns true when spm starts with any non-empty blacklist entry. For example, with the
	 * blacklist ["a1.b2"], the spm "a1.b2.c3" is blocked, while "a1.b" is not, because the entry
	 * is longer than the spm.
	 */
	public final boolean isSpmBlocked(String spm) {
		// 黑名单为空时不需要过滤
		if (torchConfig.spmBlack.isEmpty()) {
			return false;
		}

		if (TextUtils.isEmpty(spm)) {
			return false;
		}

		for (String blockSpm : torchConfig.spmBlack) {
			// Empty entries are skipped, because every string starts with the empty string and an
			// empty entry would block every spm.
			if (TextUtils.isEmpty(blockSpm)) {
				continue;
			}

			if (spm.startsWith(blockSpm)) {
				return true;
			}
		}

		return false;
	}


	/**
	 * Config value bound to the key torch_log_config. The field initializers are the defaults:
	 * most page, click, view and container switches start on, while uiTracker, the isClose* flags,
	 * isXpath, isMainThread and isNoLayout start off. spmBlack starts as an empty list.
	 */
	@UEPConfig.Key("torch_log_config")
	public static class TorchConfig implements UEPConfig.Value {
		// 是否开启activity页面埋点
		public boolean activity = true;
		// 是否开启fragment页面埋点
		public boolean fragment = true;
		// 是否开启tab页面埋点
		public boolean tab = true;
		// 是否开启click埋点
		public boolean click = true;
		// 是否启用UITracker的点击埋点
		public boolean uiTracker = false;
		// 是否修正subPageToken
		public boolean isFixSubPageToken = true;
		// 是否开启view曝光埋点
		public boolean view = true;
		// 是否支持ListView
		public boolean listView = true;
		// 是否支持ViewPager
		public boolean viewPager = true;
		// 是否支持RecyclerView
		public boolean recyclerView = true;
		// 是否通过layoutChange来计算曝光位置
		public boolean isLayoutChange = true;
		// 是否支持ScrollView
		public boolean scrollView = true;
		// spm黑名单列表
		public List<String> spmBlack  = new ArrayList<>();
		// 是否关闭page曝光。
		public boolean isClosePageChange = false;
		// 是否关闭scroll曝光。
		public boolean isCloseScrollSpm = false;
		// 是否关闭accessibility。
		public boolean isCloseAccessibility = false;
		//是否使用xPath
		public boolean isXpath = false;
		//是否使用主线程
		public boolean isMainThread = false;
    //是否关闭layout
    public boolean isNoLayout = false;



		@Override
		public String toString() {
			// Used by the constructor's warn log to dump every switch, including spmBlack.
			return "{" +
					"activity=" + activity +
					", fragment=" + fragment +
					", tab=" + tab +
					", click=" + click +
					", uiTracker=" + uiTracker +
					", isFixSubPageToken=" + isFixSubPageToken +
					", view=" + view +
					", listView=" + listView +
					", viewPager=" + viewPager +
					", recyclerView=" + recyclerView +
					", isLayoutChange=" + isLayoutChange +
					", scrollView=" + scrollView +
					", spmBlack=" + spmBlack +
					", isClosePageChange=" + isClosePageChange +
					", isCloseScrollSpm=" + isCloseScrollSpm +
					", isCloseAccessibility=" + isCloseAccessibility +
					", isXpath=" + isXpath +
					", isMainThread=" + isMainThread +
					", isNoLayout=" + isNoLayout +
					'}';
		}
	}
}
