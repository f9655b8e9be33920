/*
 * Reuses BaseNewsFragment unchanged and requests news with category TYPE_MEITI, value 4, from
 * getNewsType.
 */
package cn.melreza.app.home.ui.news;

public class ZhengCeJDFragment extends BaseNewsFragment {

    public static ZhengCeJDFragment newInstance() {
        ZhengCeJDFragment fragment = new ZhengCeJDFragment();
        return fragment;
    }

    @Override
    public int getNewsType() {
        return TYPE_MEITI;
    }
}
