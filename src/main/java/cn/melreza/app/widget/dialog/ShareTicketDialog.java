/*
 * Full-screen popup that renders a ShareTicketBean: the main share image, the sharer's avatar, the
 * page title and the sharer's name, plus detail and close actions. onCreate binds the views and
 * listeners, and doAfterShow then fills them from the ticket. The detail action logs a click with
 * the target link, builds a RouteData from the ticket's link, link type and check level, and hands
 * it to the common router before dismissing. Close logs and dismisses. Events go out under the
 * same event id as SaveShareImageDialog, told apart by stage.
 */
package cn.melreza.app.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.melreza.app.base.R;
import cn.melreza.app.bean.share.ShareTicketBean;
import cn.melreza.app.glide.RoundedCornersTransformation;
import cn.melreza.app.scheme.CommonRouter;
import cn.melreza.app.scheme.model.RouteData;
import cn.melreza.app.utils.HSADisplayUtils;
import cn.melreza.app.utils.HSATracker;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lxj.xpopup.impl.FullScreenPopupView;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import com.bumptech.glide.Glide;

public class ShareTicketDialog extends FullScreenPopupView implements View.OnClickListener {
    public Context hostContext;
    public ShareTicketBean ticket;

    public ImageView mainImageView;
    public ImageView headView;
    public TextView titleView;
    public TextView nameView;

    public ShareTicketDialog(@NonNull @NotNull Context hostContext, ShareTicketBean ticket) {
        super(hostContext);
        this.hostContext = hostContext;
        this.ticket = ticket;
    }

    @Override
    public void doAfterShow() {
        super.doAfterShow();
        // A radius of 0dp converts to 0 pixels, so the corners stay square while the
        // transformation is still applied.
        RequestOptions requestOptions = RequestOptions
                .bitmapTransform(new RoundedCornersTransformation(HSADisplayUtils.dip2px(hostContext, 0f), 0));
        // A SimpleTarget receives the bitmap in a callback, so it is set on mainImageView by hand;
        // the view must already be bound by onCreate.
        Glide.with(hostContext).asBitmap().load(ticket.getShareImg()).apply(requestOptions).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull @NotNull Bitmap resource, @Nullable @org.jetbrains.annotations.Nullable Transition<? super Bitmap> transition) {
                mainImageView.setImageBitmap(resource);
            }
        });

        // The default avatar shows while the icon loads and stays if loading fails.
        Glide.with(hostContext).load(ticket.getIcon())
                .placeholder(R.drawable.m_personal_user_avatar)
                .error(R.drawable.m_personal_user_avatar)
                .into(headView);
        // Fixed bracketed prefix followed by the ticket's page name.
        titleView.setText("【国家医保公共服务平台】" + ticket.getPageName());
        nameView.setText(ticket.getSharerName());
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.m_base_dialog_tkl;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainImageView = findViewById(R.id.iv_main);
        headView = findViewById(R.id.iv_head);
        titleView = findViewById(R.id.tv_title);
        nameView = findViewById(R.id.tv_name);
        findViewById(R.id.tv_detail).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    /**
     * Same property rule as in SaveShareImageDialog: an empty or null stage or linkUrl is left out
     * of the map.
     */
    private void trackEvent(String stage, String linkUrl) {
        HashMap<String, String> eventProps = new HashMap<String, String>();
        if (!TextUtils.isEmpty(stage))
            eventProps.put("stage", stage);
        if (!TextUtils.isEmpty(linkUrl))
            eventProps.put("url", linkUrl);
        HSATracker.antEvent("10101641", eventProps);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_detail) {
            // Logged before routing, with the target link as the url property.
            trackEvent("SHARE_CLICK", ticket.getLocationHref());
            String linkType = ticket.getLinkType();
            String checkLevel = ticket.getCheckLevel();
            // checkLevel arrives as a string and must parse as a decimal int; Integer.parseInt
            // throws NumberFormatException on null or non-numeric text before any routing happens.
            RouteData routeData = RouteData.builder("ShareTicketDialog", ticket.getLocationHref())
                    .linkType(linkType).checkLevel(Integer.parseInt(checkLevel)).build();
            // The cast requires hostContext to be an Activity; the dialog is dismissed only after
            // the router call returns.
            CommonRouter.getInstance().execute((Activity) hostContext, routeData);
            dismiss();
        } else if (v.getId() == R.id.iv_close) {
            trackEvent("SHARE_CLOSE", null);
            dismiss();
        }
    }
}
