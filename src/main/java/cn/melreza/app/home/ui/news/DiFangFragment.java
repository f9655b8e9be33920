/*
 * Reuses BaseNewsFragment unchanged and requests news with category TYPE_ZHENGCE, value 2, from
 * getNewsType.
 */
package cn.melreza.app.home.ui.news;

/**
 * 地方资讯
 */
public class DiFangFragment extends BaseNewsFragment {

    public static DiFangFragment newInstance() {
        DiFangFragment fragment = new DiFangFragment();
        return fragment;
    }

    @Override
    public int getNewsType() {
        return TYPE_ZHENGCE;
    }
}
