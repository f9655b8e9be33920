/*
 * Shows a bottom popup listing the map apps installed on the device and opens the chosen one to
 * navigate to a stored location and address. Callers set the coordinates and address through
 * setLocation and setAddress; initPopupContent loads the app list, onCreate binds it to a vertical
 * list, and tapping an item launches that app and dismisses.
 */
package cn.melreza.app.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.base.R;
import cn.melreza.app.bean.NavigationBean;
import cn.melreza.app.utils.AppUtils;
import cn.melreza.app.widget.dialog.BaseBottomPopupView;
import cn.melreza.app.widget.dialog.adapter.NavigationAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航弹出框
 */
public class NavigationDialog extends BaseBottomPopupView {

    public RecyclerView recyclerView;
    public NavigationAdapter adapter;
    /**
     * Replaced by the installed-app list in initPopupContent; item clicks index this list by
     * position, so it must be the same list the adapter was built with.
     */
    public List<NavigationBean> navigationApps = new ArrayList<>();
    public double latitude;
    public double longitude;

    public String address;

    public NavigationDialog(@NonNull Context context) {
        super(context);

    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_nagivation;
    }

    @Override
    public void initPopupContent() {
        super.initPopupContent();
        navigationApps = AppUtils.getInstalledMapApp(getContext());
    }

    @Override
    public int getMaxHeight() {
        // Half the app height caps the sheet, so a long app list scrolls inside it.
        return XPopupUtils.getAppHeight(getContext()) / 2;
    }

    /**
     * Must be called before an item is tapped; otherwise both coordinates are 0.0 and the address
     * is null when the map app is opened.
     */
    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,
                false));
        adapter = new NavigationAdapter(navigationApps);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.m_base_select_photo_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position comes from the adapter and is used directly on navigationApps,
                // relying on both holding the same items in the same order.
                NavigationBean bean = navigationApps.get(position);
                AppUtils.openMapApp(getContext(), bean.getPkgName(), latitude, longitude, address);
                dismiss();
            }
        });
    }

    public static final String TAG = "NavigationDialog";
}
