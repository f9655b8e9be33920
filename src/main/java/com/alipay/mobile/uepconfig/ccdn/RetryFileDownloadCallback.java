/*
 * Callback for one retried spm-switch download: success loads the file into the spm-tracker switch
 * config, and failure asks FileDownloadManager for another attempt with one fewer retry left.
 */
package com.alipay.mobile.uepconfig.ccdn;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileDownCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uepconfig.UEPSpmTrackerSwitchConfigImpl;

public class RetryFileDownloadCallback implements APFileDownCallback {

	private String fileId;
	/**
	 * Count this download was started with; a failure passes it on minus one, and retryDownload
	 * stops and cancels loading at zero, so a start of 3 allows three attempts.
	 */
	private int retryCount;

	public RetryFileDownloadCallback(String fileId, int retryCount) {
		this.fileId = fileId;
		this.retryCount = retryCount;
	}

	@Override
	public void onDownloadStart(APMultimediaTaskModel model) {
	}

	@Override
	public void onDownloadProgress(APMultimediaTaskModel model, int progress, long current, long total) {
	}

	@Override
	public void onDownloadFinished(APMultimediaTaskModel model, APFileDownloadRsp rsp) {
		UEPSpmTrackerSwitchConfigImpl config = (UEPSpmTrackerSwitchConfigImpl) UEP.getConfig().queryUEPSpmTrackerSwitchConfig();
		// The file is registered under the retried id, which is the id that was requested.
		config.loadConfigFile(fileId, rsp.getFileReq().getSavePath());
	}

	@Override
	public void onDownloadError(APMultimediaTaskModel model, APFileDownloadRsp rsp) {
		LoggerFactory.getTraceLogger().debug(FileDownloadManager.TAG, "download error, retry count: " + retryCount);
		// Decrementing here is what ends the chain, since retryDownload stops once the count
		// reaches zero.
		FileDownloadManager.getInstance().retryDownload(fileId, retryCount-1);
	}

	@Override
	public void onDownloadBatchProgress(APMultimediaTaskModel model, int totalCount, int currentCount, long totalProcessed, long totalLength) {
	}

}
