/*
 * Extends the liveness result screen for the family account flow and adds sex and birthday, which
 * it reads from intent extras and passes along. Confirming after a failed check reopens the silent
 * liveness page with the same identity data so the user can try again; after a pass it just
 * closes. When the check passed, sendAuthResult posts an EventBus event chosen by purpose and
 * closes the screen.
 */
package cn.melreza.app.personal.ui.family.cert;

import android.view.View;

import cn.melreza.app.bean.AuthParams;
import cn.melreza.app.common.entity.AccountInfo;
import cn.melreza.app.silent.LivenessResultActivity;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import event.AuthPurpose25AltEvent;
import event.AuthPurpose25Event;
import event.AuthPurpose25ExtraEvent;
import event.AuthPurpose2Event;
import event.AuthPurpose33Event;
import event.AuthPurpose6Event;
import org.greenrobot.eventbus.EventBus;

/**
 *  Description: 人脸核验结果界面（为亲情账户新增用户）
 */
@RouterTarget(desc = "多证件绑定亲情账户活体检测", match = "/liveness_result_for_family"
        , tag = "liveness_result_for_family")
public class LivenessResultForFamilyActivity extends LivenessResultActivity implements View.OnClickListener {
    /**
     * Read in injectMembers under the same extra key that SilentLivenessForFamilyActivity writes,
     * so the value goes back and forth between the two screens.
     */
    @AccountInfo.Gend
    public String sex;
    public String birthday;

    @Override
    public void onConfirm() {
        if(detectPassed) {
            finish();
        }else{
            // These keys match the ones the liveness page's finishWithError and finishWithSuccess
            // write, so a retry carries the same identity, purpose, sex and birthday.
            ExtParams params = new ExtParams();
            params.putString("extra_real_name", realName);
            params.putString("extra_card_no", cardNo);
            params.putString("extra_cert_type", certType);
            params.putString("extra_cert_country", countryCode);
            params.putInt("extra_auth_sence", authSence);
            params.putInt("EXTRA_PURPOSE", purpose);
            params.putString(SilentLivenessForFamilyActivity.EXTRA_SEX, sex);
            params.putString("EXTRA_BIRTHDAY", birthday);
            Router.open(this, "native://personal/silent_liveness_for_family", params);
            finish();
        }
    }

    @Override
    public void sendAuthResult() {
        // If the check failed, nothing is posted and the screen stays open.
        if(detectPassed) {
            AuthParams authParams = new AuthParams();
            authParams.realName = realName;
            authParams.idCardNo = cardNo;
            // authSence is set to 2 here regardless of the screen's own authSence field.
            authParams.authSence = 2;
            authParams.setCertType(certType);
            authParams.setPurpose(purpose);
            authParams.certifyId = certifyId;
            // purpose picks the event type: 2, 0x21 (33) and 6 each have their own event, and 0x19
            // (25) posts AuthPurpose25Event; any other purpose posts nothing, but the screen still
            // finishes.
            if(purpose == 2){
                EventBus.getDefault().post(new AuthPurpose2Event(authParams));
            }else if(purpose == 0x21){
                EventBus.getDefault().post(new AuthPurpose33Event(authParams));
            }else if(purpose == 6){
                EventBus.getDefault().post(new AuthPurpose6Event(authParams));
            }else if(purpose == 0x19){
                EventBus.getDefault().post(new AuthPurpose25Event(authParams));
            }else if(purpose == 0x19){
                EventBus.getDefault().post(new AuthPurpose25AltEvent(authParams));
            }else if(purpose == 0x19){
                EventBus.getDefault().post(new AuthPurpose25ExtraEvent(authParams));
            }
            finish();
        }
    }

    @Override
    public void injectMembers() {
        // super runs first so the base fields are filled before the family-specific extras are
        // read.
        super.injectMembers();
        sex = bindExtra(SilentLivenessForFamilyActivity.EXTRA_SEX, Boolean.FALSE, "");
        birthday = bindExtra("EXTRA_BIRTHDAY", Boolean.TRUE, "");
    }
}
