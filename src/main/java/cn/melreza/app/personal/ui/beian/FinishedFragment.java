/*
 * Fills the third tab of BeiAnActivity with a BeiAnListFragment whose record request uses list
 * type TYPE_FINISHED.
 */
package cn.melreza.app.personal.ui.beian;

/**
 * Describe：备案列表
 *
 */
public class FinishedFragment extends BeiAnListFragment {

  public static FinishedFragment newInstance() {
    return new FinishedFragment();
  }

  @Override
  public int getListType() {
    return TYPE_FINISHED;
  }
}
