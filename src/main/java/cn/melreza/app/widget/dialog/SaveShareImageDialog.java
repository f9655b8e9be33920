/*
 * Full-screen popup that previews a share image loaded from a URL and offers two actions: saving
 * that image to the device gallery, or fetching share text from the server and copying it to the
 * clipboard. The constructor stores the host context, image URL and share id. onCreate binds the
 * views and click listeners and logs an entry event, and doAfterShow then loads the image into the
 * thumbnail, so it relies on onCreate having bound thumbView first. Each user action logs through
 * trackEvent with its own stage name. The save path shows and hides the host's loading indicator
 * around the asynchronous gallery write.
 */
package cn.melreza.app.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.base.R;
import cn.melreza.app.bean.share.ShareTicketBean;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.glide.RoundedCornersTransformation;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.HSADisplayUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.HSATracker;
import cn.melreza.app.utils.PermissionManager;
import cn.melreza.app.utils.Utils;
import cn.melreza.app.utils.gallery.HsaGalleryUtils;
import cn.melreza.router.Router;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonObject;
import com.lxj.xpopup.impl.FullScreenPopupView;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import request.ShareTicketRequest;

import com.bumptech.glide.Glide;

public class SaveShareImageDialog extends FullScreenPopupView implements View.OnClickListener {
    /**
     * Context the dialog was built with, reused for Glide, the clipboard, routing, the permission
     * request and, when it is a BaseActivity, the loading indicator.
     */
    public Context hostContext;

    /**
     * URL of the share image; both the preview load and the gallery save read it, and an empty
     * value makes either action stop with a toast.
     */
    public String shareContent;

    public ImageView thumbView;
    public ImageView longThumbView;

    /**
     * Looked up once per dialog through the router's service registry; only copyShareLink reads
     * it, to check login state.
     */
    public UserService userService = Router.getService("PersonalModule", "userService", UserService.class);

    /**
     * Passed to ShareTicketRequest in copyShareLink to ask the server for the share text.
     */
    public String shareId;

    public SaveShareImageDialog(@NonNull @NotNull Context hostContext, String shareUrl, String shareId) {
        super(hostContext);
        this.hostContext = hostContext;
        this.shareContent = shareUrl;
        this.shareId = shareId;
    }

    @Override
    public void doAfterShow() {
        super.doAfterShow();
        // Corner radius of 8dp converted to pixels for the current screen density; the second
        // argument 0 goes to the transformation unchanged.
        RequestOptions requestOptions = RequestOptions
                .bitmapTransform(new RoundedCornersTransformation(HSADisplayUtils.dip2px(hostContext, 8f), 0));
        // A SimpleTarget receives the decoded bitmap in a callback instead of binding to a view,
        // so the bitmap has to be placed into thumbView by hand once it is ready.
        Glide.with(hostContext).asBitmap().load(shareContent).apply(requestOptions).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull @NotNull Bitmap resource, @Nullable @org.jetbrains.annotations.Nullable Transition<? super Bitmap> transition) {
                resource.getHeight();
                thumbView.getMeasuredHeight();
                thumbView.setImageBitmap(resource);
            }
        });
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.m_base_dialog_save_share_image;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        thumbView = findViewById(R.id.ivThumb);
        longThumbView = findViewById(R.id.ivLongThumb);
        // All three clickable views route to onClick below, which tells them apart by view id.
        findViewById(R.id.llSave).setOnClickListener(this);
        findViewById(R.id.llLink).setOnClickListener(this);
        findViewById(R.id.ivClose).setOnClickListener(this);
        // Logged each time the popup's content is created, with no url property.
        trackEvent("SHARE_ENTER", null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llSave) {
            saveShareImage(hostContext);
        } else if (v.getId() == R.id.llLink) {
            copyShareLink();
        } else if (v.getId() == R.id.ivClose) {
            dismiss();
        }
    }

    public final void copyShareLink() {
        if (TextUtils.isEmpty(shareContent)) {
            HSAToastUtils.show("暂无分享内容");
            return;
        }

        // A logged-in user gets the share text from the server, while anyone else is sent to the
        // login page and the dialog stays open.
        if (userService.isLogin()) {
            ShareTicketRequest request = new ShareTicketRequest(shareId);
            // Only onSuccess is overridden here: the notice text from the response is logged as
            // the url property, copied to the clipboard and the dialog dismissed, so the dialog
            // stays open until that callback runs.
            request.schedule(null, new ApiCallback<ShareTicketBean>() {
                @Override
                public void onSuccess(JsonObject result, ShareTicketBean data) {
                    trackEvent("SHARE_SCHEMA", data.getNotice());
                    Utils.copyStr(hostContext, data.getNotice());
                    HSAToastUtils.show("已复制，快去粘贴吧～");
                    SaveShareImageDialog.this.dismiss();
                }
            });
        } else {
            Router.open(hostContext, "native://login/login");
        }
    }

    public final void saveShareImage(Context context) {
        // The image stage is logged before any check, so it is recorded even when there is no
        // content or no context.
        trackEvent("SHARE_IMAGE", null);
        if (TextUtils.isEmpty(shareContent)) {
            HSAToastUtils.show("暂无分享内容");
            return;
        }

        if (context == null) {
            return;
        }
        // The dialog closes before the permission request or save starts; the dismiss calls in
        // saveToGallery's callbacks then run on an already dismissed popup.
        dismiss();
        // On SDK 35 and above the save starts without asking. Below that, READ_MEDIA_IMAGES (or
        // WRITE_EXTERNAL_STORAGE below SDK 33) is requested first, and the context is cast to
        // Activity, so the caller must pass an Activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            saveToGallery(shareContent);
        } else {
            // When every requested permission is granted the save runs; on denial the callback is
            // empty, so nothing is saved and no message is shown.
            new PermissionManager() {
                @Override
                public void onGetAllPermissionSuc(List<String> permissionList) {
                    saveToGallery(shareContent);
                }

                @Override
                public void onPermissionDenied(List<String> permissionList) {

                }
            }.getPermissionGroups((Activity) context, "国家医保服务平台APP需要获取存储权限，用于图片上传、保存文件功能",
                    new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES"
                            : "android.permission.WRITE_EXTERNAL_STORAGE"});
        }
    }

    /**
     * picturePath is handed straight to HsaGalleryUtils; from saveShareImage it is the share image
     * URL. The loading indicator is shown first and hidden in both callbacks, so each outcome
     * pairs one show with one hide.
     */
    public final void saveToGallery(String picturePath) {
        showHostLoading();
        HsaGalleryUtils.saveToGallery(picturePath, new HsaGalleryUtils.SaveCallback() {
            @Override
            public void onSuccess() {
                dismissHostLoading();
                HSAToastUtils.show("保存图片成功");
                dismiss();
            }

            @Override
            public void onFail() {
                dismissHostLoading();
                HSAToastUtils.show("保存图片失败");
                dismiss();
            }
        });
    }

    /**
     * Builds the event properties and leaves out an empty or null stage or linkUrl, e.g.
     * trackEvent("SHARE_ENTER", null) sends only {stage=SHARE_ENTER}. ShareTicketDialog logs under
     * the same event id.
     */
    public final void trackEvent(String stage, String linkUrl){
        HashMap<String, String> eventProps = new HashMap<String, String>();
        if (!TextUtils.isEmpty(stage))
            eventProps.put("stage", stage);
        if (!TextUtils.isEmpty(linkUrl))
            eventProps.put("url", linkUrl);
        HSATracker.antEvent("10101641", eventProps);
    }

    private void showHostLoading() {
        // Only a BaseActivity host has a loading indicator; for any other context this and
        // dismissHostLoading do nothing.
        if (hostContext instanceof BaseActivity) {
            ((BaseActivity) hostContext).showLoading();
        }
    }

    private void dismissHostLoading() {
        if (hostContext instanceof BaseActivity) {
            ((BaseActivity) hostContext).dismissLoading();
        }
    }
}
