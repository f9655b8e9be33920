/*
 * Shows one prescription chosen on the list screen. The number carried in the passed bean appears
 * at once; loadDetail then fetches the full record, and bindDetail fills the text views and the
 * drug-line list. The use-state and status codes decide whether the status row links to the usage
 * screen and whether the take button appears. The take button opens a QR dialog built from the
 * fetched record. The preview row forwards the same passed bean to the preview screen.
 */
package cn.melreza.app.home.ui.recipe;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.bean.InsuredOrgItem;
import cn.melreza.app.common.UserDataManager;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.common.entity.PersonalInfo;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.RecipeInfoAdapter;
import cn.melreza.app.home.bean.RecipeDetailBean;
import cn.melreza.app.home.bean.RecipesBean;
import cn.melreza.app.home.dialog.RecipeQrCodeDialog;
import cn.melreza.app.home.net.request.RecipeDetailRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.AppContextHolder;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Router target reached from the list's item tap; the bean arrives under MyRecipeActivity's extra
 * key.
 */
@RouterTarget(name = "/recipel_detail", group = "recipel_detail", desc = "")
public class RecipeDetailActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Bean passed from the list, with a freshly built bean as the default. Only its prescription
   * number is used here, and the bean is forwarded as is to the preview and usage screens.
   */
  private RecipesBean.MyRecipeBean recipeBean;

  private View useStateView;
  private TextView serialNumText;
  private TextView stateText;
  private TextView failureTimeText;
  private TextView validTimeText;
  private TextView userInfoText;
  private TextView hospitalNameText;
  private TextView departmentText;
  private TextView diseaseNameText;
  private TextView doctorNameText;
  private TextView pharmacistNameText;
  private TextView createTimeText;
  private ImageView arrowImage;
  private Button takeButton;

  private RecyclerView infoRecyclerView;
  private RecipeInfoAdapter infoAdapter;

  /**
   * Full record from the server. It stays null until loadDetail succeeds, and while null the take
   * button opens no dialog.
   */
  private RecipeDetailBean detailBean;

  @Override
  public boolean isNetworkRequired() {
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_recipe_detail);
    ActionBarUtils.setupActionBar(this,getSupportActionBar(),"",R.drawable.back2,getResources().getString(R.string.m_home_recipe_detial));
  }

  @Override
  protected void initData() {
    super.initData();
    recipeBean = getParamValue(MyRecipeActivity.extraRecipeKey,true,new RecipesBean.MyRecipeBean());
  }

  @Override
  protected void onContentReady() {
    super.onContentReady();

    serialNumText = (TextView) findView(R.id.recipe_serial_num);

    findView(R.id.recipe_preview).setOnClickListener(this);

    useStateView = findView(R.id.home_recipe_use_state_rv);
    stateText = (TextView) findView(R.id.recipe_state_tv);
    arrowImage = (ImageView) findView(R.id.recipe_arrow_iv);
    failureTimeText = (TextView) findView(R.id.recipe_failure_time_tv);
    validTimeText = (TextView) findView(R.id.recipe_valid_time_tv);
    userInfoText = (TextView) findView(R.id.tv_user_info);
    hospitalNameText = (TextView) findView(R.id.tv_hospital_name);
    departmentText = (TextView) findView(R.id.tv_department);
    diseaseNameText = (TextView) findView(R.id.tv_dise_name);
    doctorNameText = (TextView) findView(R.id.tv_doctor_name);
    pharmacistNameText = (TextView) findView(R.id.tv_pharmacist_name);
    createTimeText = (TextView) findView(R.id.tv_create_time);

    infoRecyclerView = (RecyclerView) findView(R.id.recipe_info_rv);
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
    infoRecyclerView.setLayoutManager(layoutManager);

    takeButton = (Button) findView(R.id.home_recipe_detail_take_btn);
    takeButton.setOnClickListener(this);

    // The number from the passed bean shows before the detail request returns.
    serialNumText.setText(recipeBean.getRxNo());

    setupInfoAdapter();
    // The adapter must exist before loadDetail, because its success handler fills the adapter.
    loadDetail();
  }

  private void setupInfoAdapter() {
    infoAdapter = new RecipeInfoAdapter(null);
    infoRecyclerView.setAdapter(infoAdapter);
  }

  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    if (viewId == R.id.actionbar_home_btn) {
      finish();
    } else if (viewId == R.id.recipe_preview) {
      ExtParams extParams = new ExtParams();
      extParams.putSerializable(MyRecipeActivity.extraRecipeKey, recipeBean);
      Router.route(this, "native://home/recipel_preview", extParams);
    } else if (viewId == R.id.home_recipe_use_state_rv) {
      ExtParams extParams = new ExtParams();
      extParams.putSerializable(MyRecipeActivity.extraRecipeKey, recipeBean);
      Router.route(this, "native://home/recipel_usage", extParams);
    } else if (viewId == R.id.home_recipe_detail_take_btn) {
      showQrCodeDialog();
    }
  }

  private void loadDetail() {
    showLoading();
    PersonalInfo personalInfo = UserDataManager.get().getUserData(HSACoreUtils.getApp()).personalInfo;
    List<InsuredOrgItem> orgList = UserHelper.getInstance().getInsureds();
    String instCode = (orgList == null || orgList.isEmpty()) ? "" : orgList.get(0).getOrgCode();
    // The request carries the user's name and certificate number, the passed prescription number,
    // and the first insured institution code or an empty string.
    RecipeDetailRequest recipeListRequest = new RecipeDetailRequest(personalInfo.name, personalInfo.certNo, "01", recipeBean.getRxNo(), instCode);
    recipeListRequest.execute(this, new ApiCallback<RecipeDetailBean>() {
        @Override
        public void onSuccess(JsonObject jsonObject, RecipeDetailBean bean) {
          hideLoading();
          // The record is stored for the QR dialog before the views are bound.
          detailBean = bean;
          bindDetail(detailBean);
        }

        @Override
        public void onFailure(Throwable throwable) {
          // On failure the screen keeps only the prescription number, and detailBean stays null.
          super.onFailure(throwable);
          hideLoading();
        }
      });
  }

  private void bindDetail(RecipeDetailBean detailBean) {

    String recipeCode = detailBean.getRxUsedStasCodg(); // 处方使用状态编码
    String recipeStatusCode = detailBean.getRxStasCodg();  // 处方状态编码

    // Use-state "1" with status "2" is the only combination that shows the status name. It is
    // shown in grey, with no link, arrow or take button.
    if (("1".equals(recipeCode)) && ("2".equals(recipeStatusCode))) {
      stateText.setTextColor(Color.DKGRAY);
      useStateView.setOnClickListener(null);
      arrowImage.setVisibility(View.GONE);
      takeButton.setVisibility(View.GONE);
      stateText.setText(detailBean.getRxStasName());
    } else {
      if ("2".equals(recipeCode)) {
        stateText.setTextColor(Color.BLUE);
        useStateView.setOnClickListener(this);
        arrowImage.setVisibility(View.VISIBLE);
        takeButton.setVisibility(View.GONE);
      } else if ("1".equals(recipeCode)) {
        stateText.setTextColor(Color.BLUE);
        useStateView.setOnClickListener(null);
        arrowImage.setVisibility(View.GONE);
        takeButton.setVisibility(View.VISIBLE);
      }
      stateText.setText(detailBean.getRxUsedStasName());
    }
    // String concatenation turns the end time and the valid days into text.
    failureTimeText.setText(detailBean.getValidEndTime() + "");
    validTimeText.setText("" + detailBean.getValidDays() + "");
    String sex = "";
    switch (detailBean.getGend()) {
      case "1":
        sex = "";
        break;
      case "2":
        sex = "";
        break;
    }
    // The user line joins the name, the sex string and the age with fixed runs of spaces.
    userInfoText.setText(detailBean.getUserName().concat("     ").concat(sex).concat("  ").concat(detailBean.getPatnAge() + ""));
    hospitalNameText.setText(detailBean.getFixmedinsName());
    departmentText.setText(detailBean.getRgstDeptName());
    diseaseNameText.setText(detailBean.getDiseName());
    doctorNameText.setText(detailBean.getDrName());
    pharmacistNameText.setText(detailBean.getPharName());
    createTimeText.setText(detailBean.getPrscTime());
    List<RecipeDetailBean.RxDetlListBean> rxDetlList = detailBean.getRxDetlList();
    // The drug lines replace whatever the adapter held.
    infoAdapter.setNewData(rxDetlList);
  }

  private void showQrCodeDialog() {
    // With no loaded record the button does nothing. Any exception from building or showing the
    // dialog is printed, and the screen stays as it is.
    if (detailBean != null) {
      try {
        RecipeQrCodeDialog dialog = RecipeQrCodeDialog.newInstance(detailBean);
        dialog.show(getSupportFragmentManager(), "RecipeQrCodeDialog");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
