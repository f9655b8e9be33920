/*
 * Shows the account returned by AccountInfoRequest: avatar, nickname, phone and
 * face-authentication state, with rows leading to screens that change them. loadAccountInfo fills
 * the views and pushes the data into the shared UserService. It runs on create, after the nickname
 * screen returns RESULT_OK, and after every avatar update attempt. An avatar change goes from the
 * photo picker to onPhotoSelected, then an image upload, then an update request carrying the
 * uploaded image's key. Click branches that need account data depend on a load having completed.
 */
package cn.melreza.app.personal.ui.account;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.bugly.CrashReporter;
import cn.melreza.app.common.baseclass.SelectPhotoActivity;
import cn.melreza.app.common.entity.AccountInfo;
import cn.melreza.app.common.entity.ImageFileInfo;
import cn.melreza.app.common.request.AccountInfoRequest;
import cn.melreza.app.glide.ImageLoader;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.request.UpdateAvatarRequest;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.request.ImageUploadRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.DataCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.StringUtils;
import cn.melreza.app.utils.ToastUtils;
import cn.melreza.app.widget.RoundCircleImageView;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import java.io.File;

@RouterTarget(name = "/account",
        host = "账户信息",
        group = "account")
public class AccountActivity extends SelectPhotoActivity implements View.OnClickListener {

    private static final String TAG = "AccountActivity";

    /**
     * onActivityResult reloads the account only for this request code together with RESULT_OK.
     */
    public static final int REQUEST_NICKNAME = 9;

    private RoundCircleImageView avatarView;
    private TextView nicknameView;
    private TextView phoneView;
    private TextView authStatusView;
    private ImageView authArrowView;

    /**
     * Null until the first load succeeds. Until then the nickname and real-name rows do nothing,
     * and the phone row takes the non-face-auth route.
     */
    private AccountInfo accountInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before setClickListeners, which looks up its rows.
        setContentView(R.layout.m_personal_activity_account);

        setupActionBar();
        setClickListeners();
        loadAccountInfo();
    }

    private void loadAccountInfo() {
        new AccountInfoRequest().execute(this, new ApiCallback<AccountInfo>() {
            @Override
            public void onSuccess(JsonObject json, AccountInfo data) {
                accountInfo = data;
                
                // The default avatar shows while the icon loads and stays if the load fails.
                ImageLoader.with(AccountActivity.this)
                        .load(data.icon)
                        .placeholder(R.drawable.m_base_default_avatar)
                        .error(R.drawable.m_base_default_avatar)
                        .into(avatarView);

                // A null or empty nickname is replaced by a set-nickname prompt in text_color_2.
                if (StringUtils.isNotEmpty(data.nickname)) {
                    nicknameView.setText(data.nickname);
                    nicknameView.setTextColor(getResources().getColor(R.color.color_606266));
                } else {
                    nicknameView.setText("设置昵称");
                    nicknameView.setTextColor(getResources().getColor(R.color.text_color_2));
                }
                phoneView.setText(data.account);

                // The arrow is hidden with INVISIBLE, so the row keeps its spacing. It shows only
                // for face-authenticated accounts, the only case in which the status row opens the
                // real-name details.
                if (data.isFaceAuth()) {
                    authArrowView.setVisibility(View.VISIBLE);
                    authStatusView.setText(getString(R.string.m_personal_already_auth));
                } else {
                    authArrowView.setVisibility(View.INVISIBLE);
                    authStatusView.setText(getString(R.string.m_personal_not_auth));
                }

                // The shared user service is updated first and notified after, so anything it
                // notifies reads the new account.
                UserService service = Router.getService(
                        "PersonalModule", "userService", UserService.class);
                service.updateAccountInfo(data);

                service.notifyUserInfoChanged();
            }
        });
    }

    private void setupActionBar() {
        Drawable back = getDrawable(R.drawable.back2);

        String title = getString(R.string.m_personal_title_account);
        ActionBarUtils.wrapCustomActionBarAll(this, getSupportActionBar(), "", back, title, null, null);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

        avatarView = (RoundCircleImageView) findView(R.id.m_personal_user_avatar_iv);
        nicknameView = (TextView) findView(R.id.m_personal_nickname_tv);
        phoneView = (TextView) findView(R.id.m_personal_phone_tv);
        authStatusView = (TextView) findView(R.id.m_personal_auth_status_tv);

        authArrowView = (ImageView) findView(R.id.m_personal_right_arrow4_iv);
    }

    private void setClickListeners() {
        findView(R.id.m_personal_change_avatar_view).setOnClickListener(this);
        findView(R.id.m_personal_change_phone_view).setOnClickListener(this);
        findView(R.id.m_personal_change_nickname_view).setOnClickListener(this);
        findView(R.id.m_personal_auth_status_view).setOnClickListener(this);
        findView(R.id.m_personal_reset_password_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_personal_change_avatar_view) {
            showSelectPhotoDialog(true);

        } else if (id == R.id.m_personal_change_nickname_view) {
            if (accountInfo != null) {
                ExtParams extParams = new ExtParams();
                extParams.putString("nickName", accountInfo.nickname);
                // Opened for a result so that a saved nickname, reported as RESULT_OK, triggers a
                // reload.
                Router.routeForResult(this, "native://personal/changenickname", extParams, REQUEST_NICKNAME);
            }

        } else if (id == R.id.m_personal_change_phone_view) {
            // Face-authenticated accounts go to a prompt screen first. All other accounts,
            // including the case where nothing has loaded yet, go straight to the change-phone
            // screen.
            if (accountInfo != null && accountInfo.isFaceAuth()) {
                Router.route2(this, "native://personal/changePhonePrompt");
            } else {
                Router.route2(this, "native://personal/changephone");
            }

        } else if (id == R.id.actionbar_home_btn) {
            finish();

        } else if (id == R.id.m_personal_auth_status_view) {
            // 已人脸认证
            if (accountInfo != null && accountInfo.isFaceAuth()) {
                Router.route2(this, "native://personal/realnamedetail");
            }

        } else if (id == R.id.m_personal_reset_password_view) {
            Router.route2(this, "native://login/resetPassword");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_NICKNAME) {
            if (resultCode == RESULT_OK) {
                loadAccountInfo();
            }
        }
    }

    @Override
    protected void onPhotoSelected(String photoPath) {
        // Receives the path of the photo picked in the selection flow.
        uploadAvatar(photoPath);
    }

    /**
     * The selected file is uploaded as is. An empty path is reported and stops
     * here, so no request is sent.
     */
    private void uploadAvatar(String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show("上传图片出错啦");
            CrashReporter.report(TAG, "图片地址为空:" + url);
            return;
        }

        // The uploaded image's absoluteUrl is shown at once, before the account itself changes.
        // Its keyId is what the update request links to the account.
        new ImageUploadRequest(new File(url)).execute(this, new DataCallback<ImageFileInfo>() {
            @Override
            public void onSuccess(JsonObject json, ImageFileInfo info) {
                ImageLoader.with(AccountActivity.this).load(info.absoluteUrl).into(avatarView);
                updateAvatar(info.keyId);
            }

            @Override
            public void onFailed(Throwable e) {
                ToastUtils.show("上传图片出错啦");
            }
        });
    }

    /**
     * 更新用户头像
     *
     * @param imageKeyId 图片唯一标识
     */
    private void updateAvatar(String imageKeyId) {
        // On success the reload replaces the locally shown upload with the icon the server now
        // returns.
        new UpdateAvatarRequest(imageKeyId).execute(this, new DataCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject json, Boolean data) {
                loadAccountInfo();
            }

            @Override
            public void onFailed(Throwable e) {
                ToastUtils.show("头像更新失败");
                // The account is reloaded so the screen shows the avatar the account still has.
                loadAccountInfo();
            }
        });
    }

    @Override
    public boolean isNetworkRequired() {
        return true;
    }
}
