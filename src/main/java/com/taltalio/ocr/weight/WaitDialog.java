/*
 * A cancelable loading dialog that shows an animated image centered over a dimmed window with a
 * transparent background. BaseDialog supplies the view from onCreateView and calls setUiBeforeShow
 * before display. setUiBeforeShow sizes the image view to the loading drawable's decoded bounds,
 * then has Glide play it.
 */
package com.taltalio.ocr.weight;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taltalio.ocr.R;

public class WaitDialog extends BaseDialog {

    public WaitDialog(Context context) {
        super(context);
    }

    public WaitDialog(Context context, boolean needInitWidth) {
        super(context, needInitWidth);
    }

    @Override
    public View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.ocrpay_dialog_wait, null);
    }

    @Override
    public void setUiBeforeShow() {
        setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        GradientDrawable dialogColor = new GradientDrawable();
        // A fully transparent color, so only the inflated layout is drawn and the window frame
        // stays invisible.
        dialogColor.setColor(Color.parseColor("#00000000"));
        getWindow().setBackgroundDrawable(dialogColor);
        getWindow().setGravity(Gravity.CENTER);
        if (Build.VERSION.SDK_INT >= 14)
            getWindow().setDimAmount(0.5f);
        ImageView imageView = (ImageView) findViewById(R.id.ivLoading);
        loadGifIntoTarget(imageView);
        widthScale(0);
    }

    public static void loadGifIntoTarget (ImageView target) {
        final Context context = target.getContext();
        // Get the GIF's width and height (decodes only the bounds)
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only outWidth and outHeight, without allocating the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), R.drawable.ocr_loading, options);

        int width = options.outWidth;
        int height = options.outHeight;
        options.inJustDecodeBounds = false;
        // Resize the target view to match the exact size of the GIF
        ViewGroup.LayoutParams lparams = target.getLayoutParams();
        // The view takes the drawable's decoded size, so a resource decoding to 120 by 120 gives
        // 120 by 120 layout params and Glide neither stretches nor crops it.
        lparams.width = width;
        lparams.height = height;
        target.setLayoutParams(lparams);
        // Load the GIF
        Glide.with(context).load(R.drawable.ocr_loading).into(target);
    }
}
