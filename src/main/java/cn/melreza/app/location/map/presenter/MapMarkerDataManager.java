/*
 * Keeps the map points appended so far and the marker options currently to draw. Each appended
 * BaseMapBean gets a MarkerOptions with the unselected icon, stored back on the bean, and its
 * point widens the bounds. A replacing append resets everything and also puts the new markers in
 * the shown list, while a plain append only prepares them for later use by appendNewMarker.
 * getShowMarkerArrayList puts the user marker first and copies the shown list out. setTargetBmp
 * must be called before append, because each marker takes the icon at creation.
 */
package cn.melreza.app.location.map.presenter;

import cn.melreza.app.base.R;
import cn.melreza.app.bean.map.BaseMapBean;
import cn.melreza.app.utils.HSAListUtils;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MapMarkerDataManager {
    /**
     * Index of the user marker in the shown list; data markers follow from index 1.
     */
    public static final int USER_MARKER_INDEX = 0;
    /**
     * Grows with every appended point and is rebuilt only when append replaces.
     */
    private LatLngBounds.Builder latlngBuilder = new LatLngBounds.Builder();
    private List<BaseMapBean> allData = new ArrayList<>();
    /**
     * A LinkedList so appendNewMarker can cheaply drop and add at either end.
     */
    private LinkedList<MarkerOptions> showMarkerOptions = new LinkedList<>();
    /**
     * One instance refilled on each getShowMarkerArrayList call, so a list a caller holds changes
     * on the next call.
     */
    private ArrayList<MarkerOptions> showMarkerArrayList = new ArrayList<>();
    //网点标记（未选中）
    private BitmapDescriptor targetBmp;
    //网点标记（选中）
    private BitmapDescriptor targetBigBmp;
    //用户位置标记（不可选中）
    private MarkerOptions userMarker;
    /**
     * -1 means no current item; it is reset on replace and otherwise set only by callers.
     */
    private int currentPos = -1;

    private void appendMarker(BaseMapBean item, boolean renew) {
        double lat = item.getLat();
        double lnt = item.getLnt();
        LatLng latLng = new LatLng(lat, lnt);
        latlngBuilder.include(latLng);
        MarkerOptions markerOption = new MarkerOptions()
                .position(latLng)
                .icon(targetBmp);
        item.setMarkOption(markerOption);
        // Only a replacing append puts markers on screen; otherwise the option is only kept on the
        // bean.
        if (renew) {
            showMarkerOptions.add(markerOption);
        }
    }

    private void appendUserMarker() {
        if (null == userMarker) {
            return;
        }
        // The contains check stops a second copy being added on repeated calls; after a replace
        // clears the list it is inserted again.
        if (!showMarkerOptions.contains(userMarker)) {
            showMarkerOptions.add(USER_MARKER_INDEX, userMarker);
        }
    }

    /**
     * 追加dataList
     *
     * @param dataList
     * @param replace  是否需要开始替换，需要则重置相关状态
     */
    public void append(List dataList, boolean replace) {
        if (replace) {
            currentPos = -1;
            latlngBuilder = new LatLngBounds.Builder();
            allData.clear();
            showMarkerOptions.clear();
        }
        // dataList is raw, so every element must be a BaseMapBean or the cast throws.
        for (int i = 0; i < dataList.size(); i++) {
            appendMarker((BaseMapBean) dataList.get(i), replace);
        }
        allData.addAll(dataList);

    }

    /**
     * 在当前marker数据中追加一个
     *
     * @param preNext true:上一个 false:下一个
     */
    public void appendNewMarker(boolean preNext) {
        if (HSAListUtils.isEmpty(allData)) {
            return;
        }
        // true drops the last shown marker and inserts the bean before currentPos at index 1, e.g.
        // currentPos 3 brings in allData[2]; this needs currentPos of at least 1.
        if (preNext) {
            showMarkerOptions.removeLast();
            BaseMapBean mapBaseBean = allData.get(currentPos - 1);
            showMarkerOptions.add(USER_MARKER_INDEX + 1, mapBaseBean.getMarkOption());
        } else {
            // false drops the marker at index 1 and appends the bean after currentPos, which needs
            // currentPos + 1 to be below allData's size.
            showMarkerOptions.remove(USER_MARKER_INDEX + 1);
            BaseMapBean mapBaseBean = allData.get(currentPos + 1);
            showMarkerOptions.addLast(mapBaseBean.getMarkOption());
        }
    }

    /**
     * 创建用户位置标记（不可选中）
     *
     * @param lat
     * @param lnt
     */
    public void createUserMarker(double lat, double lnt) {
        // The new marker reaches the shown list only on the next getShowMarkerArrayList call.
        userMarker = new MarkerOptions()
                .position(new LatLng(lat, lnt))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.m_base_ic_location_me));
    }

    public List<BaseMapBean> getAllData() {
        return allData;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public LatLngBounds getLatLngBounds() {
        // Spans every point appended since the last replace.
        return latlngBuilder.build();
    }

    /**
     * 获取需要显示的MarkerOptions的list
     *
     * @return
     */
    public ArrayList<MarkerOptions> getShowMarkerArrayList() {
        //添加当前用户的位置，放在第一位
        appendUserMarker();
        if (!showMarkerArrayList.isEmpty()) {
            showMarkerArrayList.clear();
        }
        showMarkerArrayList.addAll(showMarkerOptions);
        return showMarkerArrayList;
    }

    public BitmapDescriptor getTargetBigBmp() {
        return targetBigBmp;
    }

    public BitmapDescriptor getTargetBmp() {
        return targetBmp;
    }

    public void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
    }

    public MapMarkerDataManager setTargetBigBmp(BitmapDescriptor targetBigBmp) {
        this.targetBigBmp = targetBigBmp;
        return this;
    }

    public MapMarkerDataManager setTargetBmp(BitmapDescriptor targetBmp) {
        this.targetBmp = targetBmp;
        return this;
    }
}
