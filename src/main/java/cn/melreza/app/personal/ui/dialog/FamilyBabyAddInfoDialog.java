/*
 * Modal popup that lets the user choose how to add a newborn family member, by ID card or by
 * another certificate, and then opens the matching add screen. The boolean idCardSelected is the
 * only selection state: each option layout writes it and calls updateWaySelection to repaint both
 * options, and the confirm button reads it to pick the route. onCreate must bind every view before
 * anything touches them, because updateWaySelection writes to all six option views. The uid given
 * to the constructor is forwarded unchanged to whichever screen is opened.
 */
package cn.melreza.app.personal.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import cn.melreza.app.personal.R;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

/**
 * 增加新生儿，选择填报方式弹窗
 */
@SuppressLint("ViewConstructor")
public class FamilyBabyAddInfoDialog extends CenterPopupView {

    public ImageView closeButton;
    public View idCardLayout;
    public AppCompatImageView idCardSelectIcon;
    public AppCompatImageView idCardIcon;
    public View otherCertLayout;
    public AppCompatImageView otherCertSelectIcon;
    public AppCompatImageView otherCertIcon;
    public Button confirmButton;
    public Button cancelButton;

    // 当前选择的填报方式，true表示用户选择填报身份证，false表示用户选择填报其他证件
    public boolean idCardSelected = true;
    /**
     * Forwarded as EXTRA_KEY_COMPLETED_INFO_UID to the add screen on either confirm branch.
     */
    public String uid;

    public FamilyBabyAddInfoDialog(@NonNull Context context, String uid) {
        super(context);
        this.uid = uid;
    }

    /**
     * Width and height caps are the full app size, so the popup is limited only by its own layout.
     */
    @Override
    public int getMaxWidth() {
        return XPopupUtils.getAppWidth(getContext());
    }

    @Override
    public int getMaxHeight() {
        return XPopupUtils.getAppHeight(getContext());
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.m_personal_baby_add_info_dialog;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        closeButton = findViewById(R.id.iv_close);
        idCardLayout = findViewById(R.id.layout_id_card);
        idCardSelectIcon = findViewById(R.id.iv_id_card_select);
        idCardIcon = findViewById(R.id.iv_id_card);
        otherCertLayout = findViewById(R.id.layout_other_cert);
        otherCertSelectIcon = findViewById(R.id.iv_other_cert_select);
        otherCertIcon = findViewById(R.id.iv_other_cert);
        confirmButton = findViewById(R.id.btn_confirm);
        cancelButton = findViewById(R.id.btn_cancel);
        // Must run after the findViewById calls above, since it writes to the option views; it
        // syncs the visuals with the initial flag value, which starts true, so the ID card option
        // first appears checked.
        updateWaySelection(idCardSelected);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Each option sets the flag before repainting, so the confirm handler sees the most recent
        // tap.
        idCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idCardSelected = true;
                updateWaySelection(idCardSelected);
            }
        });

        otherCertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idCardSelected = false;
                updateWaySelection(idCardSelected);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches build the same extras, the uid plus the completed-info flag, and
                // differ only in the route: family_add for the ID card choice,
                // family_add_by_other_cert otherwise.
                if (idCardSelected) {
                    ExtParams addFamilyExtParams = new ExtParams();
                    addFamilyExtParams.putString("EXTRA_KEY_COMPLETED_INFO_UID", uid);
                    addFamilyExtParams.putBoolean("EXTRA_KEY_FROM_COMPLETED_INFO",
                                         true); // 是否从待完善知情选择界面跳转过来的
                    Router.open(getContext(), "native://personal/family_add",
                                      addFamilyExtParams);
                } else {
                    ExtParams addFamilyExtParams = new ExtParams();
                    addFamilyExtParams.putString("EXTRA_KEY_COMPLETED_INFO_UID", uid);
                    addFamilyExtParams.putBoolean("EXTRA_KEY_FROM_COMPLETED_INFO",
                                         true); // 是否从待完善知情选择界面跳转过来的
                    Router.open(getContext(), "native://personal/family_add_by_other_cert",
                                      addFamilyExtParams);
                }
                // The dialog closes only after navigation has been requested, on either branch.
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void doAfterShow() {
        super.doAfterShow();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Repaints both options as mutually exclusive: the chosen one gets the selected background,
     * check icon and selected artwork, and the other gets the unselected set. For example,
     * isIdCard false puts unselect_bg on the ID card layout and selected_bg on the
     * other-certificate layout. Requires the views bound in onCreate.
     */
    public final void updateWaySelection(boolean isIdCard) {
        if (isIdCard) {
            idCardLayout.setBackgroundResource(R.drawable.m_personal_add_family_way_selected_bg);
            idCardSelectIcon.setImageResource(R.drawable.m_base_family_assist_check);
            idCardIcon.setImageResource(R.drawable.m_base_ic_way_idcard_selected);
            otherCertLayout.setBackgroundResource(R.drawable.m_personal_add_family_way_unselect_bg);
            otherCertSelectIcon.setImageResource(R.drawable.m_base_family_assist_uncheck);
            otherCertIcon.setImageResource(R.drawable.m_base_ic_way_birth_unselect);
        } else {
            idCardLayout.setBackgroundResource(R.drawable.m_personal_add_family_way_unselect_bg);
            idCardSelectIcon.setImageResource(R.drawable.m_base_family_assist_uncheck);
            idCardIcon.setImageResource(R.drawable.m_base_ic_way_idcard_unselect);
            otherCertLayout.setBackgroundResource(R.drawable.m_personal_add_family_way_selected_bg);
            otherCertSelectIcon.setImageResource(R.drawable.m_base_family_assist_check);
            otherCertIcon.setImageResource(R.drawable.m_base_ic_way_birth_selected);
        }
    }
}
