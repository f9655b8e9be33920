/*
 * Shows a centred XPopup dialog whose title, message and positive button text come from a JSON
 * string, and acts on its buttons. show2 keeps one shared instance and returns it while it is
 * showing, so a second call with new data does not replace it. onCreate fills the views from the
 * JSON. onClick parses the same string again and, for the notice business type, reports the close
 * before dismissing; the positive button also passes jump fields to PushJumpUtils.
 */
package cn.melreza.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.base.R;
import cn.melreza.app.utils.PushJumpUtils;

import com.lxj.xpopup.core.CenterPopupView;

import org.json.JSONObject;

import com.lxj.xpopup.XPopup;

public class SettlementDialog extends CenterPopupView
    implements View.OnClickListener {

  public String dataJson;
  public ImageView closeButton;
  public TextView titleView;
  public TextView messageView;
  public TextView positiveButton;
  public TextView negativeButton;
  /**
   * Last dialog created by show2; it is replaced only once it is no longer showing.
   */
  public static SettlementDialog instance;

  public static final String DEFAULT_TITLE = "通知";
  public static final String DEFAULT_BUTTON_TEXT = "确定";
  public static final String BIZ_TYPE_NOTICE = "notice"; // 业务类型：通知

  public SettlementDialog(Context context, String dataJson) {
    super(context);
    this.dataJson = dataJson;
  }

  @Override
  public int getImplLayoutId() {
    return R.layout.m_base_dialog_common_up_down_btn;
  }

  public static SettlementDialog show2(Context context, final String dataJson) {
    // While a dialog is on screen, the passed dataJson is ignored and the existing instance is
    // returned.
    if (instance != null && instance.isShow()) {
      return instance;
    }
    instance = new SettlementDialog(context, dataJson);
    new XPopup.Builder(context)
        .asCustom(instance)
        .show();
    return instance;
  }

  // 点击弹框，跳转
  public final void handleJump(JSONObject dataJson) {
    // optString yields an empty string for a missing key, so absent fields reach the jump as empty
    // values.
    String jumpType = dataJson.optString("jumpType");
    String areaCode = dataJson.optString("areaCode");
    String url = dataJson.optString("url");
    PushJumpUtils.jump(jumpType, areaCode, url);

  }

  @Override
  public void onClick(View view) {
    try {
      JSONObject dataJson = new JSONObject(this.dataJson);
      // A bizType of "notice" decides whether closing or confirming also calls
      // requestCloseReimbursementMsg.
      boolean mBizTypeIsNotice = TextUtils.equals(BIZ_TYPE_NOTICE, dataJson.optString("bizType"));
      int vid = view.getId();
      if (vid == R.id.iv_close) {
        if (mBizTypeIsNotice) {
          PushJumpUtils.requestCloseReimbursementMsg();
        }
        dismiss();
      } else if (vid == R.id.btn_pos) {
        if (mBizTypeIsNotice) {
          PushJumpUtils.requestCloseReimbursementMsg();
        }
        handleJump(dataJson);
        dismiss();
      } else if (vid == R.id.btn_neg) {
        dismiss();
      }
    } catch (Exception e) {
      e.printStackTrace();
      dismiss();
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    closeButton = findViewById(R.id.iv_close);
    titleView = findViewById(R.id.tv_title);
    messageView = findViewById(R.id.tv_msg);
    positiveButton = findViewById(R.id.btn_pos);
    negativeButton = findViewById(R.id.btn_neg);

    closeButton.setOnClickListener(this);
    positiveButton.setOnClickListener(this);
    negativeButton.setOnClickListener(this);

    titleView.setVisibility(View.VISIBLE);
    closeButton.setVisibility(View.VISIBLE);

    // On a parse failure, the title and buttons keep their layout text and the negative button
    // stays visible.
    try { // 数据配置
      JSONObject dataJson = new JSONObject(this.dataJson);
      messageView.setText(dataJson.optString("popupCont"));

      String popupTtl = dataJson.optString("popupTtl");
      titleView.setText(TextUtils.isEmpty(popupTtl) ? DEFAULT_TITLE : popupTtl);
      boolean mBizTypeIsNotice = TextUtils.equals(BIZ_TYPE_NOTICE, dataJson.optString("bizType"));
      if (mBizTypeIsNotice) {
        String mBtnText = dataJson.optString("buttonCont");
        positiveButton.setText(TextUtils.isEmpty(mBtnText) ? DEFAULT_BUTTON_TEXT : mBtnText);
        // Notice popups have a single button, so the negative one is hidden.
        negativeButton.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onDismiss() {
    super.onDismiss();

  }
}
