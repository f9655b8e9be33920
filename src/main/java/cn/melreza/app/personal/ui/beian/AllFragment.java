/*
 * Fills the first tab of BeiAnActivity with a BeiAnListFragment whose record request uses list
 * type TYPE_ALL.
 */
package cn.melreza.app.personal.ui.beian;

/**
 * Describe：备案列表
 *
 */
public class AllFragment extends BeiAnListFragment {

  public static AllFragment newInstance() {
    return new AllFragment();
  }

  @Override
  public int getListType() {
    return TYPE_ALL;
  }
}
