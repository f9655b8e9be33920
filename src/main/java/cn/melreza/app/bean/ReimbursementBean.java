package cn.melreza.app.bean;

/**
 * 报销、查询问题、免密支付弹窗提示信息 JavaBean
 */
public class ReimbursementBean {

 /********
  * {
  *"bizType": "1",  // 业务类型  0：缴费报错  1：缴费直接跳转报销平台
  * "buttonCont": "我知道了",  // 查询报错按钮显示信息  默认显示信息：我知道了
  * "jumpType": "1", // 提醒弹窗  1 弹框提醒  2 文字提醒 3 无 默认1
  * "popupCont": "保存诉求信息失败!",  缴费报错提示信息  默认显示信息：操作失败
  * "popupFlag": "1",  提醒信息  1 默认 2 根据后台返回信息显示
  * "popupTtl": "操作失败"  提醒标题
  * }
  ********/
  private String bizType; // 业务类型
  /**
   * This class does not fill in the default texts listed above, such as 我知道了 and 操作失败. Fields
   * missing from the data stay null.
   */
  private String buttonCont; // 查询报错按钮显示信息
  /**
   * The documented default of 1 is not applied here, so a missing jumpType stays null.
   */
  private String jumpType; // 提醒弹窗
  private String popupCont; // 缴费报错提示信息
  private String popupFlag; // 提醒信息
  private String popupTtl; // 提醒标题

  public String getBizType() {
    return bizType;
  }

  public String getButtonCont() {
    return buttonCont;
  }

  public String getJumpType() {
    return jumpType;
  }

  public String getPopupCont() {
    return popupCont;
  }

  public String getPopupFlag() {
    return popupFlag;
  }

  public String getPopupTtl() {
    return popupTtl;
  }

  public void setBizType(String bizType) {
    this.bizType = bizType;
  }

  public void setButtonCont(String buttonCont) {
    this.buttonCont = buttonCont;
  }

  public void setJumpType(String jumpType) {
    this.jumpType = jumpType;
  }

  public void setPopupCont(String popupCont) {
    this.popupCont = popupCont;
  }

  public void setPopupFlag(String popupFlag) {
    this.popupFlag = popupFlag;
  }

  public void setPopupTtl(String popupTtl) {
    this.popupTtl = popupTtl;
  }
}
