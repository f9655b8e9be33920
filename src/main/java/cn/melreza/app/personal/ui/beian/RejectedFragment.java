/*
 * Fills the fourth tab of BeiAnActivity with a BeiAnListFragment whose record request uses list
 * type TYPE_REJECTED.
 */
package cn.melreza.app.personal.ui.beian;

/**
 * Describe：备案列表
 *
 */
public class RejectedFragment extends BeiAnListFragment {

  public static RejectedFragment newInstance() {
    return new RejectedFragment();
  }

  @Override
  public int getListType() {
    return TYPE_REJECTED;
  }
}
