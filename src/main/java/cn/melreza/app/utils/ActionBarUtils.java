/*
 * Builds and updates a custom support action bar with a left home button, a centered title and a
 * right next-step button. wrapCustomActionBarAll inflates the layout, fills each side from a text
 * and a drawable, wires clicks and installs the view. The Left, Right, Center and Cancel variants
 * all forward to it, as do the aliases setup, setupActionBar, initActionBar and the five-argument
 * init. The update methods look up views inside the custom view it installed, so they only take
 * effect after it has run. Every method works on the activity's getSupportActionBar(), and the
 * methods that touch views catch and log their own exceptions.
 */
package cn.melreza.app.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.melreza.app.base.R;

/**
 * 自定义顶部栏辅助类
 *
 */

public class ActionBarUtils {

	private static final String TAG = "ActionBarUtils";
	/**
	 * 隐藏顶部栏
	 *
	 * @param context
	 */
	public static void hideActionBar(Activity context) {
		// Only an AppCompatActivity has a support action bar; any other activity is left
		// unchanged.
		if (context instanceof AppCompatActivity) {
			ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
			if (actionBar != null) {
				actionBar.hide();
			}
		}
	}

	/**
	 * For pages that draw their own title layout: the action bar is hidden.
	 */
	public static void init(Activity context) {
		// This one-argument init hides the bar; the five-argument init below builds a custom one
		// instead.
		hideActionBar(context);
	}

	/**
	 * 隐藏自定义顶部栏
	 *
	 * @param actionBar
	 */
	public static void hideCustomActionBar(ActionBar actionBar) {
		// Accepts null. The update methods below instead fetch the bar from the activity
		// themselves.
		if (actionBar == null) {
			return;
		}
		actionBar.hide();
	}

	/**
	 * 更新自定义顶部栏中标题的内容
	 *
	 * @param context
	 * @param title
	 * @param colorId
	 */
	public static void updateCustomActionBarTitle(Activity context, CharSequence title, int colorId) {
		try {
			// A non-AppCompatActivity makes this cast throw; the catch below logs it, so the call
			// does nothing.
			ActionBar actionBar = ((AppCompatActivity)context).getSupportActionBar();
			if (actionBar == null) {
				return;
			}
			// Null until wrapCustomActionBarAll has installed a custom view. The exception that
			// follows is caught and logged, so calling this first has no effect.
			View view = actionBar.getCustomView();
			TextView actionbar_title = view.findViewById(R.id.actionbar_title_layout);
			actionbar_title.setText(title);
			// colorId is a color resource id resolved here, not an ARGB value.
			actionbar_title.setTextColor(context.getResources().getColor(colorId));
		}catch (Exception e){
			HSALogUtils.HSALogException(TAG,e.getMessage(), e);
		}
	}

	/**
	 * 更新自定义顶部栏的可见性
	 *
	 * @param context
	 */
	public static void updateCustomActionBarVisible(Activity context,boolean visible) {
		try {
			ActionBar actionBar = ((AppCompatActivity)context).getSupportActionBar();
			if (actionBar == null) {
				return;
			}

			if(visible){
				// GONE hides the whole custom view, including both buttons, while the bar itself
				// stays shown.
				actionBar.getCustomView().setVisibility(View.VISIBLE);
			}else{
				actionBar.getCustomView().setVisibility(View.GONE);
			}
		}catch (Exception e){
			HSALogUtils.HSALogException(TAG,e.getMessage(), e);
		}
	}

	/**
	 * 更新自定义顶部栏下一步按钮的文字颜色
	 *
	 * @param context
	 * @param actionBar
	 * @param colorId
	 */
	public static void updateNextBtnColor(Activity context, ActionBar actionBar, int colorId) {
		try {
			ActionBar supportActionBar  = ((AppCompatActivity)context).getSupportActionBar();
			if (supportActionBar == null) {
				return;
			}

			// Recolors only the right-hand text; an icon on that side is untouched.
			TextView tvNextStep = supportActionBar.getCustomView().findViewById(R.id.tv_next_step);
			tvNextStep.setTextColor(context.getResources().getColor(colorId));
		}catch (Exception e){
			HSALogUtils.HSALogException(TAG,e.getMessage(), e);
		}
	}

	/**
	 * 更新自定义顶部栏标题文字
	 *
	 * @param title
	 */
	public static void updateCustomActionBarTitle(Activity context, String title) {
		try {
			ActionBar actionBar = ((AppCompatActivity)context).getSupportActionBar();
			if (actionBar == null) {
				return;
			}
			View view = actionBar.getCustomView();
			TextView actionbar_title = view.findViewById(R.id.actionbar_title_layout);
			// Same lookup as the three-argument version, but the current text color is kept.
			actionbar_title.setText(title);
		}catch (Exception e){
			HSALogUtils.HSALogException(TAG,e.getMessage(), e);
		}
	}

	/**
	 * 将顶部栏中间显示的标题item内容，直接放在自定义布局里设置
	 *
	 * @param context 当前上下文
	 * @param actionBar 顶部栏
	 * @param actionbarHome 左侧返回按钮的字符串
	 * @param actionbarHomeDrawable 左侧返回按钮的字符串按钮的背景图，这个一般自己设置透明色，或者直接设置null
	 * @param actionbarTitle 中间标题的内容
	 * @param actionbarNextStep 右侧下一步按钮的字符串
	 * @param actionbarNextStepDrawable 右侧下一步按钮的字符串背景图片,这个一般自己设置透明色，或者直接设置null
	 */
	public static void wrapCustomActionBarAll(Activity context, ActionBar actionBar, String actionbarHome, Drawable actionbarHomeDrawable, CharSequence actionbarTitle,
											  String actionbarNextStep, Drawable actionbarNextStepDrawable) {
		try{
			ActionBar supportActionBar  = ((AppCompatActivity)context).getSupportActionBar();
			if (supportActionBar == null) {
				return;
			}
			LayoutInflater mInflater = context.getLayoutInflater();
			// A new view is inflated on every call and replaces the old one at setCustomView, so
			// earlier changes made through the update methods are lost.
			final View mCustomView = mInflater.inflate(R.layout.actionbar_custom_view, null);
			final RelativeLayout actionbarHomeLayout = mCustomView.findViewById(R.id.actionbar_home_btn);
			final ImageView actionbarHomeView = mCustomView.findViewById(R.id.iv_home_btn);
			final TextView actionbarHomeName = mCustomView.findViewById(R.id.tv_home_btn);

			final RelativeLayout actionbarNextStepLayout = mCustomView.findViewById(R.id.actionbar_next_step);
			final ImageView actionbarNextStepView = mCustomView.findViewById(R.id.iv_next_step);
			final TextView actionbarNextStepName = mCustomView.findViewById(R.id.tv_next_step);


			final TextView actionbarTitleLayout = mCustomView.findViewById(R.id.actionbar_title_layout);
			// A side counts as present if it has an icon, text or both.
			boolean hasBackBtn = false;
			boolean hasNextBtn = false;
			// 设置返回文字信息
			if (actionbarHomeDrawable != null) {
				actionbarHomeView.setVisibility(View.VISIBLE);
				actionbarHomeView.setImageDrawable(actionbarHomeDrawable);
				hasBackBtn = true;
			} else {
				// INVISIBLE rather than GONE keeps the icon's space in the layout.
				actionbarHomeView.setVisibility(View.INVISIBLE);
			}
			// The content description is set even when the icon is hidden.
			actionbarHomeView.setContentDescription(context.getResources().getString(R.string.string_talk_back));
			if(HSAStringUtils.isNotNull(actionbarHome)) {
				actionbarHomeName.setVisibility(View.VISIBLE);
				actionbarHomeName.setText(actionbarHome);
				hasBackBtn = true;
			}else {
				actionbarHomeName.setVisibility(View.INVISIBLE);
			}
			// With neither icon nor text, the listener is cleared so the empty slot ignores taps.
			// Otherwise it is set only if the activity implements View.OnClickListener, which then
			// receives the RelativeLayout with id actionbar_home_btn.
			if (!hasBackBtn) {
				actionbarHomeLayout.setOnClickListener(null);
			} else {
				if(context instanceof View.OnClickListener){
					actionbarHomeLayout.setOnClickListener((View.OnClickListener) context);
				}
			}

			//设置下一步内容
			if (actionbarNextStepDrawable != null) {
				actionbarNextStepView.setVisibility(View.VISIBLE);
				actionbarNextStepView.setImageDrawable(actionbarNextStepDrawable);
				hasNextBtn = true;
			} else {
				actionbarNextStepView.setVisibility(View.INVISIBLE);
			}
			if(HSAStringUtils.isNotNull(actionbarNextStep)) {
				actionbarNextStepName.setVisibility(View.VISIBLE);
				actionbarNextStepName.setText(actionbarNextStep);
				hasNextBtn = true;
			}else {
				actionbarNextStepName.setVisibility(View.INVISIBLE);
			}

			// Same rule as the left side; the activity receives the layout with id
			// actionbar_next_step.
			if (!hasNextBtn) {
				actionbarNextStepLayout.setOnClickListener(null);
			} else {
				if(context instanceof View.OnClickListener){
					actionbarNextStepLayout.setOnClickListener((View.OnClickListener) context);
				}
			}

			//设置Title内容
			actionbarTitleLayout.setText(actionbarTitle);
			// Posted so it runs after layout, when measured widths exist. Both sides of the title
			// get the larger of the two button widths, so the text stays centered: home 120 px and
			// next 80 px gives padding of 120 on left and right.
			actionbarTitleLayout.post(new Runnable() {
				@Override
				public void run() {
					int width = actionbarHomeLayout.getMeasuredWidth();
					if (actionbarNextStepLayout.getMeasuredWidth() > width) {
						width = actionbarNextStepLayout.getMeasuredWidth();
					}
					actionbarTitleLayout.setPadding(width, 0, width, 0);
				}
			});
			// show() runs first in case the bar was hidden, for example by hideActionBar. Then the
			// default home and title are turned off and the custom view is turned on.
			supportActionBar.show();
			supportActionBar.setDisplayShowHomeEnabled(false);
			supportActionBar.setCustomView(mCustomView);
			supportActionBar.setDisplayShowTitleEnabled(false);
			supportActionBar.setDisplayShowCustomEnabled(true);

		}catch (Exception e){
			HSALogUtils.HSALogException(TAG,e.getMessage(), e);
		}
	}

	/**
	 * 将顶部栏中间显示的标题item内容，直接放在自定义布局里设置
	 * @param context 当前上下文
	 * @param actionBar 顶部栏
	 * @param actionbarHome 左侧返回按钮的字符串
	 * @param actionbarHomeDrawable 左侧返回按钮的字符串按钮的背景图，这个一般自己设置透明色，或者直接设置null
	 * @param actionbarTitle 中间标题的内容
	 * @param actionbarNextStep 右侧下一步按钮的字符串
	 * @param actionbarNextStepDrawable 右侧下一步按钮的字符串背景图片,这个一般自己设置透明色，或者直接设置null
	 */
	public static void wrapCustomActionBarCenter(Activity context, ActionBar actionBar, String actionbarHome,
												 Drawable actionbarHomeDrawable, CharSequence actionbarTitle, String actionbarNextStep,
												 Drawable actionbarNextStepDrawable) {
		// Forwards every argument unchanged to wrapCustomActionBarAll.
		wrapCustomActionBarAll(context, actionBar, actionbarHome, actionbarHomeDrawable, actionbarTitle, actionbarNextStep, actionbarNextStepDrawable);
	}

	/**
	 * 将顶部栏中间显示的标题item内容，放在自定义布局里左边的内容设置上面
	 * @param context 当前上下文
	 * @param actionBar 顶部栏
	 * @param actionbarHome  左侧返回按钮的字符串
	 * @param actionbarHomeRes 左侧返回按钮的字符串按钮的背景图资源id
	 * @param actionbarTitle 中间标题的内容
	 */
	public static void wrapCustomActionBarLeft(Activity context, ActionBar actionBar, String actionbarHome, int actionbarHomeRes, CharSequence actionbarTitle) {

		// The resource lookup is outside any try, so an invalid id throws to the caller instead of
		// being logged.
		Drawable actionbarHomeDrawable = ContextCompat.getDrawable(context, actionbarHomeRes);
		wrapCustomActionBarLeft(context, actionBar, actionbarHome, actionbarHomeDrawable, actionbarTitle);
	}

	/**
	 * Other names under which pages call wrapCustomActionBarLeft(context, actionBar, home, homeRes, title).
	 */
	public static void setup(Activity context, ActionBar actionBar, String actionbarHome, int actionbarHomeRes, CharSequence actionbarTitle) {
		// Each of these aliases passes its arguments straight to the drawable-resource
		// wrapCustomActionBarLeft.
		wrapCustomActionBarLeft(context, actionBar, actionbarHome, actionbarHomeRes, actionbarTitle);
	}

	public static void setupActionBar(Activity context, ActionBar actionBar, String actionbarHome, int actionbarHomeRes, CharSequence actionbarTitle) {
		wrapCustomActionBarLeft(context, actionBar, actionbarHome, actionbarHomeRes, actionbarTitle);
	}

	public static void init(Activity context, ActionBar actionBar, String actionbarHome, int actionbarHomeRes, CharSequence actionbarTitle) {
		wrapCustomActionBarLeft(context, actionBar, actionbarHome, actionbarHomeRes, actionbarTitle);
	}

	public static void initActionBar(Activity context, ActionBar actionBar, String actionbarHome, int actionbarHomeRes, CharSequence actionbarTitle) {
		wrapCustomActionBarLeft(context, actionBar, actionbarHome, actionbarHomeRes, actionbarTitle);
	}

	/**
	 * 将顶部栏中间显示的标题item内容，放在自定义布局里右边的内容设置上面
	 * @param context 当前上下文
	 * @param actionBar 顶部栏
	 * @param actionbarTitle 中间标题的内容
	 * @param actionbarNextStep 右侧下一步按钮的字符串
	 * @param actionbarNextStepRes 右侧下一步按钮的字符串背景图片资源id
	 */
	public static void wrapCustomActionBarRight(Activity context, ActionBar actionBar, CharSequence actionbarTitle, String actionbarNextStep, int actionbarNextStepRes) {
		// As on the left side, an invalid resource id throws to the caller.
		Drawable actionbarNextStepDrawable = ContextCompat.getDrawable(context, actionbarNextStepRes);
		wrapCustomActionBarRight(context, actionBar, actionbarTitle, actionbarNextStep, actionbarNextStepDrawable);
	}

	/**
	 * 将顶部栏中间显示的标题item内容，放在自定义布局里右边的内容设置上面（通常用第二步取消弹窗页面）
	 *
	 * @param context
	 * @param actionBar
	 * @param actionbarTitle
	 * @param actionbarNextStep
	 */
	public static ActionBar wrapCustomActionBarRightCancle(Activity context, ActionBar actionBar, CharSequence actionbarTitle, String actionbarNextStep) {
		// Builds a text-only right button with no left side, then sets its color. The color must
		// come after the build, because the build inflates a fresh view.
		wrapCustomActionBarAll(context, actionBar, null, null, actionbarTitle, actionbarNextStep, null);
		updateNextBtnColor(context, actionBar, R.color.color_606266);
		// Returns the argument passed in, not the activity's support action bar.
		return actionBar;
	}


	/**
	 * 将顶部栏中间显示的标题item内容，放在自定义布局里左边的内容设置上面
	 * @param context 当前上下文
	 * @param actionBar 顶部栏
	 * @param actionbarHome  左侧返回按钮的字符串
	 * @param actionbarHomeRes 左侧返回按钮的字符串按钮的背景图资源id
	 * @param actionbarTitle 中间标题的内容
	 */
	public static void wrapCustomActionBarLeft(Activity context, ActionBar actionBar, String actionbarHome, int actionbarHomeRes, CharSequence actionbarTitle, int titleColor) {

		Drawable actionbarHomeDrawable = ContextCompat.getDrawable(context, actionbarHomeRes);
		wrapCustomActionBarLeft(context, actionBar, actionbarHome, actionbarHomeDrawable, actionbarTitle);
		// The color is applied after building, since building sets only the text; the title text
		// is set a second time here.
		updateCustomActionBarTitle(context, actionbarTitle, titleColor);
	}

	/**
	 * 将顶部栏中间显示的标题item内容，放在自定义布局里右边的内容设置上面
	 * @param context 当前上下文
	 * @param actionBar 顶部栏
	 * @param actionbarTitle 中间标题的内容
	 * @param actionbarNextStep 右侧下一步按钮的字符串
	 * @param actionbarNextStepDrawable 右侧下一步按钮的字符串背景图片,这个一般自己设置透明色，或者直接设置null
	 */
	public static void wrapCustomActionBarRight(Activity context, ActionBar actionBar, CharSequence actionbarTitle, String actionbarNextStep, Drawable actionbarNextStepDrawable) {
		// Passes no left icon or text, so only the title and the right button are filled.
		wrapCustomActionBarAll(context, actionBar, null, null, actionbarTitle, actionbarNextStep, actionbarNextStepDrawable);
	}

	/**
	 * 将顶部栏中间显示的标题item内容，放在自定义布局里左边的内容设置上面
	 * @param context 当前上下文
	 * @param actionBar 顶部栏
	 * @param actionbarHome 左侧返回按钮的字符串
	 * @param actionbarHomeDrawable 左侧返回按钮的字符串按钮的背景图，这个一般自己设置透明色，或者直接设置null
	 * @param actionbarTitle 中间标题的内容
	 */
	public static void wrapCustomActionBarLeft(Activity context, ActionBar actionBar, String actionbarHome, Drawable actionbarHomeDrawable, CharSequence actionbarTitle) {
		// Passes empty text and no drawable for the right side, so only the home button and the
		// title are filled.
		wrapCustomActionBarAll(context, actionBar, actionbarHome, actionbarHomeDrawable, actionbarTitle, "", null);
	}

}
