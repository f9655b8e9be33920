/*
 * Centered popup whose message always names the main account in bold accent color, with a close
 * icon, a checkbox and two buttons that each record a choice. The positive button stores the
 * family auth way as "face" and the negative one as "pwd"; each then stores the inverse of the
 * checkbox for the current account and dismisses. The close icon calls no listener, stores nothing
 * and finishes the host Activity. Exceptions thrown on any click are printed and swallowed.
 */
package cn.melreza.app.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;
import cn.melreza.app.base.R;
import cn.melreza.app.common.SharePreferenceManager;
import cn.melreza.app.common.entity.AccountInfo;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.app.widget.JTextView;
import cn.melreza.router.Router;

import com.lxj.xpopup.core.CenterPopupView;

import cn.melreza.app.personal.service.UserService;

public class FamilyCodeTwoBtnDialog extends CenterPopupView implements View.OnClickListener {

    public ImageView closeButton;
    public TextView titleView;
    public TextView messageView;
    public JTextView checkBox;
    public TextView confirmButton;
    public TextView cancelButton;
    /**
     * Kept so the close icon can finish the host when it is an Activity.
     */
    public Context context;
    public String mainAccount;
    public TwoBtnDialogListener listener;
    //勾选
    public boolean checked = true;

    /**
     * This constructor leaves mainAccount and the listener null, so the message names no account.
     */
    public FamilyCodeTwoBtnDialog(@NonNull @NotNull Context context) {
        super(context);
        this.context = context;
    }

    public FamilyCodeTwoBtnDialog(@NonNull @NotNull Context context, String mainAccount, TwoBtnDialogListener listener) {
        super(context);
        this.context = context;
        this.mainAccount = mainAccount;
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.m_base_dialog_family_code_two;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        closeButton = findViewById(R.id.iv_close);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_msg);
        checkBox = findViewById(R.id.btn_check);
        checkBox.setOnClickListener(this);
        confirmButton = findViewById(R.id.btn_pos);
        cancelButton = findViewById(R.id.btn_neg);
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // A null mainAccount is passed as "", giving an empty colored span whose start and end
        // both equal the message length.
        setMessageText("为保证账户资金安全，为亲情账户展码时需要主账号", mainAccount == null ? "" : mainAccount);
    }

    @Override
    public void onClick(View v) {
        try {
            int viewId = v.getId();
            if (viewId == R.id.iv_close) {
                // Close records neither an auth way nor the checkbox state; it also finishes the
                // host Activity unless it is already finishing.
                dismiss();
                if (this.context instanceof Activity) {
                    Activity activity = (Activity) this.context;
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            } else if (viewId == R.id.btn_check) {
                toggleChecked();
            } else if (viewId == R.id.btn_pos) {
                // Order on each button is listener, auth way, checkbox preference, dismiss; a
                // throw at any step is caught below, skips the later steps and leaves the popup
                // shown.
                if(this.listener != null){
                    this.listener.onPosClick();
                }
                SPHelper.setFamilyAuthWay("face");
                saveFaceRemind();
                dismiss();

            } else if (viewId == R.id.btn_neg) {
                if(this.listener != null){
                    this.listener.onNegClick();
                }
                // The negative path differs from the positive only in storing "pwd"; both save the
                // checkbox.
                SPHelper.setFamilyAuthWay("pwd");
                saveFaceRemind();
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换勾选状态
     */
    private void toggleChecked() {
        if (checked) {
            checked = false;
            checkBox.setDrawableResource(R.mipmap.common_dialog_checkbox_check);
        } else {
            checked = true;
            checkBox.setDrawableResource(R.mipmap.common_dialog_checkbox_checked);
        }
    }

    /**
     * 在SP中的缓存扫脸提醒的选中状态
     */
    private void saveFaceRemind() {
        // Returns without writing when accountInfo is null; the auth way has already been stored
        // by then.
        AccountInfo accountInfo = Router.getService("PersonalModule", "userService", UserService.class).getUserInfo().accountInfo;
        if (accountInfo == null) {
            return;
        }
        String accountId = accountInfo.getAccountId();
        SharePreferenceManager.getInstance(HSACoreUtils.getApp()).setFamilyCodeNeedFaceRemind(accountId, !checked);
    }

    private void setMessageText(String msg, String userId) {
        // The suffix literal is 4 characters, so the span from msg.length() to length - 4 covers
        // exactly userId; an 11-character id spans the 11 characters after msg. Changing the
        // suffix means changing the 4 too.
        String text = msg + userId + "进行验证";
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#3B71E8"));
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(blueSpan, msg.length(), spannableString.length() - 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(boldSpan, msg.length(), spannableString.length() - 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        messageView.setText(spannableString);
    }

    public interface TwoBtnDialogListener {

        /**
         * Called on the positive button before the auth way "face" is stored.
         */
        void onPosClick();

        /**
         * Called on the negative button before the auth way "pwd" is stored.
         */
        void onNegClick();
    }

}
