/*
 * Reuses the parent real-name screen but fills in the ID fields up front and locks them. The text
 * listeners are removed before setText, so filling the fields does not run the parent's watchers.
 * The submit button is then enabled directly, because no typing will happen to enable it.
 */
package cn.melreza.app.personal.auth;

import cn.melreza.app.utils.IdTypeShowUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

/**
 * @ClassName: RealNameAuthPlanBActivity
 * @Description: 实名认证界面，证件信息预填且不可修改
 */
@RouterTarget(match = "/realnameauthplanb",tag = "realnameauthplanb")
public class RealNameAuthPlanBActivity extends RealNameAuthPlanAActivity {
    @Override
    public void injectViews() {
        super.injectViews();
        msgType.removeTextChangedListener(this);
        loadMessages.removeTextChangedListener(this);
        msgType.setText(msgContent);
        msgType.setFocusable(false);
        msgType.setFocusableInTouchMode(false);
        reloadMessages.setClickable(false);
        handleSettleCode.setClickable(false);
        handleSettleCode.setText(IdTypeShowUtils.getShowContent(idNo));
        loadMessages.setText(loadContent);
        loadMessages.setFocusable(false);
        loadMessages.setFocusableInTouchMode(false);
        // It is enabled here because the locked fields never fire the removed watchers that would
        // otherwise update it.
        applyMessages.setEnabled(true);
    }
}
