/*
 * Shows the outcome of a birth certificate query and drives the mother's verification and the
 * final bind. refreshView stores the queried record and fills either the details layout or the
 * empty layout with retry and finish buttons. For a valid record, the main button starts face
 * auth, or a password check when the record is flagged offline. Face auth answers through a local
 * broadcast handled by the receiver, and the password check answers through onActivityResult with
 * request code 1001. Both paths end in bindFamily, which posts a bind-success event and tells the
 * host to move to the last step.
 */
package cn.melreza.app.personal.ui.family.birth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.melreza.app.bean.AuthParams;
import cn.melreza.app.bean.FaceAuthResultBean;
import cn.melreza.app.bean.QueryBirthInfoBean;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.bean.BindFamilyResultBean;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.HSADateUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.SensitiveDeal;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.google.gson.JsonObject;

import familyevent.FamilyBindSuccessEvent;

import familyrequest.BindFamilyRequest;

import org.greenrobot.eventbus.EventBus;

import authrequest.FaceAuthQueryRequest;

public class FamilyQueryResultStepFragment extends BaseFamilyAddByBirthFragment implements View.OnClickListener {
    /**
     * Same string the host activity uses as this fragment's tag.
     */
    public static final String TAG = "FamilyQueryResultStepFr";
    private View layoutEmptyView;

    private View layoutSuccessLayout;
    private TextView tvRemind;
    private TextView tvMotherName;
    private TextView tvMotherIdCard;
    private TextView tvBabyName;
    private ImageView ivSex;
    private ImageView ivEffective;
    private View layoutMoreContent;
    private TextView tvBirthNum;
    private TextView tvBirthDay;
    private TextView tvBirthPlace;
    private TextView tvMore;
    private ImageView ivArrow;
    private Button btnScaeFace;
    private View llFailBtnGroup;
    private Button btnRetry;
    private Button btnFinish;

    /**
     * True while the extra details are shown. expandMore flips it, and the label and arrow follow.
     */
    private boolean isExpandMore = false;
    /**
     * Record from the last refreshView; it is null before that and after resetView. While it is
     * null, the bind and auth-report steps log an error and stop.
     */
    private QueryBirthInfoBean queryBirthInfoBean;

    @Override
    public int getLayoutId() {
        return R.layout.m_personal_fragment_family_query_result_step;
    }

    @Override
    public void injectViews() {
        super.injectViews();
        // The header of this step shows the query and result steps in white.
        stepQueryResult();

        layoutEmptyView = bindView(R.id.llEmptyLayout);
        layoutSuccessLayout = bindView(R.id.llSuccessLayout);

        tvRemind = bindView(R.id.tv_remind);
        tvMotherName = bindView(R.id.tv_mother_name);
        tvMotherIdCard = bindView(R.id.tv_mother_id_card);
        tvBabyName = bindView(R.id.tv_baby_name);
        ivSex = bindView(R.id.iv_sex);
        ivEffective = bindView(R.id.iv_effertive);
        layoutMoreContent = bindView(R.id.layout_more_content);
        tvBirthNum = bindView(R.id.tv_birth_num);
        tvBirthDay = bindView(R.id.tv_birthday);
        tvBirthPlace = bindView(R.id.tv_birth_place);
        bindView(R.id.ll_more).setOnClickListener(this);
        tvMore = bindView(R.id.tv_more);
        ivArrow = bindView(R.id.iv_arrow);

        btnScaeFace = bindView(R.id.btn_scan_face);
        llFailBtnGroup = bindView(R.id.llFailBtnGroup);
        btnRetry = bindView(R.id.btn_retry);
        btnFinish = bindView(R.id.btn_finish);

        btnScaeFace.setOnClickListener(this);
        btnRetry.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the request code gotoPwd passes, and only a successful return starts the bind.
        // The password path has no user id, so an empty string is sent. The loading shown here is
        // hidden by bindFamily on every outcome.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            showLoading();
            bindFamily("");

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_more) {
            expandMore();
        }else if (id == R.id.btn_retry){
            if (toggleCallback != null){
                toggleCallback.onRetry();
            }
        }else if (id == R.id.btn_finish){
            // The flags ask for a new task and, with CLEAR_TOP and SINGLE_TOP, reuse an existing
            // home page and drop the pages above it.
            Router.route(HSACoreUtils.getApp(), "native://home/home", null,
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }else if (id == R.id.btn_scan_face){
            // The button label set in refreshDataView matches this choice: offline records use the
            // password check, all others use face auth.
            if (queryBirthInfoBean.isOfflineFlag()) {
                gotoPwd();
            } else {
                startFaceAuth();
            }
        }
    }

    /**
     * userId is empty on the password path and comes from the auth report on the face path.
     * Failure time and birth time arrive as long values and are sent as yyyy-MM-dd dates. efur and
     * relationShip are the same fixed values for every request.
     */
    private void bindFamily(String userId){
        if (queryBirthInfoBean == null){
            HSALogUtils.e("bindFamily出生医学证明绑定亲情账户queryBirthInfoBean = null");
            hideLoading();
            return;
        }
        String babyName = queryBirthInfoBean.getBabyName();
        String birthCode = queryBirthInfoBean.getBirthCode();
        String failureTime = HSADateUtils.getStringByLong(queryBirthInfoBean.getFailureTime(),"yyyy-MM-dd");
        String efur = "4";
        String relationShip = "3";
        String birthSex = queryBirthInfoBean.getBabySexCode();
        String psnId = queryBirthInfoBean.getPsnId();
        String psnBirthDay = HSADateUtils.getStringByLong(queryBirthInfoBean.getBirthTime(),"yyyy-MM-dd");
        BindFamilyRequest request = new BindFamilyRequest(babyName,birthCode,
                userId,failureTime,efur,relationShip,birthSex,psnId,psnBirthDay);
        request.schedule(this, new ApiCallback<BindFamilyResultBean>(){

            @Override
            public void onSuccess(JsonObject rawResp, BindFamilyResultBean data) {
                hideLoading();
                // Posted before the callback check, so subscribers learn of the bind even when no
                // callback is set.
                EventBus.getDefault().post(new FamilyBindSuccessEvent());
                if (toggleCallback != null){
                    toggleCallback.onBindSuccess();
                }
            }

            @Override
            public void onFailed(Throwable error) {
                // The base callback's failure handling runs first, then the loading started by the
                // caller is closed.
                super.onFailed(error);
                hideLoading();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy rather than tied to the view, so results
        // still arrive while another page covers this one.
        registerFaceAuthResultBroadcastReceivr();
    }

    @Override
    public void onDestroy() {
        unregisterFaceAuthResultBroadcastReceivr();
        super.onDestroy();
    }

    /**
     * A false isSuccess or a null record both lead to the empty layout, with the verify button
     * hidden and retry and finish shown. The record is stored even on failure.
     */
    public void refreshView(boolean isSuccess,QueryBirthInfoBean queryBirthInfoBean) {
        this.queryBirthInfoBean = queryBirthInfoBean;
        isExpandMore = false;
        if(isSuccess && queryBirthInfoBean != null){
            layoutSuccessLayout.setVisibility(View.VISIBLE);
            layoutEmptyView.setVisibility(View.GONE);
            refreshDataView(queryBirthInfoBean);
        }else {
            layoutSuccessLayout.setVisibility(View.GONE);
            layoutEmptyView.setVisibility(View.VISIBLE);
            btnScaeFace.setVisibility(View.GONE);
            llFailBtnGroup.setVisibility(View.VISIBLE);
        }
    }

    private void expandMore(){
        // Each tap on ll_more reverses the state and sets the label, the arrow and the details
        // visibility together.
        if (isExpandMore){
            isExpandMore = false;
            tvMore.setText("展开更多");
            ivArrow.setImageResource(R.drawable.m_base_ic_more_arrow_down);
            layoutMoreContent.setVisibility(View.GONE);
        }else {
            isExpandMore = true;
            tvMore.setText("收起更多");
            ivArrow.setImageResource(R.drawable.m_base_ic_more_arrow_up);
            layoutMoreContent.setVisibility(View.VISIBLE);
        }
    }

    private void refreshDataView(QueryBirthInfoBean queryBirthInfoBean){
        if (queryBirthInfoBean == null){
            return;
        }

        // effective() decides three things here: the reminder text, the validity badge, and
        // whether the verify button or the retry and finish group is shown.
        if (queryBirthInfoBean.effective()){
            tvRemind.setText("确认出生医学证明的查询结果准确无误后，将对新生儿母亲进行扫脸认证。");
        }else {
            // String.format with %d throws unless getEffectYearLenth returns an integral type.
            tvRemind.setText(String.format("该凭证已过期。根据国家规定，出生%d年内的出生医学证明方可生成临时医保码。",queryBirthInfoBean.getEffectYearLenth()));
        }

        if (queryBirthInfoBean.isOfflineFlag()) {
            btnScaeFace.setText("母亲医保码密码认证");
        } else {
            btnScaeFace.setText("母亲扫脸认证");
        }

        tvMotherName.setText(queryBirthInfoBean.getMomName());
        tvMotherIdCard.setText(queryBirthInfoBean.getMomIdCode());
        tvBabyName.setText(queryBirthInfoBean.getBabyName());

        // A sex code that is neither boy nor girl leaves both icons as they were.
        if (queryBirthInfoBean.isBoy()){
            ivSex.setImageResource(R.drawable.ic_family_baby_boy);
            if (queryBirthInfoBean.effective()){
                ivEffective.setImageResource(R.drawable.ic_family_baby_boy_effective);
            }else {
                ivEffective.setImageResource(R.drawable.ic_family_baby_boy_failure);
            }
        }else if (queryBirthInfoBean.isGirl()){
            ivSex.setImageResource(R.drawable.ic_family_baby_girl);
            if (queryBirthInfoBean.effective()){
                ivEffective.setImageResource(R.drawable.ic_family_baby_girl_effective);
            }else {
                ivEffective.setImageResource(R.drawable.ic_family_baby_girl_failure);
            }
        }

        tvBirthNum.setText(queryBirthInfoBean.getBirthCode());
        // Shows the full time down to seconds, while bindFamily sends only the date.
        tvBirthDay.setText(HSADateUtils.getStringByLong(queryBirthInfoBean.getBirthTime(),"yyyy-MM-dd HH:mm:ss"));
        tvBirthPlace.setText(queryBirthInfoBean.getBirthArea());

        if (queryBirthInfoBean.effective()){
            btnScaeFace.setVisibility(View.VISIBLE);
            llFailBtnGroup.setVisibility(View.GONE);
        }else {
            btnScaeFace.setVisibility(View.GONE);
            llFailBtnGroup.setVisibility(View.VISIBLE);
        }
    }

    private void startFaceAuth() {
        if (queryBirthInfoBean == null){
            HSALogUtils.e("startFaceAuth出生医学证明绑定亲情账户queryBirthInfoBean = null");
            return;
        }
        ExtParams extParams = new ExtParams();
        // Gives the face auth page the mother's name, ID number and the birth code. Purpose 3 is
        // the value the receiver filters on when the result comes back.
        extParams.putString("extra_real_name", queryBirthInfoBean.getMomName());
        extParams.putString("extra_card_no", queryBirthInfoBean.getMomIdCode());
        extParams.putBoolean("EnableRealNameAuthWhenFaceAuthFailed", false);
        extParams.putInt("extra_auth_sence", 2);
        extParams.putInt("EXTRA_PURPOSE", 3);
        extParams.putString("EXTRA_BIRTH_CODE",queryBirthInfoBean.getBirthCode());
        navigateWithParams("native://personal/faceauth", extParams);
    }

    private void gotoPwd(){
        ExtParams birthExtParams = new ExtParams();
        birthExtParams.putInt("EXTRA_INDEX_CODE", 0);
        // The mother's name is read back from the view filled by refreshDataView and passed
        // through SensitiveDeal.sensitiveName before going into the prompt.
        String codeName = SensitiveDeal.sensitiveName(tvMotherName.getText().toString()) + "医保码";
        birthExtParams.putString("EXTRA_DESC_TXT", "为保证您的账户安全，请您输入" + codeName + "使用密码。");
        birthExtParams.putString("EXTRA_RESULT_TXT", queryBirthInfoBean.getPsnId());
        // Started through the host activity with request code 1001. The activity forwards the
        // result to onActivityResult here.
        Router.routeForResult(getActivity(),"native://base/family_code_verify_by_voucher",birthExtParams,1001);
    }

    private BroadcastReceiver faceAuthResultReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT",intent.getAction())){
                // Results for other purposes share this action and are ignored below.
                AuthParams authParams = (AuthParams) intent.getSerializableExtra("extra_auth_common_params");
                HSALogUtils.d("REAL_NAME","收到认证结果:" + authParams.toString());
                // purpose 3: binding a newborn by birth certificate
                if (3 == authParams.getPurpose()){
                    queryAuthResult(authParams);
                }
            }
        }
    };

    public void registerFaceAuthResultBroadcastReceivr(){
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT");
            // Errors are printed and not rethrown.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(faceAuthResultReceiver, intentFilter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void unregisterFaceAuthResultBroadcastReceivr(){
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(faceAuthResultReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports the auth result together with the birth code. On a positive report the loading stays
     * up and bindFamily closes it; on a negative one it is closed here with a toast.
     */
    private void queryAuthResult(AuthParams authParams){
        if (authParams == null){
            HSALogUtils.e("queryAuthResult出生医学证明绑定亲情账户params = null");
            return;
        }
        if (queryBirthInfoBean == null){
            HSALogUtils.e("queryAuthResult出生医学证明绑定亲情账户queryBirthInfoBean = null");
            return;
        }
        showLoading();
        String birthCode = queryBirthInfoBean.getBirthCode();
        FaceAuthQueryRequest request = new FaceAuthQueryRequest(authParams,birthCode);
        request.schedule(this, new ApiCallback<FaceAuthResultBean>(){

            @Override
            public void onSuccess(JsonObject rawResp, FaceAuthResultBean data) {
                HSALogUtils.d("REAL_NAME","上报认证结果:" + data.isResult());
                // The user id from the report is the one sent to the bind request.
                if (data.isResult()){
                    bindFamily(data.getUserId());
                }else {
                    hideLoading();
                    HSAToastUtils.show(R.string.m_base_query_auth_failed);
                }
            }

            @Override
            public void onFailed(Throwable error) {
                super.onFailed(error);
                hideLoading();
            }
        });
    }

    @Override
    public void resetView() {
        // Clears the texts, collapses the details and drops the record. Icons and button
        // visibility are left alone because showResultStep calls refreshView, which sets them
        // again, right after this step is shown.
        tvRemind.setText("");
        tvMotherName.setText("");
        tvMotherIdCard.setText("");
        tvBabyName.setText("");
        layoutMoreContent.setVisibility(View.GONE);
        isExpandMore = false;
        tvMore.setText("展开更多");
        ivArrow.setImageResource(R.drawable.m_base_ic_more_arrow_down);
        tvBirthNum.setText("");
        tvBirthDay.setText("");
        tvBirthPlace.setText("");
        queryBirthInfoBean = null;
    }
}
