/*
 * Builds a loading view from a layout and plays the loading GIF in its image view through Glide.
 * Before loading, it reads the drawable's pixel size with a bounds-only decode and sets the image
 * view's layout size to match.
 */
package cn.melreza.app.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.melreza.app.base.R;

import com.bumptech.glide.Glide;

public class LoadingView {

	public static View inflate(Context context) {
		View view = View.inflate(context, R.layout.m_base_layout_loading, null);
		ImageView ivLoading = view.findViewById(R.id.ivLoading);
		loadGifIntoTarget(ivLoading);
		return view;
	}

	public static void loadGifIntoTarget(ImageView target) {
		Context context = target.getContext();
		//重置大小
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds true, decodeResource fills outWidth and outHeight without
		// allocating the bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), R.drawable.loading, options);
		//获取当前图片的尺寸
		int width = options.outWidth;
		int height = options.outHeight;
		options.inJustDecodeBounds = false;
		//重置imageview的大小
		ViewGroup.LayoutParams params = target.getLayoutParams();
		params.width = width;
		params.height = height;
		target.setLayoutParams(params);
		Glide.with(context)
				.asGif()
				.load(R.drawable.loading)
				.into(target);
	}
}
