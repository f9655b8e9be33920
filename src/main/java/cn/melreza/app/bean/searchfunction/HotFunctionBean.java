/*
 * Holds one search hot word with its status, effective time range and sort field. getDefault
 * builds a standalone entry that carries a fixed hint word and is enabled. isEnable is the only
 * check on the data and compares hotStas with State.Enable; the time and sort strings are not read
 * by any method here.
 */
package cn.melreza.app.bean.searchfunction;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.StringDef;

import java.io.Serializable;

@Keep
public class HotFunctionBean implements Serializable {
    /**
     * Each call returns a new instance, so a caller may change it freely; every field other than
     * hotWord and hotStas stays null.
     */
    public static HotFunctionBean getDefault() {
        HotFunctionBean hotFunctionBean = new HotFunctionBean();
        hotFunctionBean.setHotWord("搜索相关内容");
        hotFunctionBean.setHotStas(State.Enable);
        return hotFunctionBean;
    }

    /**
     * Times are kept as raw strings and are neither parsed nor range-checked in this class, so an
     * entry outside its window still reports isEnable true when hotStas is "1".
     */
    private String effectTimeBegin;
    private String effectTimeEnd;
    private String hotStas;
    private String hotWord;
    private String hotWordPkId;
    private String hotWordPkIds;
    private String isHot;
    private String srt;

    public String getEffectTimeBegin() {
        return effectTimeBegin;
    }

    public String getEffectTimeEnd() {
        return effectTimeEnd;
    }

    public String getHotStas() {
        return hotStas;
    }

    public String getHotWord() {
        return hotWord;
    }

    public String getHotWordPkId() {
        return hotWordPkId;
    }

    public String getHotWordPkIds() {
        return hotWordPkIds;
    }

    public String getIsHot() {
        return isHot;
    }

    public String getSrt() {
        return srt;
    }

    /**
     * Null-safe comparison: a hotStas of "1" is enabled, while "0", null or any other string is
     * not, so a missing status counts as disabled.
     */
    public boolean isEnable() {
        return TextUtils.equals(State.Enable, hotStas);
    }

    public void setEffectTimeBegin(String effectTimeBegin) {
        this.effectTimeBegin = effectTimeBegin;
    }

    public void setEffectTimeEnd(String effectTimeEnd) {
        this.effectTimeEnd = effectTimeEnd;
    }

    public void setHotStas(String hotStas) {
        this.hotStas = hotStas;
    }

    public void setHotWord(String hotWord) {
        this.hotWord = hotWord;
    }

    public void setHotWordPkId(String hotWordPkId) {
        this.hotWordPkId = hotWordPkId;
    }

    public void setHotWordPkIds(String hotWordPkIds) {
        this.hotWordPkIds = hotWordPkIds;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public void setSrt(String srt) {
        this.srt = srt;
    }

    /**
     * Enable is "1" and Disable is "0", the reverse of AppletFunctionBean.OpenFlag, where "0"
     * means open.
     */
    @StringDef(value = {
            State.Enable,
            State.Disable,
    })
    public @interface State {
        /**
         * 启用
         */
        String Enable = "1";
        /**
         * 不启用
         */
        String Disable = "0";
    }
}
