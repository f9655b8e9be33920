/*
 * Reuses BaseNewsFragment unchanged and requests news with category TYPE_MEITI, value 4, from
 * getNewsType.
 */
package cn.melreza.app.home.ui.news;

/**
 * 媒体资讯
 */
public class MeiTiFragment extends BaseNewsFragment {

    public static MeiTiFragment newInstance() {
        MeiTiFragment fragment = new MeiTiFragment();
        return fragment;
    }

    @Override
    public int getNewsType() {
        return TYPE_MEITI;
    }
}
