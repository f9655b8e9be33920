/*
 * Shows the user's avatar, real name and ID card number. The avatar URL comes from the account
 * info held by UserService and loads with the default avatar as both placeholder and error image.
 * The name and number come from PersonalInfoDetailRequest and are written after fixed label
 * prefixes. initView sets the layout, onContentReady binds the three views, and onCreate sets up
 * the action bar and starts both loads.
 */
package cn.melreza.app.personal.auth;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.common.entity.AccountInfo;
import cn.melreza.app.common.entity.PersonalInfo;
import cn.melreza.app.common.request.PersonalInfoDetailRequest;
import cn.melreza.app.glide.ImageLoader;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

/**
 * Router annotation with a name, a group and a host string.
 */
@RouterTarget(name = "/realnamedetail", group = "realnamedetail", host = "\u5b9e\u540d\u8ba4\u8bc1\u8be6\u60c5")
public class RealNameDetailActivity extends BaseActivity implements View.OnClickListener {
    private AppCompatTextView nameTv;
    private AppCompatTextView idCardTv;
    private AppCompatImageView avatarIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        loadAvatarAndRealNameInfo();

    }

    /**
     * 加载头像并查询实名信息
     */
    private void loadAvatarAndRealNameInfo() {

        UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
        AccountInfo acct = userService.getUserInfo().accountInfo;

        // The default avatar shows while loading and again on error, so an empty or unreachable
        // icon URL still leaves a picture.
        ImageLoader.with(this)
            .load(acct.icon)
            .placeholder(R.drawable.m_base_default_avatar)
            .error(R.drawable.m_base_default_avatar)
            .into(avatarIv);

        new PersonalInfoDetailRequest().execute(this, new ApiCallback<PersonalInfo>() {
            @Override
            public void onSuccess(JsonObject response, PersonalInfo data) {
                // A null response leaves both text views as the layout defines them.
                if (data == null) {
                    return;
                }
                // The raw value follows the label. By Java string concatenation, a null field
                // shows as the text "null".
                nameTv.setText("\u771f\u5b9e\u59d3\u540d\uff1a" + data.name);
                idCardTv.setText("\u8eab\u4efd\u8bc1\u53f7\uff1a" + data.certNo);
            }
        });
    }

    /**
     * 初始化标题栏
     */
    private void setupActionBar() {
        // The left side of the custom bar gets the back drawable and the title string; the third
        // argument is passed as null.
        ActionBarUtils.wrapCustomActionBarLeft(this,
            getSupportActionBar(),
            null,
            getResources().getDrawable(R.drawable.back2),
            getString(R.string.m_personal_face_auth));

    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // loadAvatarAndRealNameInfo writes into these views, so they must be assigned before it
        // runs.
        nameTv = (AppCompatTextView) findView(R.id.m_personal_user_real_name_tv);
        idCardTv = (AppCompatTextView) findView(R.id.m_personal_user_id_card_no_tv);
        avatarIv = (AppCompatImageView) findView(R.id.m_personal_user_avatar_iv);
    }

    @Override
    protected void initView() {
        super.initView();
        // The views bound in onContentReady are looked up in this layout.
        setContentView(R.layout.m_personal_activity_real_name_auth_detail);
    }

    @Override
    public void onClick(View v) {
        // Only the action bar home button is handled; it closes the page.
        if (v.getId() == R.id.actionbar_home_btn) {
            finish();
        }
    }
}
