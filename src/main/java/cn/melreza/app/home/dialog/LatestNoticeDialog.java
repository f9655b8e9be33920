package cn.melreza.app.home.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.home.bean.LatestNoticeBean;
import cn.melreza.app.home.R;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.lxj.xpopup.core.CenterPopupView;

import com.bumptech.glide.Glide;

/**
 * Centered popup for the latest notice, with two layouts chosen by notice.isImage(). An image
 * notice loads getClikCont as an image with Glide; a text notice shows a title, a body and an
 * optional button labelled with the same getClikCont. getImplLayoutId and onCreate both branch on
 * isImage, so the views looked up always match the inflated layout. A tap on the button or the
 * image acts by click type: "1" opens getClikUrl in the common web view and dismisses, "2" only
 * dismisses, and "3" finishes the host Activity. Dismissal is passed on to the optional listener.
 */
public class LatestNoticeDialog extends CenterPopupView implements View.OnClickListener {
    /**
     * Read by getImplLayoutId and onCreate without null checks, so it must be set when the dialog
     * is built.
     */
    public LatestNoticeBean notice;
    public static final String TAG = "LatestNoticeDialog";

    /**
     * Used for Glide loading, while onClick uses getContext instead.
     */
    public Context hostContext;
    public TextView titleView;
    public TextView contentView;
    public ImageView cancelView;
    public ImageView imageView;
    public Button clickButton;

    /**
     * Optional; onDismiss checks it for null before calling it.
     */
    public DismissListener listener;

    public interface DismissListener{
        void onDismiss();
    }

    public LatestNoticeDialog(Context context, LatestNoticeBean notice, DismissListener listener) {
        super(context);
        this.hostContext = context;
        this.notice = notice;
        this.listener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // In the image branch titleView, contentView and clickButton stay null; in the text branch
        // imageView stays null.
        if (notice.isImage()) {
            imageView = (ImageView) findViewById(R.id.iv_notice);
            cancelView = (ImageView) findViewById(R.id.home_latest_notice_dialog_cancel);
            imageView.setOnClickListener(this);
            cancelView.setOnClickListener(this);
            Glide.with(hostContext)
                    .load(notice.getClikCont())
                    .into(imageView);
        } else {
            titleView = (TextView) findViewById(R.id.m_home_latest_notice_title);
            contentView = (TextView) findViewById(R.id.tv_latest_notice_msg);
            clickButton = (Button) findViewById(R.id.home_click_understanding);
            clickButton.setOnClickListener(this);
            cancelView = (ImageView) findViewById(R.id.home_latest_notice_dialog_cancel);
            cancelView.setOnClickListener(this);

            String popNotcTtl = notice.getPopNotcTtl();
            String notcInfo = notice.getNotcInfo();
            titleView.setText(popNotcTtl);
            contentView.setText(notcInfo);

            // When needShowClickButton is false, the button is GONE and the text notice offers
            // only the cancel icon.
            if (notice.needShowClickButton()) {
                clickButton.setText(notice.getClikCont());
                clickButton.setVisibility(View.VISIBLE);
            } else {
                clickButton.setVisibility(View.GONE);
            }
        }

        // Click type "3" hides the cancel icon in both layouts.
        if (TextUtils.equals("3", notice.getClikType())) {
            cancelView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        if (listener != null){
            listener.onDismiss();
        }
    }

    @Override
    public void doAfterShow() {
        super.doAfterShow();
    }

    @Override
    public int getImplLayoutId() {
        return notice.isImage() ? R.layout.home_dialog_latest_image_notice : R.layout.home_dialog_latest_notice;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home_latest_notice_dialog_cancel) {
            dismiss();
        } else if (id == R.id.home_click_understanding || id == R.id.iv_notice) {
            String clikType = notice.getClikType();
            if (TextUtils.equals("1", clikType)) {
                String clikUrl = notice.getClikUrl();
                ExtParams params = new ExtParams();
                params.putString("targetUrl", clikUrl);
                // The web page URL is passed under the targetUrl key.
                Router.route(getContext(), "native://webview/commonWeb", params);
                dismiss();
            } else if (TextUtils.equals("2", clikType)) {
                dismiss();
            } else if (TextUtils.equals("3", clikType)) {
                //不能关闭，关闭主屏
                ((Activity)getContext()).finish();
            }
        }
    }
}
