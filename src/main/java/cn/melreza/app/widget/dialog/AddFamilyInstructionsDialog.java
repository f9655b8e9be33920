/*
 * An instruction dialog whose agree button becomes enabled only once the checkbox is ticked and a
 * three-second reading countdown has finished, in either order. The countdown is created in
 * onCreate, started after the popup shows and cancelled after dismissal. Closing with the icon
 * also finishes the host activity.
 */
package cn.melreza.app.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import cn.melreza.app.base.R;
import cn.melreza.app.widget.JTextView;

import com.lxj.xpopup.core.CenterPopupView;

public class AddFamilyInstructionsDialog extends CenterPopupView implements View.OnClickListener
{
    public CountDownTimer countDownTimer;

    public Button agreeButton;

    public JTextView checkText;

    /**
     * Together with readCompleted, this gates agreeButton; toggleCheck and the timer's onFinish
     * each check the other flag before enabling.
     */
    public boolean checked = false;

    public boolean readCompleted = false;

    public static final String TAG = "AddFamilyInstructionsDlg";

    public AddFamilyInstructionsDialog(@NonNull Context context)
    {
        super(context);
    }

    @Override
    public int getImplLayoutId()
    {
        return R.layout.m_base_dialog_add_family;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        findViewById(R.id.iv_close).setOnClickListener(this);
        checkText = findViewById(R.id.btn_check);
        checkText.setOnClickListener(this);
        checkText.setContentDescription(getResources().getString(R.string.string_talk_unagree_add_family));
        agreeButton = findViewById(R.id.btn_agreement);
        agreeButton.setOnClickListener(this);

        countDownTimer = new CountDownTimer(3000, 1000)
        {

            @Override
            public void onFinish()
            {
                agreeButton.setText("我已阅读并同意");
                readCompleted = true;
                // If the box was ticked during the countdown, enabling waits until here, and the
                // checked style is reapplied.
                if (checked)
                {
                    checkText.setDrawableResource(R.mipmap.common_dialog_checkbox_checked);
                    checkText.setTextColor(getResources().getColor(R.color.color_1B65B9));
                    agreeButton.setEnabled(true);
                }
            }

            @Override
            public void onTick(long millisUntilFinished)
            {
                // Rounds up to whole seconds for display: with 2995 ms left, 2995/1000 + 1 = 3,
                // shown as (3s).
                long downTime = (millisUntilFinished / 1000) + 1;
                agreeButton.setText("我已阅读并同意(" + downTime + "s)");
            }
        };
    }

    /**
     * 切换看勾选状态
     */
    public final void toggleCheck()
    {
        if (checked)
        {
            checked = false;
            checkText.setDrawableResource(R.mipmap.common_dialog_checkbox_check);
            checkText.setTextColor(getResources().getColor(R.color.color_C0C4CC));
            agreeButton.setEnabled(false);
            // Content descriptions follow the checked state so accessibility services read the
            // current choice.
            checkText.setContentDescription(getResources().getString(R.string.string_talk_unagree_add_family));
        } else
        {
            checked = true;
            checkText.setDrawableResource(R.mipmap.common_dialog_checkbox_checked);
            checkText.setTextColor(getResources().getColor(R.color.color_1B65B9));
            if (readCompleted)
            {
                agreeButton.setEnabled(true);
            }
            checkText.setContentDescription(getResources().getString(R.string.string_talk_agree_add_family));
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.iv_close)
        {
            // Also finishes the host activity, which needs the popup's context to be an Activity
            // or the cast throws.
            dismiss();
            ((Activity) getContext()).finish();
        } else if (id == R.id.btn_check)
        {
            //勾选按钮
            toggleCheck();
        } else if (id == R.id.btn_agreement)
        {
            //同意按钮
            dismiss();
        }
    }

    @Override
    public void doAfterShow()
    {
        super.doAfterShow();
        // The timer stays null until onCreate has run.
        if (null != countDownTimer)
        {
            countDownTimer.start();
        }
    }

    @Override
    public void doAfterDismiss()
    {
        super.doAfterDismiss();
        if (null != countDownTimer)
        {
            // Cancelling stops onTick and onFinish from updating the views of a dismissed dialog.
            countDownTimer.cancel();
        }
    }

}
