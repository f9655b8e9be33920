/*
 * Reuses BaseNewsFragment unchanged and requests news with category TYPE_JIGUAN, value 5, from
 * getNewsType.
 */
package cn.melreza.app.home.ui.news;

/**
 * 机关信息
 */
public class JiGuanFragment extends BaseNewsFragment {

    public static JiGuanFragment newInstance() {
        JiGuanFragment fragment = new JiGuanFragment();
        return fragment;
    }

    @Override
    public int getNewsType() {
        return TYPE_JIGUAN;
    }
}
