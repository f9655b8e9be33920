/*
 * Holds the outcome of comparing a face with an identity card: a face identifier and a match flag
 * that reads false until set.
 */
package cn.melreza.app.bean;

import androidx.annotation.Keep;

/**
 * Description: 人脸 身份证 比对结果
 */
@Keep
public class FaceAuthResultBean {

    //人脸标识
    private String userId;
    //比对结果
    private boolean result;

    public String getUserId() {
        return userId;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
