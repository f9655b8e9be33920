/*
 * Lists the camera, location, storage and microphone permissions, with each one's granted state
 * and usage text. On API 33 and above the storage entry is READ_MEDIA_IMAGES, and below it is
 * WRITE_EXTERNAL_STORAGE. refreshPermissionStatus reads the array by position in the order camera,
 * location, storage, audio. injectViews binds the rows and labels and then fills in the status and
 * usage text; the usage text comes from the remote config key permission_usage_instructions, with
 * fixed defaults as a fallback. Tapping any row requests all four permissions through
 * PermissionHelper, and onActivityResult fills in both again when the user returns.
 */
package cn.melreza.app.personal.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.personal.R;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.mpaas.configservice.adapter.api.MPConfigService;

import java.lang.reflect.Type;
import java.util.Map;

import permission.PermissionHelper;

@RouterTarget(desc = "系统权限设置", match = "/system_permissions_set", tag = "system_permissions_set")
public class SystemPermissionsActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "SystemPermissionsActivity";
    public TextView cameraArrow;
    public TextView locationArrow;
    public TextView storageArrow;
    public TextView storageDes;
    public TextView locationDes;
    public TextView cameraDes;
    public TextView audioArrow;

    /**
     * The order must stay camera, location, storage, audio, because refreshPermissionStatus maps
     * indexes 0 to 3 onto those labels.
     */
    public String[] permissions = Build.VERSION.SDK_INT >= 33 ? new String[] {"android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_MEDIA_IMAGES", "android.permission.RECORD_AUDIO"} :
            new String[] {"android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_permissions);
        setupActionBar();
    }

    @Override
    public void injectViews() {
        super.injectViews();
        // All four rows share this activity as their listener, and onClick tells them apart by
        // view id.
        bindView(R.id.relativeLayout_storage).setOnClickListener(this);
        bindView(R.id.relativeLayout_camera).setOnClickListener(this);
        bindView(R.id.relativeLayout_location).setOnClickListener(this);
        bindView(R.id.relativeLayout_audio).setOnClickListener(this);
        /* 获取控件引用 */
        cameraArrow = (TextView) bindView(R.id.t_camera_arrow);
        locationArrow = (TextView) bindView(R.id.t_location_arrow);
        storageArrow = (TextView) bindView(R.id.t_storage_arrow);
        audioArrow = (TextView) bindView(R.id.t_audio_arrow);
        /* 获取权限目的描述 */
        storageDes = (TextView) bindView(R.id.t_storage_des);
        cameraDes = (TextView) bindView(R.id.t_camera_des);
        locationDes = (TextView) bindView(R.id.t_location_des);

        /* 根据权限状态更新UI */
        refreshPermissionStatus();

        /* 加载权限用途描述文本 */
        loadUsageDescriptions();
    }

    /**
     * 设置ActionBar
     */
    private void setupActionBar() {
        ActionBarUtils.wrapCustomActionBarLeft(this, getSupportActionBar(), "", R.drawable.back2, "系统权限设置");
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.actionbar_home_btn) {
            finish();
        } else if (viewId == R.id.relativeLayout_storage) {
            // Each row passes the whole array, so tapping the storage row also asks for camera,
            // location and audio.
            PermissionHelper.requestPermissions(this, permissions);
        } else if (viewId == R.id.relativeLayout_location) {
            PermissionHelper.requestPermissions(this, permissions);
        } else if (viewId == R.id.relativeLayout_camera) {
            PermissionHelper.requestPermissions(this, permissions);
        } else if (viewId == R.id.relativeLayout_audio) {
            PermissionHelper.requestPermissions(this, permissions);
        }

    }

    /**
     * 取配置中某项权限的用途描述，没有时返回默认值
     */
    public final String getPurpose(Map<String, Map<String, String>> map, String key, String defaultValue) {
        // Each step of the lookup is checked, so a missing key, a null inner map, a missing
        // "purpose" or an empty purpose all return the default; for example,
        // {"camera":{"purpose":""}} gives the camera default.
        if (map.containsKey(key) && map.get(key)!= null && map.get(key).containsKey("purpose") && !TextUtils.isEmpty(map.get(key).get("purpose"))) {
            return map.get(key).get("purpose");
        }
        return defaultValue;
    }

    public boolean isPermissionGranted(Context context, String permission) {
        // Goes through ContextCompat, so the result is only granted or not granted, with no
        // rationale state.
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    public final void refreshPermissionStatus() {
        // The audio label has no matching usage text view, so only its status is shown.
        updateStatusView(cameraArrow, this, permissions[0]);
        updateStatusView(locationArrow, this, permissions[1]);
        updateStatusView(storageArrow, this, permissions[2]);
        updateStatusView(audioArrow, this, permissions[3]);
    }

    /**
     * 按权限是否已授予更新状态文本
     */
    public void updateStatusView(@NonNull final TextView view, @NonNull final Context context, @NonNull final String permission) {
        final boolean permissionGranted = isPermissionGranted(context, permission);
        // Granted permissions show the open label in grey, and the others show the go-to-settings
        // label in blue.
        if (permissionGranted) {
            view.setText("已开启");
            view.setTextColor(Color.parseColor("#606266"));
        } else {
            view.setText("去设置");
            view.setTextColor(Color.parseColor("#3a71e8"));
        }
    }

    /**
     * 从配置服务加载权限用途描述文本
     */
    public void loadUsageDescriptions() {
        // The config is expected to be a JSON object keyed by location, camera and storage, where
        // each value is an object with a "purpose" string.
        String jsonStr = MPConfigService.getConfig("permission_usage_instructions");
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<Map<String, Map<String, String>>>() {}.getType();
                Map<String, Map<String, String>> map = gson.fromJson(jsonStr, type);

                /* 使用默认值填充 */
                String location = getPurpose(map, "location", "用于医保码的安全保障、查询药店、医保机构");
                String camera = getPurpose(map, "camera", "用于拍照上传图片、扫一扫、人脸识别功能");
                String storage = getPurpose(map, "storage", "用于图片上传、保存文件功能");
                /* 更新 UI */
                locationDes.setText(location);
                cameraDes.setText(camera);
                storageDes.setText(storage);

            } catch (JsonSyntaxException e) {
                HSALogUtils.e("updateTitleDes", "JSON格式错误", e);
                locationDes.setText("用于医保码的安全保障、查询药店、医保机构");
                cameraDes.setText("用于拍照上传图片、扫一扫、人脸识别功能");
                storageDes.setText("用于图片上传、保存文件功能");
            }
        } else {
            // An empty or missing config gives the same defaults as a parse error.
            locationDes.setText("用于医保码的安全保障、查询药店、医保机构");
            cameraDes.setText("用于拍照上传图片、扫一扫、人脸识别功能");
            storageDes.setText("用于图片上传、保存文件功能");
        }
    }

    /**
     * 返回本页后刷新权限状态
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any result returned to this page repaints the status
        // labels and the usage text.
        refreshPermissionStatus();  // 重新检查权限
        loadUsageDescriptions();
        HSALogUtils.e(TAG, "onActivityResult-- 权限刷新");
    }

}
