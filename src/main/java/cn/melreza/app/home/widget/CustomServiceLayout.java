/*
 * Shows a floating customer-service icon whose configuration item is looked up on a background
 * pool thread through ModuleUtils. When the lookup finishes, the result is posted back to the main
 * thread. There the icon, and optionally a one-shot animated bubble, are shown, or the whole
 * widget is hidden. The StatusListener is then told whether an item was found. withModule or
 * withModuleAndListener starts the load, so the bubble flag and any listener must be set before
 * the posted updateView and status callbacks run. Clicking the icon opens the configured item
 * through ModuleUtils.
 */
package cn.melreza.app.home.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import cn.melreza.app.common.ThreadPoolManager;
import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSATracker;
import cn.melreza.app.utils.ModuleUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import display.DisplayUtils;
import imageloader.ImageLoader;

public class CustomServiceLayout extends LinearLayout {

    public static final String TAG = "CustomServiceLayout";

    public Context context;
    public ImageView iconView, bubbleView;

    public String moduleKey, moduleSubKey, moduleExtra;
    public NewModuleBean.Item moduleItem;
    public StatusListener statusListener;
    /**
     * Read only inside updateView and never triggers a refresh itself, so setBubbleEnabled must be
     * called before the posted update runs or it has no effect on this load.
     */
    public boolean bubbleEnabled;

    /**
     * Becomes true only after the bubble GIF finishes its single loop; every later updateView then
     * hides the bubble instead of replaying it.
     */
    public boolean bubbleShown = false;

    /**
     * The no-argument Handler binds to the looper of the constructing thread, normally the main
     * thread, which is where results from the pool thread are sent.
     */
    public Handler mainHandler = new Handler();

    public CustomServiceLayout(Context context) {
        super(context);
        initView(context);
    }

    public CustomServiceLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomServiceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CustomServiceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        // Inflating with a null parent means the root's XML layout_* attributes are not applied;
        // addView then gives it default LinearLayout params.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_custom_service, null);
        iconView = root.findViewById(R.id.iv_custom);
        bubbleView = root.findViewById(R.id.iv_custom_bubble);
        addView(root);
        setGravity(Gravity.RIGHT);
        bindClickListener();
    }

    /**
     * Non-Activity contexts are treated as alive, so updateView still proceeds for them.
     */
    public final boolean isActivityAlive() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    public final boolean hasModuleItem() {
        return moduleItem != null;
    }

    public final void postStatus(final boolean status) {
        mainHandler.post(() -> dispatchStatus(status));
    }

    public final void dispatchStatus(boolean status) {
        if (statusListener != null) {
            statusListener.onStatus(status);
        }
    }

    /**
     * Runs on a pool thread. The view update and the status are posted in that order, so the
     * listener hears the result after the views have changed.
     */
    public final void loadModuleItem() {
        moduleItem = ModuleUtils.getEnableItemByModuleSubKey(moduleKey, moduleSubKey, moduleExtra);
        HSALogUtils.d(TAG, moduleItem == null ? "没有获取到配置" + moduleKey + " , " + moduleSubKey + "  , " + moduleExtra : "配置是" + moduleItem.toString());
        mainHandler.post(() -> updateView());
        postStatus(hasModuleItem());
    }

    /**
     * Casts context to Activity, so a click with any other kind of context throws
     * ClassCastException.
     */
    public final void onIconClick(View view) {
        ModuleUtils.openActivityWithBiz((Activity) context, moduleItem, "home");
    }

    /**
     * If the pool refuses the task, the listener still gets false on the main thread and the views
     * keep their inflated state.
     */
    public final void startLoad() {
        try {
            ThreadPoolManager.getInstance().execute(() -> loadModuleItem());
        } catch (Exception e) {
            HSALogUtils.e(TAG, e.getMessage());
            postStatus(false);
        }
    }

    // All visible children are stacked at the top-left corner.
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int N = getChildCount();
        for (int i = 0; i < N; i++) {
            View child = getChildAt(i);
            if (child != null && child.getVisibility() != GONE) {
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                // Uses the sizes from onMeasure and ignores l, t, padding and gravity.
                child.layout(0, 0, w, h);
            }
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The widget is as large as its biggest child in each axis; children 40x40 and 120x60 give
        // 120x60 before the spec is applied. Unlike onLayout, GONE children are measured and
        // counted here.
        int maxWidth = 0;
        int maxHeight = 0;
        final int N = getChildCount();
        for (int i = 0; i < N; i++) {
            View child = getChildAt(i);

            if (child == null) {
                continue;
            }

            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            maxWidth = Math.max(child.getMeasuredWidth(), maxWidth);
            maxHeight = Math.max(child.getMeasuredHeight(), maxHeight);
        }

        // resolveSize keeps the child maximum for UNSPECIFIED, caps it at the spec size for
        // AT_MOST, and uses the spec size for EXACTLY.
        setMeasuredDimension(
                resolveSize(maxWidth, widthMeasureSpec),
                resolveSize(maxHeight, heightMeasureSpec)
        );
    }

    public final void bindClickListener() {

        try {
            // iconView is null if the inflated layout lacks iv_custom; the click binding is then
            // skipped.
            if (iconView != null) {
                iconView.setOnClickListener(view -> onIconClick(view));
            }
        } catch (Exception e) {
            HSALogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * Each call starts another load, and each load posts its own update and status.
     */
    public CustomServiceLayout withModule(final String moduleKey, final String moduleSubKey, final String moduleExtra) {
        this.moduleKey = moduleKey;
        this.moduleSubKey = moduleSubKey;
        this.moduleExtra = moduleExtra;
        startLoad();
        return this;
    }

    public CustomServiceLayout withModuleAndListener(final String moduleKey, final String moduleSubKey, final String moduleExtra, final StatusListener statusListener) {
        this.moduleKey = moduleKey;
        this.moduleSubKey = moduleSubKey;
        this.moduleExtra = moduleExtra;
        // Set before startLoad so the posted status reaches this listener.
        this.statusListener = statusListener;
        startLoad();
        return this;
    }

    public CustomServiceLayout setBubbleEnabled(boolean enabled) {
        this.bubbleEnabled = enabled;
        return this;
    }

    public CustomServiceLayout trackClick(String eventId) {
        bindTracking(eventId, false);
        return this;
    }

    /**
     * false binds a click event and true a view event, both on iconView only.
     */
    public CustomServiceLayout bindTracking(String eventId, boolean isView) {
        if (isView) {
            HSATracker.bindView(iconView, eventId);
        } else {
            HSATracker.bindClick(iconView, eventId);
        }
        return this;
    }

    public final void updateView() {
        // The posted update may arrive after the host activity is finishing or destroyed; touching
        // views then is skipped.
        if (!isActivityAlive()) {
            return;
        }
        if (hasModuleItem()) {
            showIcon();
            // The bubble shows once per instance; once bubbleShown is set, later updates hide it.
            if (bubbleEnabled && !bubbleShown) {
                HSALogUtils.d(TAG, "展示智能客服气泡");
                showBubble();
            } else {
                hideBubble();
            }
        } else {
            HSALogUtils.d(TAG, "不展示智能客服");
            hideViews();
        }
    }

    public final void hideBubble() {
        if (bubbleView != null) {
            bubbleView.setVisibility(GONE);
        }
    }

    public final void hideViews() {
        if (bubbleView != null) {
            bubbleView.setVisibility(GONE);
        }

        if (iconView != null) {
            iconView.setVisibility(GONE);
        }
    }

    public final void showBubble() {
        bubbleView.setVisibility(VISIBLE);
        ImageLoader.with(context)
                .asGif()
                .load(R.drawable.service_bubble)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // Returning false lets the loader handle the failure itself; bubbleShown
                        // stays false, so a later updateView tries again.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // One loop, so onAnimationEnd fires after a single playback.
                        resource.setLoopCount(1);
                        resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                            @Override
                            public void onAnimationStart(Drawable drawable) {
                                super.onAnimationStart(drawable);
                            }

                            @Override
                            public void onAnimationEnd(Drawable drawable) {
                                super.onAnimationEnd(drawable);
                                // Only records completion and does not hide the bubble; the next
                                // updateView does that.
                                bubbleShown = true;
                            }
                        });
                        // false lets the loader place the GIF into bubbleView as usual.
                        return false;
                    }
                })
                .into(bubbleView);
    }

    public final void showIcon() {
        if (iconView != null) {
            iconView.setVisibility(VISIBLE);
            // showIcon is reached only with a non-null item, so the bundled icon is used when the
            // URL fails through error, and as the load source only if the item is null.
            NewModuleBean.Item item = moduleItem;
            ImageLoader.with(context)
                    .load(item != null ? (Object) item.getImgUrl() : (Object) R.drawable.ic_custom_service)
                    .error(R.drawable.ic_custom_service)
                    .apply(new RequestOptions()
                            .override(DisplayUtils.dp2px(32.0F), DisplayUtils.dp2px(32.0F)))
                    .into(iconView);
        }
    }

    /**
     * Called on the main thread: true when an enabled item was found, false when none was found or
     * the load could not be submitted.
     */
    public interface StatusListener {
        void onStatus(boolean status);
    }
}
