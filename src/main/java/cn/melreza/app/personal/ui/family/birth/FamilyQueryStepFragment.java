/*
 * Collects the mother's name, ID number and birth certificate code, checks them locally, and sends
 * a birth info query whose result goes to the toggleCallback inherited from the parent class. When
 * the views are injected it also loads a list of common questions into a RecyclerView. The adapter
 * is built over questionBeans, so the list is refilled in place and the adapter notified instead
 * of being replaced. Each request shows a loading overlay first and hides it in both its success
 * and failure callbacks.
 */
package cn.melreza.app.personal.ui.family.birth;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.bean.CommonQuestionBean;
import cn.melreza.app.bean.QueryBirthInfoBean;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.adapter.CommonQuestionAdapter;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.RequestException;
import cn.melreza.app.utils.HSAToastUtils;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import request.CommonQuestionRequest;
import request.QueryBirthInfoRequest;

/**
 * Description: 亲情账户出生信息查询
 */
public class FamilyQueryStepFragment extends BaseFamilyAddByBirthFragment implements View.OnClickListener {
    public static final String TAG = "FamilyQueryStepFragment";

    private EditText etMotherName, etMotherIdCard, etBirthNum;
    private RecyclerView rvQuestion;
    private CommonQuestionAdapter questionAdapter;
    /**
     * Backing list for questionAdapter; it must stay the same instance, because the adapter was
     * created with this list and only sees changes made to it.
     */
    private ArrayList<CommonQuestionBean> questionBeans = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.m_personal_fragment_family_query_step;
    }

    @Override
    public void injectViews() {
        super.injectViews();

        etMotherName = (EditText) bindView(R.id.et_mother_name);
        etMotherIdCard = (EditText) bindView(R.id.et_mother_id_card);
        etBirthNum = (EditText) bindView(R.id.et_birth_num);
        View tvXinjiangPoint = bindView(R.id.tv_xinjiang_name_point);
        tvXinjiangPoint.setOnClickListener(this);
        rvQuestion = (RecyclerView) bindView(R.id.rvQuestion);
        rvQuestion.setLayoutManager(new LinearLayoutManager(getActivity()));
        questionAdapter = new CommonQuestionAdapter(questionBeans);
        // The adapter is bound before requestCommonQuestion runs, so the refresh in its success
        // callback has a view to update.
        questionAdapter.bindToRecyclerView(rvQuestion);

        View btnQuery = bindView(R.id.btn_query);
        btnQuery.setOnClickListener(this);

        // Runs every time injectViews runs, so the question list is fetched again whenever the
        // views are rebuilt.
        requestCommonQuestion();
    }

    @Override
    public void resetView() {

    }

    /**
     * The checks run in order and stop at the first failure with a toast; no request is sent
     * unless all of them pass.
     */
    private void query() {
        String name = etMotherName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            HSAToastUtils.show("请输入名字");
            return;
        }
        String idCard = etMotherIdCard.getText().toString().trim();
        if (TextUtils.isEmpty(idCard)) {
            HSAToastUtils.show("请输入身份证号");
            return;
        }
        // Only a minimum length is checked: a 15-character number is rejected, while any value of
        // 18 characters or more passes this step.
        if (idCard.length() < 18) {
            HSAToastUtils.show("请输入有效的身份证号");
            return;
        }
        String birthNum = etBirthNum.getText().toString().trim();
        if (TextUtils.isEmpty(birthNum)) {
            HSAToastUtils.show("请输入出生医学证明编码");
            return;
        }

        showLoading();
        // The request takes its arguments as code, name, ID card, which is not the order of the
        // inputs on screen.
        new QueryBirthInfoRequest(birthNum, name, idCard).schedule(this, new ApiCallback<QueryBirthInfoBean>() {
            @Override
            public void onSuccess(JsonObject response, QueryBirthInfoBean data) {
                hideLoading();
                // data : 接口返回的出生人员信息
                if (toggleCallback != null) {
                    // On success the host receives true and the returned birth data, so it can
                    // move on to the next step.
                    toggleCallback.onQueryResult(true, data);
                }
            }

            @Override
            public void onFailed(Throwable error) {
                super.onFailed(error);
                hideLoading();
                // 错误码为173000 时重置页面 重新输入
                if (error instanceof RequestException && ((RequestException) error).getCode() == 173000) {
                    clearView();
                } else {
                    if (toggleCallback != null) {
                        toggleCallback.onQueryResult(false, null);
                    }
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_xinjiang_name_point) {
            // 添加新疆名字点
            String name = etMotherName.getText().toString().trim();
            // Appends a middle dot to the trimmed text, so "Ab " becomes "Ab·"; the cursor is then
            // moved to the end so typing continues after the dot.
            name = name.concat("·");
            etMotherName.setText(name);
            etMotherName.setSelection(name.length());
        } else if (id == R.id.btn_query) {
            query();
        }
    }

    private void requestCommonQuestion() {
        showLoading();
        new CommonQuestionRequest("001").schedule(this, new ApiCallback<ArrayList<CommonQuestionBean>>() {
            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                hideLoading();
            }

            @Override
            public void onSuccess(JsonObject response, ArrayList<CommonQuestionBean> data) {
                hideLoading();
                questionBeans.clear();
                questionBeans.addAll(data);
                questionAdapter.notifyDataSetChanged();
            }
        });
    }
}
