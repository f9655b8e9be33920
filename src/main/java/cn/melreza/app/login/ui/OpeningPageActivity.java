/*
 * Shows a full-screen opening image passed in as an extra, counts down a configured number of
 * seconds, then opens the home page and closes. injectMembers copies the bean's fields into this
 * activity; injectViews then reads them to load the image, show or hide the details button and
 * start the timer. A missing bean sends the user straight home. Every exit (the timer ending, a
 * skip tap, a details tap or a plain finish) passes through the navigated flag, so home is
 * launched once. A remote config switch chooses between a plain center-fit image and one rescaled
 * with a matrix to fill the screen height.
 */
package cn.melreza.app.login.ui;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.bean.LatestHomePageBean;
import cn.melreza.app.bean.ReimbursementBean;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.login.R;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.scheme.CommonRouter;
import cn.melreza.app.scheme.model.RouteData;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSATracker;
import cn.melreza.app.utils.UnitConfigDataManager;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonObject;
import com.mpaas.configservice.adapter.api.MPConfigService;

import java.util.HashMap;
import java.util.Map;

import splash.OpeningImageUtils;

import request.ReimbursementRequest;

import cn.melreza.app.glide.ImageLoader;

/**
 * 开屏页
 */
@RouterTarget(desc = "开屏页", match = "/openningPage", tag = "openningPage")
public class OpeningPageActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_SHOW_TIME = 3; // 默认展示时长
    public static final String EXTRA_BEAN_KEY = "EXTRA_BEAN"; //开屏页图片实体
    public TextView countDownView;// 倒计时 按钮
    public ImageView openingImage;// 开屏图
    public TextView detailsTextView;
    public ImageView detailsIconView;
    public View detailsButton;
    public String picUrl;
    public String padUrl;   //图片路径
    public String jumpUrl;   // 跳转链接
    /**
     * Seconds, replaced by the bean's value. startCountDown multiplies it by 1000, so 0 makes the
     * timer finish at once and go home 200 ms later.
     */
    public int showTime = DEFAULT_SHOW_TIME;
    public String versionName;
    public int checkLevel;
    /**
     * URL that is actually loaded, picked by OpeningImageUtils from the bean. isGifImage also
     * tests this URL.
     */
    public String extImgUrl;// 最终显示图片
    /**
     * Set by gotoHome just before it routes. finish() reads it to avoid opening home a second
     * time.
     */
    public boolean navigated = false;
    /**
     * Kept so cancelCountDown can stop it from gotoHome and onDestroy.
     */
    public CountDownTimer countDownTimer;
    public final String logTag = "OpeningPageActivity";
    public UserService userService;

    public OpeningPageActivity() {
        // The service may be absent, so injectViews checks for null before using it.
        userService = Router.getService("PersonalModule", "userService", UserService.class);
    }

    @Override
    public boolean isContentBehindStatusBar() {
        return true;
    }

    @Override
    public void injectMembers() {
        super.injectMembers();
        // Without a bean there is nothing to show, so the page goes home at once and leaves every
        // field at its default.
        LatestHomePageBean bean = bindExtra(EXTRA_BEAN_KEY, true, null);
        if (bean == null) {
            HSALogUtils.i(logTag, "OpenningPageBean is null");
            gotoHome();
            return;
        }
        picUrl = bean.getPicUrl();
        padUrl = bean.getPadUrl();
        jumpUrl = bean.getJumpUrl();
        showTime = bean.getShowTime();
        versionName = bean.getName();
        checkLevel = bean.getCheckLevel();
        extImgUrl = OpeningImageUtils.getImageUrl(this, bean);
        HSALogUtils.i(logTag, "extImgUrl: " + extImgUrl + " ##  picImgUrl: " + picUrl
                + "  ##   padImgUrl: " + padUrl + "  ##   jumpUrl: " + jumpUrl + "  ##  ver: " + versionName
                + " ##  extTime: " + showTime);
    }

    @Override
    public void injectViews() {
        super.injectViews();
        countDownView = bindView(R.id.tvCountDown);
        countDownView.setOnClickListener(this);
        //开屏页面点击上报
        HSATracker.bindClick(countDownView, "a4774.b137080.c445121.d642379");
        openingImage = bindView(R.id.ivOpenning);
        openingImage.setOnClickListener(this);
        detailsTextView = bindView(R.id.detailsText);
        detailsIconView = bindView(R.id.detailsIcon);
        detailsButton = bindView(R.id.detailsButton);
        detailsButton.setOnClickListener(this);
        //详情按钮埋点
        if (!TextUtils.isEmpty(versionName)) {
            Map<String, String> map = new HashMap<>();
            map.put("content", versionName);
            HSATracker.bindView(detailsButton, "a4774.b137080.c445121.d642378", map);
        }
        // Reimbursement data is prefetched only for logged-in users. A success is stored in
        // UnitConfigDataManager, and no failure handler is overridden here.
        if (userService != null && userService.isLoggedIn()) {
            new ReimbursementRequest().schedule(this, new ApiCallback<ReimbursementBean>() {
                @Override
                public void onSuccess(JsonObject rawResponse, ReimbursementBean reimbursementBean) {
                    UnitConfigDataManager.getInstance().setReimbursementBean(reimbursementBean);
                }
            });
        }
        // The config value is compared to "true" ignoring case. A null or any other value takes
        // the second branch, which rescales the image after it loads.
        if ("true".equalsIgnoreCase(MPConfigService.getConfig("isNewOpenPage"))) {
            // GIF URLs go through asGif so the drawable animates instead of showing one frame.
            if (isGifImage()) {
                ImageLoader.with(this).asGif()
                        .load(extImgUrl)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(openingImage);
            } else {
                ImageLoader.with(this)
                        .load(extImgUrl)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(openingImage);
            }
        } else {
            if (isGifImage()) {
                ImageLoader.with(this).asGif()
                        .load(extImgUrl)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                // Returning false leaves failure handling to Glide's default
                                // behaviour.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable gifDrawable, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                // The matrix is applied on the UI thread because it changes the
                                // ImageView.
                                OpeningPageActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        fitImageToScreen(openingImage, gifDrawable);
                                    }
                                });
                                // Returning false lets Glide still put the drawable into
                                // openingImage. The matrix posted above then overrides the
                                // fitCenter layout.
                                return false;
                            }
                        }).into(openingImage);
            } else {
                ImageLoader.with(this)
                        .load(extImgUrl)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                OpeningPageActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        fitImageToScreen(openingImage, drawable);
                                    }
                                });
                                return false;
                            }
                        }).into(openingImage);
            }
        }
        // The details controls appear only with a jump link, matching the check in openDetails.
        if (!TextUtils.isEmpty(jumpUrl)) {
            detailsTextView.setVisibility(View.VISIBLE);
            detailsIconView.setVisibility(View.VISIBLE);
            detailsButton.setVisibility(View.VISIBLE);
        } else {
            detailsTextView.setVisibility(View.GONE);
            detailsIconView.setVisibility(View.GONE);
            detailsButton.setVisibility(View.GONE);
        }
        // Started after the views are bound, because onTick writes to countDownView.
        startCountDown();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_login_activity_opening_page);
    }

    /**
     * 兼容全面屏
     */
    public static int getRealScreenHeight(Activity context) {
        // On API 30 and later the window bounds are used. Older versions read the display's real
        // metrics, which include the system bars, so the full screen height is returned on devices
        // without bezels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowManager windowManager = context.getWindowManager();
            WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            return bounds.height();
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            return displayMetrics.heightPixels;
        }
    }

    /**
     * 兼容全面屏
     */
    public static int getRealScreenWidth(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowManager windowManager = context.getWindowManager();
            WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            return bounds.width();
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            return displayMetrics.widthPixels;
        }
    }

    /**
     * Scales the image so its height equals the screen height while keeping its aspect ratio, then
     * centers it horizontally. For example, a 1080x2400 screen and a 750x1334 image give a scale
     * of about 1.799 and a scaled width of about 1349, so the image shifts by about -135 px and
     * loses that much on each side.
     */
    public final void fitImageToScreen(ImageView imageView, Drawable drawable) {
        try {
            int screenWidth = getRealScreenWidth(this);
            int screenHeight = getRealScreenHeight(this);
            int imageWidth = drawable.getIntrinsicWidth();
            int imageHeight = drawable.getIntrinsicHeight();
            // A zero dimension would give an infinite or zero scale, so the image keeps Glide's
            // fitCenter layout instead.
            if (screenWidth == 0 || screenHeight == 0 || imageWidth == 0 || imageHeight == 0) {
                return;
            }
            Matrix matrix = new Matrix();
            float scale = (float) screenHeight / (float) imageHeight;
            matrix.setScale(scale, scale);
            matrix.postTranslate((screenWidth - imageWidth * scale) / 2f, 0);
            // MATRIX scale type is needed, or the ImageView ignores setImageMatrix.
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setImageMatrix(matrix);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs at most once. The timer is cancelled first so its onFinish cannot navigate again, and
     * navigated is set before finish() so the overridden finish does not reopen home.
     */
    private void gotoHome() {
        if (navigated) {
            return;
        }
        try {
            cancelCountDown();
            HSALogUtils.i(logTag, "gotoHome");
            navigated = true;
            Router.open(this, "native://home/home");
            finish();
        } catch (Throwable t) {
            HSALogUtils.e(logTag, "gotoHome", t);
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        // The total is showTime seconds, with one tick per second. With showTime 3 the first tick
        // comes at about 2999 ms and shows "跳过 3s" (2999/1000 + 1). The +1 keeps the label from
        // ever reading 0s.
        countDownTimer = new CountDownTimer(showTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countDownView.setText("跳过 " + (millisUntilFinished / 1000 + 1) + "s");
            }

            @Override
            public void onFinish() {
                // Waits 200 ms after the timer ends before calling gotoHome. The no-argument
                // Handler uses the looper of the thread running the timer callbacks.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gotoHome();
                    }
                }, 200);

            }
        };
        countDownTimer.start();
    }

    /**
     * 取消倒计时
     */
    public final void cancelCountDown() {
        // Null when startCountDown never ran, for example when the bean was missing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Opens home and finishes this page first. After 80 ms on the main looper it routes to the
     * jump link with the bean's checkLevel, so the link's page is launched after home.
     */
    public final void openDetails() {
        if (!TextUtils.isEmpty(jumpUrl)) {
            gotoHome();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RouteData routeData = RouteData.builder("OpeningPageActivity", jumpUrl).checkLevel(checkLevel).build();
                    CommonRouter.getInstance().execute(OpeningPageActivity.this, routeData);
                }
            }, 80);
        }
    }

    /**
     * 是否是GIF图
     */
    public final boolean isGifImage() {
        return OpeningImageUtils.isGif(extImgUrl);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The opening image also sends clicks here, but its id matches neither branch, so a tap on
        // it does nothing.
        if (viewId == R.id.tvCountDown) {
            gotoHome();
        } else if (viewId == R.id.detailsButton) {
            openDetails();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the page can only be left through the timer, skip or details.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // A finish that did not come from gotoHome still opens home, so closing this page never
        // leaves the user without it.
        if (!navigated) {
            Router.open(this, "native://home/home");
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        // Stops the timer so a destroyed activity does not keep ticking or reach onFinish.
        cancelCountDown();
        super.onDestroy();
    }

    @Override
    public String getSpmId() {
        return "a4774.b137080";
    }

    @Override
    public int[] getCustomFinishAnimator() {
        return null;
    }

}
