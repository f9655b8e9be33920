package com.taltalio.ocr.camera;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.taltalio.ocr.R;
import com.taltalio.ocr.util.YHFileUtil;

import java.io.File;

/**
 * Stand-in for the OCR SDK's camera screen. The camera is a device this host does not have: the
 * shutter hands over the picture that the device wrote to "outputFilePath" (by default
 * YHFileUtil.getSaveFile) through H(path); without a picture it tells so. n() and d() show and
 * hide the waiting dialog while a subclass works on the picture.
 */
public class YHCameraActivity extends BaseActivity {
    private String outputFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        outputFilePath = getIntent().getStringExtra("outputFilePath");
        if (TextUtils.isEmpty(outputFilePath)) {
            outputFilePath = YHFileUtil.getSaveFile(this).getAbsolutePath();
        }
        setContentView(R.layout.ocr_activity_camera);
        findViewById(R.id.ocr_camera_shutter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File picture = new File(outputFilePath);
                if (picture.isFile() && picture.length() > 0) {
                    H(picture.getAbsolutePath());
                } else {
                    showToast(getString(R.string.ocr_camera_no_picture));
                }
            }
        });
        findViewById(R.id.ocr_camera_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAfterBack();
            }
        });
    }

    /** The picture taken, at this path. */
    public void H(String imagePath) {
    }

    public void n() {
        showLoading();
    }

    public void d() {
        dismissLoading();
    }
}
