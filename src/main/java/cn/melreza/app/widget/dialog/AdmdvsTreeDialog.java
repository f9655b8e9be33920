/*
 * Bottom popup that lets the user pick a region from a two-level tree. The province list comes
 * from the constructor and is loaded into the first column each time the popup is shown. Tapping a
 * province either fills the second column with that province's children or, for the codes
 * checkMunicipality accepts, ends the pick at the province itself. Taps only write the temp fields
 * and the summary text; Confirm copies them into the initial fields and passes the current pick to
 * the listener, while Cancel rebuilds both columns and the temp fields from the initial fields.
 * onCreate must run initView before setupAdapters, since the adapters are attached to the lists
 * found there.
 */
package cn.melreza.app.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.base.R;
import cn.melreza.app.bean.AdmdvsTreeBean;
import cn.melreza.app.widget.dialog.adapter.AdmdvsTreeAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 行政区划树选择弹窗
 *
 * 功能特性：
 * - 支持省-市二级联动选择
 * - 实时显示选中结果
 * - 支持取消恢复历史选择
 * - 自适应底部导航栏
 */
public class AdmdvsTreeDialog extends BaseBottomPopupView implements View.OnClickListener {

    // ==================== View Components ====================
    public TextView selectedAreaView;  // 选中地区展示
    public TextView provinceView;   // 省份列显示区
    public TextView cityView;      // 城市列显示区
    /**
     * The two line views mark the active column; showCitySelection, showProvinceSelection and
     * every restoreSelection branch always set them opposite to each other.
     */
    public View provinceLine;       // 省列选中线
    public View cityLine;          // 市列选中线

    public RecyclerView provinceList;   // 省份列表
    public RecyclerView cityList;      // 城市列表

    // ==================== Adapters ====================
    public AdmdvsTreeAdapter provinceAdapter;
    /**
     * The city adapter has no data of its own: setNewData replaces its list with the children of
     * the last non-municipality province tapped, so it is empty until such a tap.
     */
    public AdmdvsTreeAdapter cityAdapter;

    // ==================== State Management ====================
    public AdmdvsTreeBean initialProvince;  // 初始选中省份
    /**
     * The initial pair is written only by Confirm and read only by restoreSelection, so it is the
     * state Cancel returns to; both stay null until the first confirm.
     */
    public AdmdvsTreeBean initialCity;     // 初始选中城市
    public AdmdvsTreeBean confirmedResult;  // 确认后的结果

    // ==================== Callbacks & Data ====================
    public OnAreaSelectedListener listener;
    /**
     * Held as given and pushed into provinceAdapter in doAfterShow; each bean's getList() supplies
     * the rows for the city column.
     */
    public ArrayList<AdmdvsTreeBean> provinceData;  // 省份数据
    /**
     * In-progress picks. They become the initial fields only on confirm and are reset to the
     * initial fields after every cancel.
     */
    public AdmdvsTreeBean tempProvince;      // 临时保存省份
    public AdmdvsTreeBean tempCity;         // 临时保存城市
    /**
     * Holds the city when one is picked, else the province; it is what the summary text shows and
     * what Confirm delivers.
     */
    public AdmdvsTreeBean tempSelected; // 当前选中项

    public AdmdvsTreeDialog(@NonNull Context context, ArrayList<AdmdvsTreeBean> provinceBeans, OnAreaSelectedListener listener) {
        super(context);
        this.provinceData = provinceBeans;
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.m_base_dialog_admdvs_tree;
    }

    @Override
    public int getMaxHeight() {
        // Caps the popup at half the app height, so with an app height of 2000 px the lists scroll
        // within 1000 px.
        return XPopupUtils.getAppHeight(getContext()) / 2;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Order matters: setupAdapters calls setAdapter on provinceList and cityList, which stay
        // null until initView looks them up.
        initView();
        setupAdapters();
    }

    /**
     * 初始化视图组件和点击事件
     */
    private void initView() {
        // 选中区域显示
        selectedAreaView = findViewById(R.id.tvSelectedArea);

        // 操作按钮
        findViewById(R.id.tvCancel).setOnClickListener(this);
        findViewById(R.id.tvConfirm).setOnClickListener(this);

        // 省份区域
        provinceView = findViewById(R.id.tvProvince);
        // Tapping a tab only switches columns; onClick routes the province tab to
        // showProvinceSelection and the city tab to showCitySelection.
        provinceView.setOnClickListener(this);
        provinceLine = findViewById(R.id.lineProvince);

        // 城市区域
        cityView = findViewById(R.id.tvCity);
        cityView.setOnClickListener(this);
        cityLine = findViewById(R.id.lineCity);

        // 列表视图
        provinceList = findViewById(R.id.rvProvince);
        provinceList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        cityList = findViewById(R.id.rvCity);
        cityList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    /**
     * 配置RecyclerView适配器和点击事件
     */
    private void setupAdapters() {
        provinceAdapter = new AdmdvsTreeAdapter();
        provinceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The bean is read from the adapter's own data, so position indexes the list last
                // passed to setNewData.
                tempProvince = (AdmdvsTreeBean) provinceAdapter.getData().get(position);
                // Any earlier city is dropped because it came from the previously picked
                // province's list.
                tempCity = null;

                provinceView.setText(tempProvince.getName());

                provinceAdapter.setSelectedPosition(position);
                // 处理直辖市逻辑
                if (!checkMunicipality(tempProvince)) {
                    // For a non-municipality the column switches to its cities at once; for a
                    // municipality the province column stays in view and the province is the final
                    // pick.
                    ArrayList<AdmdvsTreeBean> list = tempProvince.getList();
                    cityAdapter.setNewData(list);
                    showCitySelection();
                }
                // Set after the branch in both cases, so the summary shows the province until a
                // city is tapped.
                tempSelected = tempProvince;
                updateSelectedAreaText();
            }
        });

        cityAdapter = new AdmdvsTreeAdapter();
        cityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A city tap changes only city-side state and keeps tempProvince, so Confirm then
                // stores the province and city as a pair.
                tempCity = (AdmdvsTreeBean) cityAdapter.getData().get(position);

                cityView.setText(tempCity.getName());

                cityAdapter.setSelectedPosition(position);
                tempSelected = tempCity;

                updateSelectedAreaText();
            }
        });

        provinceList.setAdapter(provinceAdapter);
        cityList.setAdapter(cityAdapter);
    }

    /**
     * 判断是否为直辖市
     */
    public final boolean checkMunicipality(AdmdvsTreeBean provinceBean) {
        if (provinceBean == null) {
            return false;
        }
        String code = provinceBean.getCode();
        // TextUtils.equals treats a null code as unequal to each literal, so a bean with no code
        // is not a municipality and its getList() is loaded as cities.
        return TextUtils.equals("110000", code) //北京
                || TextUtils.equals("120000", code) //天津
                || TextUtils.equals("310000", code) //上海
                || TextUtils.equals("500000", code) //重庆
                || TextUtils.equals("820000", code) //澳门
                || TextUtils.equals("810000", code) //香港
                || TextUtils.equals("710000", code) //台湾
                || TextUtils.equals("910000", code); //国外
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvCancel) {
            // 取消操作 - 恢复之前选中状态
            restoreSelection();
            dismiss();
        } else if (id == R.id.tvConfirm) {
            // 确认操作
            initialProvince = tempProvince;
            // Confirm copies all three temp fields, so the pick made now is the one the next
            // Cancel restores.
            initialCity = tempCity;
            confirmedResult = tempSelected;

            // The listener is skipped when nothing has been picked yet, but the popup is still
            // dismissed.
            if (listener != null && tempSelected != null) {
                listener.onSelected(tempSelected);
            }
            dismiss();
        } else if (id == R.id.tvProvince) {
            // 点击省份 - 显示省份列表
            showProvinceSelection();
        } else if (id == R.id.tvCity) {
            // 点击城市 - 显示城市列表
            showCitySelection();
        }

    }

    /**
     * 显示城市选择状态
     * 切换界面显示，清除城市列表选中
     */
    public final void showCitySelection() {
        // On a province tap this runs right after setNewData, so clearing here stops a position
        // from the previous province's list from marking a row in the new one; a tap on the city
        // tab clears it too.
        cityAdapter.clearSelection();
        provinceList.setVisibility(GONE);
        cityList.setVisibility(VISIBLE);

        // The province label takes the inactive color while its line hides; showProvinceSelection
        // reverses both.
        provinceView.setTextColor(getResources().getColor(R.color.color_606266));
        provinceLine.setVisibility(GONE);

        cityView.setVisibility(VISIBLE);
        cityLine.setVisibility(VISIBLE);
    }

    /**
     * 显示省份选择状态
     * 切换界面显示，重置城市选择
     */
    public final void showProvinceSelection() {
        // The summary falls back to tempProvince; if that is null the old text stays, since
        // updateSelectedAreaText ignores null.
        tempSelected = tempProvince;
        updateSelectedAreaText();

        provinceList.setVisibility(VISIBLE);
        cityList.setVisibility(GONE);

        provinceView.setTextColor(getResources().getColor(R.color.color_3B71E8));
        provinceLine.setVisibility(VISIBLE);

        // The city tab is hidden and reset to the placeholder, so it reappears only through
        // showCitySelection or restoreSelection's province-and-city branch.
        cityView.setText("请选择");
        cityView.setVisibility(GONE);
        cityLine.setVisibility(GONE);
    }

    /**
     * 更新选中区域文本显示
     */
    public final void updateSelectedAreaText() {
        // A null pick leaves the previous text in place; only restoreSelection's empty branch
        // writes the default label.
        if (tempSelected == null) return;
        selectedAreaView.setText(tempSelected.getName());
    }

    /**
     * 恢复选中状态
     * 根据initialProvince和initialCity恢复之前的选择状态
     */
    private void restoreSelection() {
        // 场景1：省市都有已选
        if (initialProvince != null && initialCity != null) {
            // 恢复地区选择
            tempProvince = initialProvince;
            // Cancel after a confirmed province and city: the city column is shown again with both
            // saved rows re-marked.
            tempCity = initialCity;
            tempSelected = initialCity;

            // 恢复省份选中
            List<AdmdvsTreeBean> provinceList = provinceAdapter.getData();
            // Rows are matched by reference, so the saved bean must be the same object as in the
            // adapter's data; if none matches, no row is re-marked.
            for (int i = 0; i < provinceList.size(); i++) {
                if (provinceList.get(i) == tempProvince) {
                    provinceAdapter.setSelectedPosition(i);
                    break;
                }
            }

            // 恢复城市选中
            List<AdmdvsTreeBean> cityData = cityAdapter.getData();
            for (int i = 0; i < cityData.size(); i++) {
                if (cityData.get(i) == tempCity) {
                    cityAdapter.setSelectedPosition(i);
                    break;
                }
            }

            // 恢复UI显示
            this.provinceList.setVisibility(GONE);
            cityList.setVisibility(VISIBLE);
            provinceView.setText(tempProvince.getName());
            provinceView.setTextColor(getResources().getColor(R.color.color_606266));
            provinceLine.setVisibility(GONE);
            cityView.setText(tempCity.getName());
            cityView.setVisibility(VISIBLE);
            cityLine.setVisibility(VISIBLE);
            updateSelectedAreaText();
        } 
        // 场景2：只有省份已选
        else if (initialProvince != null && initialCity == null) {
            // 恢复地区选择
            tempProvince = initialProvince;
            // Cancel after a province confirmed without a city, as a municipality pick is: the
            // province column is shown with its row marked and the city tab hidden.
            tempCity = initialCity;
            tempSelected = initialProvince;

            // 恢复省份选中
            List<AdmdvsTreeBean> provinceList = provinceAdapter.getData();
            for (int i = 0; i < provinceList.size(); i++) {
                if (provinceList.get(i) == tempProvince) {
                    provinceAdapter.setSelectedPosition(i);
                    break;
                }
            }

            // 清除城市选中
            cityAdapter.clearSelection();

            // 恢复UI显示
            this.provinceList.setVisibility(VISIBLE);
            this.cityList.setVisibility(GONE);
            this.provinceView.setText(tempProvince.getName());
            this.provinceView.setTextColor(getResources().getColor(R.color.color_3B71E8));
            this.provinceLine.setVisibility(VISIBLE);
            this.cityView.setText("请选择");
            this.cityView.setVisibility(GONE);
            this.cityLine.setVisibility(GONE);
            updateSelectedAreaText();
        }
        // 场景3：省市都未选
        else if (initialProvince == null && initialCity == null) {
            // 清除所有选中
            this.provinceAdapter.clearSelection();
            this.cityAdapter.clearSelection();

            // 恢复UI显示
            this.provinceList.setVisibility(VISIBLE);
            this.cityList.setVisibility(GONE);
            this.provinceView.setText("请选择");
            this.provinceView.setTextColor(getResources().getColor(R.color.color_3B71E8));
            this.provinceLine.setVisibility(VISIBLE);
            this.cityView.setText("请选择");
            this.cityView.setVisibility(GONE);
            this.cityLine.setVisibility(GONE);
            this.selectedAreaView.setText("选地区");
        }
        
        // 重置临时变量
        tempProvince = initialProvince;
        tempCity = initialCity;
        tempSelected = initialCity != null ? initialCity : initialProvince;
    }

    @Override
    public void doAfterShow() {
        super.doAfterShow();
        // Runs on every show and replaces the province list with provinceData; row highlights are
        // set only by taps and restoreSelection.
        provinceAdapter.setNewData(provinceData);//加载行政区数据
    }
    
    /**
     * 行政区域选择回调接口
     */
    public interface OnAreaSelectedListener {
        /**
         * Receives the city if one was picked, else the province; never called with null.
         */
        void onSelected(AdmdvsTreeBean areaBean);
    }
}
