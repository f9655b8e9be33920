/*
 * Reports the user's city to the server at most once per city per calendar day. dealLocation hands
 * each location fix to a thread pool. There it drops fixes with an error code, an empty area code
 * or no logged-in user, then checks the per-user record kept by SPHelper. uploadLocation sends the
 * city and city code. Only on success does it write the city and time back into that record, so a
 * failed upload is tried again on the next fix.
 */
package cn.melreza.app.utils;

import android.text.TextUtils;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.bean.LocationRecordBean;
import cn.melreza.app.common.ThreadPoolManager;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.router.Router;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.List;

import request.UploadLocationRequest;

public class AddUserLocationUtils {
    /**
     * Shared user service obtained through Router; it supplies the login state and the user id
     * that keys the stored record.
     */
    static final UserService service
            = Router.getService("PersonalModule", "userService", UserService.class);
    private static final String TAG = "AddUserLocationUtils";

    private AddUserLocationUtils() {
    }

    /**
     * Returns at once, because all filtering and the upload run on a pool thread; any throwable
     * there is only logged.
     */
    public static void dealLocation(AMapLocation bdLocation) {
        try {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                public void run() {
                    try {
                        if (bdLocation == null) return;
                        if (bdLocation.getErrorCode() != 0) return;
                        if (TextUtils.isEmpty(bdLocation.getAdCode())) return;
                        if (!service.isLogin()) return;

                        LocationRecordBean locationRecord
                                = SPHelper.getLocationRecord(service.getUserId());
                        if (locationRecord == null) {
                            uploadLocation(bdLocation);
                        } else {
                            // Example: a record stamped yesterday holding ["A"] is cleared and a
                            // fix for city A uploads again. A record stamped today holding ["A"]
                            // skips city A but still uploads city B.
                            long recordTimeStamp = locationRecord.getRecordTimeStamp();
                            if (HSADateUtils.isTheSameDay(
                                    new Date(recordTimeStamp), new Date(System.currentTimeMillis()))) {
                                List<String> locationRecordList
                                        = locationRecord.getLocationRecordList();
                                if (locationRecordList == null || locationRecordList.isEmpty()) {
                                    uploadLocation(bdLocation);
                                } else {
                                    boolean contains = locationRecordList.contains(bdLocation.getCity());
                                    if (!contains) uploadLocation(bdLocation);
                                }
                            } else {
                                // The record is cleared first so the previous day's cities no
                                // longer block uploads.
                                SPHelper.clearLocationRecord(service.getUserId());
                                uploadLocation(bdLocation);
                            }
                        }
                    } catch (Throwable e) {
                        HSALogUtils.e(TAG, "", e);
                    }
                }
            });
        } catch (Exception e) {
            HSALogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * Expects a fix that has already passed the checks in dealLocation, so city and city code come
     * from a successful fix.
     */
    private static void uploadLocation(AMapLocation bdLocation) {
        UploadLocationRequest request = new UploadLocationRequest(bdLocation.getCity(), bdLocation.getCityCode());
        request.schedule(null, new ApiCallback<Object>() {
            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
            }

            @Override
            public void onSuccess(JsonObject result, Object data) {
                // Runs only after the server accepts the request and uses the user id current at
                // callback time.
                SPHelper.setLocationRecord(
                        service.getUserId(), bdLocation.getCity(), System.currentTimeMillis());
            }
        });
    }
}
