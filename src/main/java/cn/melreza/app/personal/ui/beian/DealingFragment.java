/*
 * Fills the second tab of BeiAnActivity with a BeiAnListFragment whose record request uses list
 * type TYPE_DEALING.
 */
package cn.melreza.app.personal.ui.beian;

/**
 * Describe：备案列表
 *
 */
public class DealingFragment extends BeiAnListFragment {

  public static DealingFragment newInstance() {
    return new DealingFragment();
  }

  @Override
  public int getListType() {
    return TYPE_DEALING;
  }
}
