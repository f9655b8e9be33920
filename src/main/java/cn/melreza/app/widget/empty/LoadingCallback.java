/*
 * Provides the global loading page and plays an animated GIF in it, sizing the ImageView to the
 * GIF's own decoded dimensions before Glide starts the animation.
 */
package cn.melreza.app.widget.empty;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.melreza.app.base.R;

import com.bumptech.glide.Glide;
import com.kingja.loadsir.callback.Callback;

/**
 * 全局loading
 */
public class LoadingCallback extends Callback {
    @Override
    public int onCreateView() {
        return R.layout.m_base_layout_loading;
    }

    @Override
    public void onAttach(Context context, View view) {
        super.onAttach(context, view);
        ImageView animatedIv = view.findViewById(R.id.ivLoading);
        loadGifIntoView(animatedIv);
    }
    //在加载gif时通过options.OutHeight和options.OutWidth拿到图片的宽高，并根据这个长宽设置ImageView的长宽。这样图片会居中显示。

    public final void loadGifIntoView(ImageView imageView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Context context = imageView.getContext();
        // A bounds-only decode reads the size without allocating pixels; decodeResource applies
        // density scaling, so the width and height come out in device pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), R.drawable.loadinggif, options);
        int width  = options.outWidth;
        int height = options.outHeight;
        options.inJustDecodeBounds = false;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Fixed pixel sizes replace whatever the layout declared, so the view exactly fits the
        // image.
        layoutParams.width = width;
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);
        // Glide loads the same resource as an animated GIF into the resized view.
        Glide.with(context).asGif().load(R.drawable.loadinggif).into(imageView);
    }
}
