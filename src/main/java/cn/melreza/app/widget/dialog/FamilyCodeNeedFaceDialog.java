/*
 * Centered popup whose message names the main account in bold accent color, with a close icon, a
 * checkbox and a positive and a negative button. The positive button calls the listener and then
 * stores the inverse of the checkbox for the current account through SharePreferenceManager. The
 * negative button only calls the listener, and the close icon calls neither but finishes the host
 * Activity. Every click path sits inside a catch that prints and swallows exceptions.
 */
package cn.melreza.app.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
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
import cn.melreza.app.widget.JTextView;
import cn.melreza.router.Router;

import com.lxj.xpopup.core.CenterPopupView;

import cn.melreza.app.personal.service.UserService;

public class FamilyCodeNeedFaceDialog extends CenterPopupView implements View.OnClickListener {

    public ImageView closeButton;
    public TextView titleView;
    public TextView messageView;
    public JTextView checkBox;
    public TextView confirmButton;
    public TextView cancelButton;
    /**
     * Kept so the close icon can finish the host when that host is an Activity.
     */
    public Context context;
    /**
     * Null or empty leaves the layout's own message text, since onCreate calls setMessageText only
     * for a non-empty value.
     */
    public String mainAccount;
    public FaceDialogListener listener;
    /**
     * Starts true, which saveFaceRemind stores as false; each checkbox tap flips it.
     */
    public boolean checked = true;// 勾选

    /**
     * This constructor leaves mainAccount null, so the message text is not rewritten.
     */
    public FamilyCodeNeedFaceDialog(@NonNull @NotNull Context context,FaceDialogListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    public FamilyCodeNeedFaceDialog(@NonNull @NotNull Context context, String mainAccount, FaceDialogListener listener) {
        super(context);
        this.context = context;
        this.mainAccount = mainAccount;
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.m_base_dialog_family_code_face;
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

        if (!TextUtils.isEmpty(mainAccount)) {
            String messageText = "为保证账户资金安全，为亲情账户展码时需要主账号";
            setMessageText(messageText, mainAccount);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int viewId = v.getId();
            if (viewId == R.id.iv_close) {
                // Dismissed before the host closes; the isFinishing check skips finish when the
                // Activity is already closing.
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
                // The listener runs before the preference write; a throw in saveFaceRemind is
                // caught below and skips dismiss, leaving the popup open.
                if(this.listener != null){
                    this.listener.onPosClick();
                }
                saveFaceRemind();
                dismiss();

            } else if (viewId == R.id.btn_neg) {
                if(this.listener != null){
                    this.listener.onNegClick();
                }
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
    public final void saveFaceRemind() {
        // A null accountInfo skips the write, so nothing is stored; a null service or user info
        // throws and is caught in onClick.
        AccountInfo accountInfo = Router.getService("PersonalModule", "userService", UserService.class).getUserInfo().accountInfo;
        if (accountInfo == null) {
            return;
        }
        String accountId = accountInfo.getAccountId();
        // The stored flag is the inverse of checked: the default checked state saves false, an
        // unchecked box saves true.
        SharePreferenceManager.getInstance(HSACoreUtils.getApp()).setFamilyCodeNeedFaceRemind(accountId, !checked);
    }

    public final void setMessageText(String msg, String accountValue) {
        // The suffix literal is 9 characters, so the span from msg.length() to length - 9 covers
        // exactly accountValue; a 3-character account spans the 3 characters right after msg.
        // Changing the suffix means changing the 9 as well.
        String text = msg + accountValue + "进行医保码密码验证";
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#3B71E8"));
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // Both spans share one range; INCLUSIVE_EXCLUSIVE extends the style to text inserted at
        // the start but not at the end.
        spannableString.setSpan(blueSpan, msg.length(), spannableString.length() - 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(boldSpan, msg.length(), spannableString.length() - 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        messageView.setText(spannableString);
    }

    /**
     * 亲情账户展码，扫脸提示弹框
     */
    public interface FaceDialogListener {
        /**
         * 确认按钮回调
         */
        void onPosClick();

        /**
         * 取消按钮回调
         */
        void onNegClick();
    }
}
