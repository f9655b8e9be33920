/*
 * Shows one image in a centered popup that may grow to the whole app window, and closes when the
 * image is tapped. The constructors choose the source: a drawable resource, a file path, or a
 * Base64 string; onCreate decodes and shows it.
 */
package cn.melreza.app.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import cn.melreza.app.base.R;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

/**
 * 显示ImageView的Dialog
 */
public class ImagePreviewDialog extends CenterPopupView implements View.OnClickListener {
    public ImageView previewImage;
    @DrawableRes
    public int imageResId;
    /**
     * Holds a file path or a Base64 string, depending on useBase64.
     */
    public String imageSource;
    public boolean useResource;
    public boolean useBase64;


    public ImagePreviewDialog(Context context, @DrawableRes int resId) {
        super(context);
        this.imageResId = resId;
        useResource = true;
        useBase64 = false;
    }

    public ImagePreviewDialog(Context context, String path) {
        this(context, path, false);
    }

    public ImagePreviewDialog(Context context, String base64Str, boolean isBase64) {
        super(context);
        this.imageSource = base64Str;
        useResource = false;
        useBase64 = isBase64;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.m_base_dialog_image_preview;
    }

    @Override
    public int getMaxHeight() {
        // The maximum size is the full app height and width, so the image, forced to MATCH_PARENT
        // below, can fill the window.
        return XPopupUtils.getAppHeight(getContext());
    }

    @Override
    public int getMaxWidth() {
        return XPopupUtils.getAppWidth(getContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        previewImage = findViewById(R.id.ivPreview);
        ViewGroup.LayoutParams layoutParams = previewImage.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        previewImage.setLayoutParams(layoutParams);
        previewImage.setOnClickListener(this);
        // Base64 is checked first, then the resource, and anything else is treated as a file path;
        // the path constructor passes false, so it always reaches the last branch.
        if (useBase64) {
            // NO_WRAP decoding; if the bytes are not a valid image, decodeByteArray returns null
            // and the view shows no bitmap.
            byte[] bytes = Base64.decode(imageSource, Base64.NO_WRAP);
            previewImage.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } else if (useResource) {
            previewImage.setImageResource(imageResId);
        } else {
            // decodeFile returns null for a missing or unreadable file, leaving the view without a
            // bitmap.
            previewImage.setImageBitmap(BitmapFactory.decodeFile(imageSource));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivPreview) {
            dismiss();
        }
    }
}
