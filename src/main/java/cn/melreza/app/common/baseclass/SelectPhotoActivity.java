/*
 * Abstract activity that gets one photo for a subclass from the gallery or the camera and hands
 * its file path to onPhotoSelected. showSelectPhotoDialog records whether to crop and shows a
 * chooser. The gallery and camera actions check permissions, set a timestamped photoFileName and
 * start the matching request. onActivityResult then either crops the image into the photo file
 * under REQUEST_CROP, whose result is delivered as is, or compresses it and delivers the
 * compressed file or null. needCrop and photoFileName are shared between the launching call and
 * the later result, so they must not change in between.
 */
package cn.melreza.app.common.baseclass;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import cn.melreza.app.common.widget.SelectPhotoDialog;
import cn.melreza.app.utils.imagecompressor.HsaImageCompressor;
import cn.melreza.app.utils.imagecompressor.OnCompressListener;
import cn.melreza.app.utils.PhotoPickUtils;
import cn.melreza.app.utils.system.HSAFileProviderUtils;
import cn.melreza.app.utils.StringUtils;
import cn.melreza.app.utils.UriUtils;
import cn.melreza.app.utils.HSALogUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;

/**
 * 封装原有的相册和 相机的功能
 *
 */
public abstract class SelectPhotoActivity extends BaseActivity {

    private static final String TAG3 = "SelectPhotoActivity";

    /**
     * Used below KitKat; its result is cropped straight from the returned content Uri instead of a
     * resolved file path.
     */
    public static final int REQUEST_GALLERY_KITKAT = 5;

    public static final int REQUEST_GALLERY = 6;

    public static final int REQUEST_CAMERA = 7;

    public static final int REQUEST_CROP = 8;


    /**
     * Serves as both the camera output and the crop destination under the external storage root.
     * The result handlers rely on it still holding the name set by the launching call.
     */
    private String photoFileName;

    private boolean needCrop;

    /** Largest size of a compressed photo, in KB. */
    private int compressImageSize = 600;

    private RxPermissions permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, so the permission checks need onCreate to have run.
        permissions = new RxPermissions(this);
    }

    protected abstract void onPhotoSelected(String filePath);

    protected void setCompressImageSize(int compressImageSize) {
        this.compressImageSize = compressImageSize;
    }


    /**
     * needCrop is kept for onActivityResult.
     */
    protected void showSelectPhotoDialog(boolean needCrop) {
        this.needCrop = needCrop;
        // The dialog closes itself on each choice.
        final SelectPhotoDialog photoDialog = new SelectPhotoDialog(this, new SelectPhotoDialog.SelectPhotoCallback() {
            @Override
            public void onTakePhotoClicked() {
                // A missing permission triggers a request and this tap does nothing; the user must
                // choose again once it is granted.
                if (hasCameraPermission() && hasStoragePermission()) {
                    takePhoto();
                }
            }

            @Override
            public void onPickPhotoClicked() {
                if (hasStoragePermission()) {
                    openGallery();
                }
            }

            @Override
            public void onCancel() {
            }
        });
        new com.lxj.xpopup.XPopup.Builder(this).asCustom(photoDialog).show();
    }

    protected final void openGallery() {
        // The name is IMG_ plus the current milliseconds, so a time of 12345 ms gives
        // IMG_12345.jpg.
        photoFileName = String.format("IMG_%d.jpg", System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PhotoPickUtils.openGallery(this, REQUEST_GALLERY);
        } else {
            PhotoPickUtils.openGallery(this, REQUEST_GALLERY_KITKAT);
        }
    }

    protected final void takePhoto() {
        photoFileName = String.format("IMG_%d.jpg", System.currentTimeMillis());
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Without mounted storage, no output Uri is given. The camera result branch also
            // requires mounted storage, so such a capture delivers nothing.
            if (isSdcardMounted()) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, HSAFileProviderUtils.getFileUri(this, getPhotoFile()));
            }
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            // Failures such as having no camera activity are only logged; onPhotoSelected is not
            // called.
            HSALogUtils.error(TAG3, e.getMessage(), e);
        }
    }

    private boolean isSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }


    private boolean hasStoragePermission() {
        boolean isGranted = permissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!isGranted) {
            // The request runs asynchronously with no result handler, so this returns the state
            // from before the request.
            permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe();
        }
        return isGranted;
    }

    private boolean hasCameraPermission() {
        boolean isGranted = permissions.isGranted(Manifest.permission.CAMERA);
        if (!isGranted) {
            permissions.request(Manifest.permission.CAMERA).subscribe();
        }
        return isGranted;
    }

    private File getPhotoFile() {
        return new File(Environment.getExternalStorageDirectory(), photoFileName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so the base class can deliver router results.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_GALLERY_KITKAT:
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    if (needCrop) {
                        // Crops to 200 by 200 into the photo file; the crop result comes back
                        // under REQUEST_CROP.
                        PhotoPickUtils.cropImage(this, data.getData(), getPhotoFile(), 200, 200, REQUEST_CROP);
                    } else {
                        compressImage(UriUtils.getPath(this, data.getData()));
                    }
                }
                break;

            case REQUEST_GALLERY:
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    String photoUrl = UriUtils.getPath(this, data.getData());
                    // A Uri that resolves to no path is ignored without a callback.
                    if (StringUtils.isNotEmpty(photoUrl)) {
                        if (needCrop) {
                            PhotoPickUtils.cropImageFile(this, new File(photoUrl), getPhotoFile(), 200, 200, REQUEST_CROP);
                        } else {
                            compressImage(photoUrl);
                        }
                    }
                }
                break;

            case REQUEST_CAMERA:

                if (resultCode == RESULT_OK && isSdcardMounted()) {
                    if (needCrop) {
                        // Source and destination are the same file, so the crop overwrites the
                        // captured photo.
                        PhotoPickUtils.cropImageFile(this, getPhotoFile(), getPhotoFile(), 200, 200, REQUEST_CROP);
                    } else {
                        compressImage(getPhotoFile().getPath());
                    }
                }

                break;

            case REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    // Cropped images are delivered without compression.
                    onPhotoSelected(getPhotoFile().getPath());
                }
                break;
        }
    }

    /**
     * Compresses at quality 100, capped at the KB limit in compressImageSize, which is 600 unless
     * a subclass changes it.
     */
    private void compressImage(String photoUrl) {
        //压缩图片
        HsaImageCompressor.with(SelectPhotoActivity.this)
                .load(photoUrl)
                .ignoreBy(0)
                .setCompressQuality(100)
                .setKeepExif(false)
                .isRawPic(false)
                .setMaxImageSize(compressImageSize)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onSuccess(File file) {
                        if (file != null) {
                            // Integer division gives whole KB; for example, 153600 bytes logs 150.
                            HSALogUtils.debug(TAG3, "压缩后尺寸：" + file.length() / 1024);
                            onPhotoSelected(file.getPath());
                        } else {
                            // Both a null result and an error deliver null, so onPhotoSelected
                            // must accept it.
                            onPhotoSelected(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onPhotoSelected(null);
                        e.printStackTrace();
                    }

                    @Override
                    public void onStart() {

                    }
                }).launch();
    }

}
