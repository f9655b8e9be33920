/*
 * Handles the download of the first id in a list of candidate spm-switch files. On success it
 * loads that file into the spm-tracker switch config. On failure it moves on to the remaining ids,
 * or starts retries when none are left.
 */
package com.alipay.mobile.uepconfig.ccdn;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileDownCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uepconfig.UEPSpmTrackerSwitchConfigImpl;

import java.util.ArrayList;
import java.util.List;

public class ListFileDownloadCallback implements APFileDownCallback {

	/**
	 * The expected file id, compared against the id actually fetched.
	 */
	private String fileId;
	private List<String> fileIds;

	public ListFileDownloadCallback(String fileId, List<String> fileIds) {
		this.fileId = fileId;
		this.fileIds = fileIds;
	}

	@Override
	public void onDownloadStart(APMultimediaTaskModel model) {
	}

	@Override
	public void onDownloadProgress(APMultimediaTaskModel model, int progress, long current, long total) {
	}

	@Override
	public void onDownloadFinished(APMultimediaTaskModel model, APFileDownloadRsp rsp) {
		LoggerFactory.getTraceLogger().debug(FileDownloadManager.TAG, "file download success, fileId: " + fileIds.get(0));
		// When the first candidate is not the expected id, a retry for the expected id starts, and
		// the downloaded file is still loaded below.
		if(!fileId.equals(fileIds.get(0))){
			LoggerFactory.getTraceLogger().debug(FileDownloadManager.TAG, "file download success,but not the first id, start retry!");
			FileDownloadManager.getInstance().retryDownload(fileId, 3);
		}
		UEPSpmTrackerSwitchConfigImpl config = (UEPSpmTrackerSwitchConfigImpl) UEP.getConfig().queryUEPSpmTrackerSwitchConfig();
		config.loadConfigFile(fileIds.get(0), rsp.getFileReq().getSavePath());
	}

	@Override
	public void onDownloadError(APMultimediaTaskModel model, APFileDownloadRsp rsp) {
		LoggerFactory.getTraceLogger().debug(FileDownloadManager.TAG, "file download failed, fileId: " + fileIds.get(0));
		// With only one candidate left, that id is retried up to three times instead of being
		// dropped.
		if(fileIds.size() == 1){
			LoggerFactory.getTraceLogger().debug(FileDownloadManager.TAG, "file download failed, start retry!");
			FileDownloadManager.getInstance().retryDownload(fileIds.get(0), 3);
			return;
		}
		if(fileIds.size() <= 1){
			return;
		}
		// Otherwise drop the failed first id and schedule the rest without delay; ids [x, y, z]
		// failing on x lead to a download of y with [y, z].
		List<String> remainFileIds = new ArrayList<String>(fileIds.size() - 1);
		for(int i = 1; i < fileIds.size(); i++){
			remainFileIds.add(fileIds.get(i));
		}
		FileDownloadManager.getInstance().scheduleSpmSwitchDownload(fileId, remainFileIds, 0);
	}

	@Override
	public void onDownloadBatchProgress(APMultimediaTaskModel model, int totalCount, int currentCount, long totalProcessed, long totalLength) {
	}
}
