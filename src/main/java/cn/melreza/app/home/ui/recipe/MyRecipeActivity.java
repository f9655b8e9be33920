/*
 * Lists the signed-in user's prescriptions in a paged RecyclerView, with keyword search and a
 * three-option sort popup, and opens the detail screen for a tapped item. Every load goes through
 * fetchRecipes, which stores the requested page and keyword in fields. Its success handler passes
 * results to showRecipes, which advances pageNo so the adapter's load-more callback asks for the
 * next page with the same keyword. Searching, clearing the box, changing the sort and tapping
 * either placeholder view all restart from page 1, and all but searching send an empty keyword. A
 * failed load swaps in the no-network placeholder.
 */
package cn.melreza.app.home.ui.recipe;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.bean.InsuredOrgItem;
import cn.melreza.app.common.UserDataManager;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.common.entity.PersonalInfo;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.MyRecipeAdapter;
import cn.melreza.app.home.bean.RecipesBean;
import cn.melreza.app.home.net.request.RecipeListRequest;
import cn.melreza.app.home.net.request.RecipeListRequest.QueryParam;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.AppContextHolder;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.app.utils.StatusBarUtils;
import cn.melreza.app.widget.ClearEditText;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.util.List;

@RouterTarget(name = "/recipel_list", group = "recipel_list", desc = "")
public class MyRecipeActivity extends BaseActivity
    implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

  /**
   * Extra key for the tapped item's serialized bean. The detail and preview screens read the bean
   * back under this same key, and the detail screen forwards it under it again.
   */
  public static final String extraRecipeKey = "EXTRA_RECIPE";

  private ClearEditText searchEdit;
  private TextView sortTypeText;
  private RecyclerView recipeList;
  private MyRecipeAdapter recipeAdapter;
  private PopupWindow sortPopup;
  private View emptyView;
  private View noNetworkView;

  /**
   * Sort code sent with every list request. It stays empty until a popup option sets it to "1",
   * "2" or "3".
   */
  @QueryParam
  private String sortType = "";
  /**
   * Page the next load-more asks for. fetchRecipes sets it to the requested page, and showRecipes
   * adds one after a successful load.
   */
  private int pageNo = 1;
  /**
   * Keyword of the last request, reused by load-more so later pages match the current search; it
   * is empty outside a search.
   */
  private String keyword = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_recipe);
    StatusBarUtils.setStatusBarMode(this, false);
    ActionBarUtils.hideActionBar(this);
    // A placeholder image view at the top is sized to the status bar height so the content starts
    // below the bar.
    int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
    ImageView imageView = (ImageView) findViewById(R.id.iv_statebar);
    ViewGroup.LayoutParams params = imageView.getLayoutParams();
    params.height = statusBarHeight;
    imageView.setLayoutParams(params);
  }

  @Override
  protected void onContentReady() {
    super.onContentReady();
    //返回按钮
    findView(R.id.home_recipe_list_back_iv).setOnClickListener(this);

    //搜索框
    searchEdit = (ClearEditText) findView(R.id.recipe_search_et);
    sortTypeText = (TextView) findView(R.id.home_recipe_sort_type_tv);
    sortTypeText.setOnClickListener(this);

    //设置列表布局器
    recipeList = (RecyclerView) findView(R.id.home_recipe_list_rv);
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
    recipeList.setLayoutManager(layoutManager);
    recipeList.setHasFixedSize(true);
    //设置适配器
    setupAdapter();
    // The first load runs before the editor listeners are attached, with an empty keyword and the
    // initial empty sort code.
    loadPage(1);

    //设置输入框的回车事件
    searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // This local shadows the keyword field; the field changes only when fetchRecipes runs.
        String keyword = searchEdit.getText().toString().trim();
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          // An empty or whitespace-only query does nothing. Returning false leaves the editor's
          // default handling of the action in place.
          if (!TextUtils.isEmpty(keyword)) {
            fetchRecipes(1, keyword);
          }
        }
        return false;
      }
    });
    //设置输入框清空事件回调
    searchEdit.setOnClearEditTextListener(new ClearEditText.OnClearListener() {
      @Override
      public void onClear() {
        // Clearing the box drops the keyword and reloads from page 1.
        loadPage(1);
      }
    });
  }

  private void setupAdapter() {
    // The adapter starts with no data; results arrive through setNewData and addData.
    recipeAdapter = new MyRecipeAdapter(null);
    emptyView = getLayoutInflater().inflate(R.layout.list_empty_view,
        (ViewGroup) recipeList.getParent(), false);
    emptyView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadPage(1);
      }
    });
    // Both placeholder views retry from page 1 with no keyword. fetchRecipes switches between them
    // on success and failure.
    noNetworkView = getLayoutInflater().inflate(R.layout.list_nonetwork_view,
        (ViewGroup) recipeList.getParent(), false);
    noNetworkView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadPage(1);
      }
    });
    recipeAdapter.setEmptyView(emptyView);
    recipeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {
        // showRecipes has already advanced pageNo, so this asks for the page after the last one
        // shown, for example 2 after the first page.
        fetchRecipes(pageNo, keyword);
      }
    }, recipeList);
    recipeAdapter.setOnItemChildClickListener(this);

    recipeList.setAdapter(recipeAdapter);
  }

  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    if (viewId == R.id.home_recipe_list_back_iv) {
      finish();
    } else if (viewId == R.id.home_recipe_sort_type_tv) {
      showSortPopup(v);
    } else if (viewId == R.id.recipe_pop_time_type_tv) {
      setSortType("1");
    } else if (viewId == R.id.recipe_pop_hospital_type_tv) {
      setSortType("2");
    } else if (viewId == R.id.recipe_pop_department_type_tv) {
      setSortType("3");
    }
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    if (adapter.getItemCount() > 0) {
      RecipesBean.MyRecipeBean recipeBean = (RecipesBean.MyRecipeBean) adapter.getItem(position);
      ExtParams extParams = new ExtParams();
      extParams.putSerializable(extraRecipeKey, recipeBean);
      // The whole list item is serialized into the extras, and the detail screen reads it with the
      // same key.
      Router.route(this, "native://home/recipel_detail", extParams);
    }
  }

  /**
   * 显示排序的弹窗
   **/
  private void showSortPopup(View anchorView) {
    View view = getLayoutInflater().inflate(R.layout.home_popwindow_recipe_sort_type, null);
    view.findViewById(R.id.recipe_pop_time_type_tv).setOnClickListener(this);
    view.findViewById(R.id.recipe_pop_hospital_type_tv).setOnClickListener(this);
    view.findViewById(R.id.recipe_pop_department_type_tv).setOnClickListener(this);
    // A new popup is built on every tap of the sort label; setSortType dismisses only the latest
    // one.
    sortPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    // 设置背景
    sortPopup.setBackgroundDrawable(new BitmapDrawable());
    sortPopup.setOutsideTouchable(true);// 触摸popupwindow外部，popupwindow消失。这个要求你的popupwindow要有背景图片才可以成功，如上
    // The popup drops below the sort label, shifted 100 pixels to the left.
    sortPopup.showAsDropDown(anchorView, -100, 0);
  }

  /**
   * 设置排序方式
   **/
  private void setSortType(@QueryParam String sortType) {
    // Picking the sort already in force returns here, before the popup is dismissed and before any
    // reload.
    if (this.sortType.equals(sortType)) {
      return;
    }

    this.sortType = sortType;

    switch (this.sortType) {
      case "1":
        sortTypeText.setText(R.string.m_home_recipe_sort_time);
        break;
      case "2":
        sortTypeText.setText(R.string.m_home_recipe_sort_hospital);
        break;
      case "3":
        sortTypeText.setText(R.string.m_home_recipe_sort_department);
        break;
      // Any other code keeps the label as it is.
      default:
        break;
    }

    dismissSortPopup();
    // The reload starts at page 1 with an empty keyword, whatever the search box holds.
    loadPage(1);
  }

  private void dismissSortPopup() {
    if (sortPopup != null && sortPopup.isShowing()) {
      sortPopup.dismiss();
    }
  }

  private void loadPage(int page) {
    fetchRecipes(page, "");
  }

  private void fetchRecipes(int page, String key) {
    if (1 == page) {
      // Only first-page loads show the loading indicator; load-more relies on the adapter's
      // footer.
      showLoading();
    }
    pageNo = page;
    keyword = key;
    PersonalInfo personalInfo = UserDataManager.get().getUserData(HSACoreUtils.getApp()).personalInfo;
    List<InsuredOrgItem> orgList = UserHelper.getInstance().getInsureds();
    // The institution code comes from the first insured entry, or is empty when the list is null
    // or empty.
    String instCode = (orgList == null || orgList.isEmpty()) ? "" : orgList.get(0).getOrgCode();
    pageNo = page;
    RecipeListRequest recipeListRequest = new RecipeListRequest(personalInfo.name, personalInfo.certNo, "", key, instCode, sortType, pageNo);
    recipeListRequest.execute(this, new ApiCallback<RecipesBean>() {
        @Override
        public void onSuccess(JsonObject jsonObject, RecipesBean recipesBean) {
          hideLoading();
          List<RecipesBean.MyRecipeBean> list = recipesBean.getList();
          // pageNo here is the field, which holds the page just requested. A later page always
          // goes to showRecipes, even when empty, so load-more can end. A first page goes there
          // only when it has items.
          if(pageNo > 1 || (list != null && !recipesBean.getList().isEmpty())){
            boolean refresh = pageNo == 1;
            showRecipes(refresh, list);
          }else{
            // For a null or empty first page, the list is cleared and the plain empty view is
            // restored, since an earlier failure may have replaced it.
            recipeAdapter.setNewData(list);
            recipeAdapter.setEmptyView(emptyView);
          }
        }

        @Override
        public void onFailure(Throwable throwable) {
          super.onFailure(throwable);
          hideLoading();
          // A failed load swaps in the no-network view, whose tap retries page 1. A failed later
          // page also reports the load-more failure to the adapter.
          recipeAdapter.setEmptyView(noNetworkView);
          if (pageNo > 1) {
            recipeAdapter.loadMoreFail();
          }
        }
      });
  }

  private void showRecipes(boolean refresh, List items) {
    // Advancing first means the next load-more asks for the following page.
    pageNo++;
    int size = items == null ? 0 : items.size();
    if (refresh) {
      recipeAdapter.setNewData(items);
    } else if (size > 0) {
      recipeAdapter.addData(items);
    }
    // 不足一页说明没有更多数据
    if (size < 10) {
      recipeAdapter.loadMoreEnd(refresh);
    } else {
      recipeAdapter.loadMoreComplete();
    }
  }

}
