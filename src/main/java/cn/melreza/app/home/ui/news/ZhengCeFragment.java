/*
 * Reuses BaseNewsFragment unchanged and requests news with category TYPE_ZHENGCE_JD, value 3, from
 * getNewsType.
 */
package cn.melreza.app.home.ui.news;

/**
 * 医保政策
 */
public class ZhengCeFragment extends BaseNewsFragment {

    public static ZhengCeFragment newInstance() {
        ZhengCeFragment fragment = new ZhengCeFragment();
        return fragment;
    }

    @Override
    public int getNewsType() {
        return TYPE_ZHENGCE_JD;
    }
}
