/*
 * Holds one question-and-answer entry with an optional business button: the question and answer
 * text, a button label, a display flag, a behavior code for the button's click, an area string, an
 * id and two timestamps. It implements MultiItemEntity so that a multi-type list adapter can ask
 * each entry for its view type.
 */
package cn.melreza.app.bean;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Description:常见问答实体
 */
@Keep
public class CommonQuestionBean implements MultiItemEntity {

    /**
     * anwr : 答
     * btnMsg : 按钮文字
     * crteTime : 123123123123
     * dispBtn : 是否显示个业务按钮
     * id :
     * oprtBhvrCode : 点击行为
     * poolarea :
     * prb : 问
     * updtTime :
     */

    private String anwr;
    private String btnMsg;
    /**
     * Both crteTime and updtTime are longs that read 0 until set; their unit is not fixed here.
     */
    private long crteTime;
    /**
     * This is a string, not a boolean, so any show-or-hide check must compare its text.
     */
    private String dispBtn;
    private String id;
    private String oprtBhvrCode;
    private String poolarea;
    private String prb;
    private long updtTime;

    public String getAnwr() {
        return anwr;
    }

    public String getBtnMsg() {
        return btnMsg;
    }

    public long getCrteTime() {
        return crteTime;
    }

    public String getDispBtn() {
        return dispBtn;
    }

    public String getId() {
        return id;
    }

    public String getOprtBhvrCode() {
        return oprtBhvrCode;
    }

    public String getPoolarea() {
        return poolarea;
    }

    public String getPrb() {
        return prb;
    }

    public long getUpdtTime() {
        return updtTime;
    }

    public void setAnwr(String anwr) {
        this.anwr = anwr;
    }

    public void setBtnMsg(String btnMsg) {
        this.btnMsg = btnMsg;
    }

    public void setCrteTime(long crteTime) {
        this.crteTime = crteTime;
    }

    public void setDispBtn(String dispBtn) {
        this.dispBtn = dispBtn;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOprtBhvrCode(String oprtBhvrCode) {
        this.oprtBhvrCode = oprtBhvrCode;
    }

    public void setPoolarea(String poolarea) {
        this.poolarea = poolarea;
    }

    public void setPrb(String prb) {
        this.prb = prb;
    }

    public void setUpdtTime(long updtTime) {
        this.updtTime = updtTime;
    }

    /**
     * Always 0, so every entry maps to the same item type, and therefore the same layout, in a
     * multi-type adapter.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
