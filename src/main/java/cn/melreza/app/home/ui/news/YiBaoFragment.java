/*
 * Reuses BaseNewsFragment unchanged and requests news with category TYPE_YIBAO, value 1, from
 * getNewsType.
 */
package cn.melreza.app.home.ui.news;

/**
 * 医保资讯
 */
public class YiBaoFragment extends BaseNewsFragment {

    public static YiBaoFragment newInstance() {
        YiBaoFragment fragment = new YiBaoFragment();
        return fragment;
    }

    @Override
    public int getNewsType() {
        return TYPE_YIBAO;
    }
}
