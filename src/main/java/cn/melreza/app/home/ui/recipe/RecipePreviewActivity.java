/*
 * Fetches the preview file for the prescription passed from the detail screen and renders it as a
 * PDF. The server returns the file as a Base64 string, which is decoded to bytes and loaded into a
 * PDFView. The request is made once, when the content is ready, and a failure leaves the view
 * empty.
 */
package cn.melreza.app.home.ui.recipe;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.bean.InsuredOrgItem;
import cn.melreza.app.common.UserDataManager;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.common.entity.PersonalInfo;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.RecipePreviewAdapter;
import cn.melreza.app.home.bean.RecipePreviewBean;
import cn.melreza.app.home.bean.RecipesBean;
import cn.melreza.app.home.net.request.RecipePreviewRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.AppContextHolder;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.JsonObject;

import java.util.List;

@RouterTarget(name = "/recipel_preview", group = "recipel_preview", desc = "")
public class RecipePreviewActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Passed bean; only its prescription number goes into the request.
   */
  private RecipesBean.MyRecipeBean recipeBean;

  private TextView serialNumText;
  private TextView stateText;
  private TextView failureTimeText;
  private TextView validTimeText;
  private TextView patientNameText;
  private TextView genderText;
  private TextView ageText;
  private TextView hospitalNameText;
  private TextView departmentText;
  private TextView diseaseNameText;
  private TextView doctorNameText;
  private TextView pharmacistNameText;
  private TextView createTimeText;
  private TextView medicineText;
  private TextView noteText;
  private TextView totalText;

  private RecyclerView previewRecyclerView;
  private RecipePreviewAdapter previewAdapter;

  private PDFView pdfView;

  @Override
  public boolean isNetworkRequired() {
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_recipe_preview);
    ActionBarUtils.setupActionBar(this,getSupportActionBar(),"",R.drawable.back2,getString(R.string.m_home_recipe_preview));
  }

  @Override
  protected void initData() {
    super.initData();
    recipeBean =  getParamValue(MyRecipeActivity.extraRecipeKey,true,new RecipesBean.MyRecipeBean());
  }

  @Override
  protected void onContentReady() {
    super.onContentReady();

    // Only the PDF view is bound before the preview is requested.
    pdfView = (PDFView) findView(R.id.pdfView);

    loadPreview();
  }

  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    if (viewId==R.id.actionbar_home_btn){
      finish();
    }
  }

  private void loadPreview(){
    showLoading();
    PersonalInfo personalInfo = UserDataManager.get().getUserData(HSACoreUtils.getApp()).personalInfo;
    List<InsuredOrgItem> orgList = UserHelper.getInstance().getInsureds();
    String instCode =  (orgList == null || orgList.isEmpty()) ? "" : orgList.get(0).getOrgCode() ;
    // The request carries the name, the certificate number, the passed prescription number, and
    // the first insured institution code or an empty string when there is none.
    RecipePreviewRequest recipePreviewRequest = new RecipePreviewRequest(personalInfo.name, personalInfo.certNo, "01", "", recipeBean.getRxNo(), instCode);
    recipePreviewRequest.execute(this, new ApiCallback<RecipePreviewBean>() {
        @Override
        public void onSuccess(JsonObject jsonObject, RecipePreviewBean recipePreviewBean) {
          hideLoading();
          // The file arrives as one unwrapped Base64 string and is decoded into raw PDF bytes.
          byte[] decodeData = Base64.decode(recipePreviewBean.getFileBase64(), Base64.NO_WRAP);
          // Double-tap zoom is enabled, and display starts at the first page, index 0.
          pdfView.fromBytes(decodeData)
              .enableDoubletap(true)
              .defaultPage(0)
              .load();
        }

        @Override
        public void onFailure(Throwable throwable) {
          // On failure only the loading indicator is removed.
          super.onFailure(throwable);
          hideLoading();
        }
      });
  }
}
