/*
 * Schedules background downloads of config files through the multimedia file service and routes
 * each result to the matching config object. One lazily created instance is shared, and each
 * scheduled task looks up the service before use and caches it. Spm-switch downloads walk a list
 * of candidate file ids through ListFileDownloadCallback, moving to the next id on error. Failed
 * or mismatched downloads go through retryDownload, which with RetryFileDownloadCallback counts
 * attempts down 30 seconds apart until it cancels loading on the spm-tracker switch config.
 * Conv-rpc downloads hand the saved file path to the conv-rpc config and ignore errors.
 */
package com.alipay.mobile.uepconfig.ccdn;

import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaFileService;
import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileDownCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileReq;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uepconfig.UEPConvRpcConfigImpl;
import com.alipay.mobile.uepconfig.UEPSpmTrackerSwitchConfigImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 文件下载管理类
 * 
 */
public class FileDownloadManager {

	/**
	 * Log tag, also used by both callback classes.
	 */
	static final String TAG = "FileDownloadManager";
	private static FileDownloadManager instance;
	
	private MultimediaFileService fileService;
	
	private FileDownloadManager() {

	}
	
	public static synchronized FileDownloadManager getInstance() {
		if(instance == null){
			instance = new FileDownloadManager();
		}
		return instance;
	}
	
	/**
	 * 查找service
	 */
	private void lookupService() {
		// Leaves fileService null when the application context or the service is unavailable; the
		// task then skips its download, and the lookup runs again in the next task.
		if (fileService == null) {
			MicroApplicationContext context = LauncherApplicationAgent.getInstance()
					.getMicroApplicationContext();
			if (context != null) {
				fileService = (MultimediaFileService) context
						.findServiceByInterface(MultimediaFileService.class.getName());
			}
		}
	}
	
	/**
	 * fileId is the id the caller expects and goes to the callback for comparison; only the first
	 * entry of fileIds is requested. initialDelay is in seconds, so 5 becomes a 5000 ms delay. A
	 * null or empty list schedules nothing.
	 */
	public final void scheduleSpmSwitchDownload(final String fileId, final List<String> fileIds, final int initialDelay){
		if(fileIds == null || fileIds.isEmpty()){
			return;
		}
		AsyncTaskExecutor.getInstance().schedule(new Runnable() {
			
			@Override
			public void run() {
				lookupService();
				if(fileService == null){
					return;
				}
				APFileReq fileReq = new APFileReq();
				fileReq.setCloudId(fileIds.get(0));
				fileReq.setBizType("wealth_finselling");
				fileService.downLoad(fileReq, new ListFileDownloadCallback(fileId, fileIds), "uep-config");
			}
		}, "loadSpmSwitchList", initialDelay * 1000l, TimeUnit.MILLISECONDS);
	}
	
	
	/**
	 * An empty fileId schedules nothing; initialDelay is in seconds, as for the spm-switch
	 * download.
	 */
	public final void scheduleConvRpcDownload(final String fileId, final int initialDelay){
		if(TextUtils.isEmpty(fileId)){
			return;
		}
		AsyncTaskExecutor.getInstance().schedule(new Runnable() {
			
			@Override
			public void run() {
				lookupService();
				if(fileService == null){
					return;
				}
				APFileReq fileReq = new APFileReq();
				fileReq.setCloudId(fileId);
				fileReq.setBizType("wealth_finselling");
				fileService.downLoad(fileReq, new APFileDownCallback() {
					// Only success is handled: the saved path goes to the conv-rpc config, and
					// download errors are dropped without a retry.
					@Override
					public void onDownloadFinished(APMultimediaTaskModel model, APFileDownloadRsp rsp) {
						((UEPConvRpcConfigImpl) UEP.getConfig().queryUEPConvRpcConfig()).loadRpcFile(rsp.getFileReq().getSavePath());
					}
					
					@Override
					public void onDownloadStart(APMultimediaTaskModel model) {}
					@Override
					public void onDownloadProgress(APMultimediaTaskModel model, int progress, long current, long total) {}
					@Override
					public void onDownloadError(APMultimediaTaskModel model, APFileDownloadRsp rsp) {}
					@Override
					public void onDownloadBatchProgress(APMultimediaTaskModel model, int totalCount, int currentCount, long totalProcessed, long totalLength) {}
				}, "uep-config-conv-rpc");
			}
		}, "loadConvRpcList", initialDelay*1000l, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * 切分文件下载失败重试
	 */
	public final void retryDownload(String fileId, final int retryCount){
		LoggerFactory.getTraceLogger().debug(TAG, "retry download,fileId:" + fileId);
		// A count of zero or less means the attempts are used up, so loading on the switch config
		// is cancelled and the method returns. Starting from 3, repeated failures call this with
		// 2, 1, then 0.
		if(retryCount <= 0){ //重试了3次 都还是旧文件  有异常了
			UEPSpmTrackerSwitchConfigImpl config = (UEPSpmTrackerSwitchConfigImpl) UEP.getConfig().queryUEPSpmTrackerSwitchConfig();
			config.cancelLoading();
		}
		if(TextUtils.isEmpty(fileId) || retryCount <= 0){
			return;
		}
		try {
			final String retryFileId = fileId;
			// Each retry waits 30 seconds and carries retryCount so that a further failure can
			// pass retryCount minus one.
			AsyncTaskExecutor.getInstance().schedule(new Runnable() {
				
				@Override
				public void run() {
					lookupService();
					if(fileService == null){
						return;
					}
					APFileReq fileReq = new APFileReq();
					fileReq.setCloudId(retryFileId);
					fileReq.setBizType("wealth_finselling");
					fileService.downLoad(fileReq, new RetryFileDownloadCallback(retryFileId, retryCount), "uep-config");
				}
			}, "retry_loadSpmSwitchList", 30 * 1000l, TimeUnit.MILLISECONDS);
	    } catch (Throwable t) {
	        LoggerFactory.getTraceLogger().error(TAG, "file download retry error", t);
	    }

	}
	
}
