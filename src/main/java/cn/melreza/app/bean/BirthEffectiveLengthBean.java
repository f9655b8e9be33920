/*
 * Carries two duration values for a birth certificate, a general one and one for binding, both
 * kept as strings, so any caller that needs to do arithmetic with them must parse them first.
 */
package cn.melreza.app.bean;

import androidx.annotation.Keep;

/**
 * Description:
 * 出生证 有效时长
 */
@Keep
public class BirthEffectiveLengthBean {

    /**
     * 有效时长
     */
    private String effectiveLength;

    /**
     * 绑定有效时长
     */
    private String bindEffectiveLength;

    public String getBindEffectiveLength() {
        return bindEffectiveLength;
    }

    public String getEffectiveLength() {
        return effectiveLength;
    }

    public void setBindEffectiveLength(String bindEffectiveLength) {
        this.bindEffectiveLength = bindEffectiveLength;
    }

    public void setEffectiveLength(String effectiveLength) {
        this.effectiveLength = effectiveLength;
    }
}
