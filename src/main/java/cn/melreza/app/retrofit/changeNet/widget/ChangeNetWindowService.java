/*
 * Shows a floating icon over other apps and opens DevelopToolActivity when the icon is tapped.
 * onCreate inflates the overlay once and adds it to the WindowManager with top-left gravity, so
 * its x and y are screen offsets. The touch listener shares the start fields across events: DOWN
 * records the window and finger positions, MOVE shifts the window by the finger's travel, and UP
 * treats a small travel as a tap. onDestroy removes the overlay if the window manager was set.
 */
package cn.melreza.app.retrofit.changeNet.widget;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.melreza.app.base.R;
import cn.melreza.app.retrofit.changeNet.DevelopToolActivity;
import cn.melreza.app.utils.HSALogUtils;

public class ChangeNetWindowService extends Service {
    public static final String TAG="rfDevFloatingService";
    public View floatingView;
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    public WindowManager.LayoutParams floatParams;
    /**
     * Window position and raw finger position captured on ACTION_DOWN; MOVE and UP measure travel
     * against them.
     */
    public float startWindowX;
    public float startWindowY;
    public float startRawX;
    public float startRawY;


    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service only runs when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (null == floatingView){
            HSALogUtils.d(TAG,"onStartCommand: 创建悬浮窗");
            createFloatingView();
        }
    }


    @Override
    public void onDestroy() {
        HSALogUtils.d(TAG,"onDestroy");
        if (null != windowManager){
            stopSelf();
            windowManager.removeView(floatingView);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HSALogUtils.d(TAG,"onStartCommand , " + startId);
        return super.onStartCommand(intent,flags,startId);
    }

    public final void openDevelopTool() {
        Intent intent = new Intent(this, DevelopToolActivity.class);
        // NEW_TASK is needed because a Service is not an activity context and has no task to
        // launch into.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public final void createFloatingView() {
        DisplayMetrics dm = getApplicationContext().getResources()
                .getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // 获取WindowManager服务
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater inflater  = (LayoutInflater) getBaseContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        floatingView = (ViewGroup) inflater.inflate(R.layout.layout_netchange_floating_view, null);

        int layoutParamsType;
        // 设置LayoutParam
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 apps must use this overlay type, and both types need the
            // draw-over-other-apps permission.
            layoutParamsType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            // TYPE_SYSTEM_ALERT below API 26
            layoutParamsType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // FLAG_NOT_FOCUSABLE keeps key input going to the app underneath while the icon still
        // receives touches; TRANSLUCENT allows a see-through background.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                layoutParamsType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;


        layoutParams.x = floatingView.getMeasuredWidth();
        // Places the icon above the bottom edge: on a 2000 px tall screen with a 100 px view and
        // dp_150 resolving to 450 px, y is 2000 - 100 - 450 = 1450.
        layoutParams.y = screenHeight - floatingView.getMeasuredHeight()-getResources().getDimensionPixelOffset(R.dimen.dp_150);//初始y的位置


        // add the view to the window manager
        windowManager.addView(floatingView, layoutParams);

        // set the touch listener to the floating icon
        ImageView imageView = floatingView.findViewById(R.id.icon);
        // floatParams is the same object passed to addView, so the listener edits the live layout
        // parameters.
        floatParams = layoutParams;
        imageView.setOnTouchListener(touchListener);

    }

    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startWindowX = floatParams.x;
                startWindowY = floatParams.y;

                startRawX = event.getRawX();
                startRawY = event.getRawY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float endRawX = event.getRawX();
                float endRawY = event.getRawY();
                // Moves the window by the finger's travel since DOWN: window at (0, 800), press at
                // (100, 500), finger now at (130, 520) gives (30, 820).
                floatParams.x = (int) (startWindowX + endRawX - startRawX);
                floatParams.y = (int) (startWindowY + endRawY - startRawY);
                windowManager.updateViewLayout(floatingView, floatParams);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // A tap is travel under 6 px on both axes: lifting at (103, 502) after pressing at
                // (100, 500) opens the tool, lifting at (110, 500) does not.
                boolean canClick = (Math.abs(event.getRawX() - startRawX) < 6)
                        && (Math.abs(event.getRawY() - startRawY) < 6);
                if (canClick) {
                    openDevelopTool();
                }
            }

            // Consuming every event keeps the DOWN, MOVE and UP stream coming to this listener.
            return true;
        }
    };

}
