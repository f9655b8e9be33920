/*
 * Carries the result of a find-password step, a boolean flag and a device sign token string, and
 * toString prints both values.
 */
package cn.melreza.app.bean;

import java.io.Serializable;

public class FindPasswordBean implements Serializable {
   private boolean flag;
   private String deviceSignToken;

    public String getDeviceSignToken() {
        return deviceSignToken;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setDeviceSignToken(String deviceSignToken) {
        this.deviceSignToken = deviceSignToken;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        return "FindPasswordBean{" +
                "flag=" + flag +
                ", deviceSignToken='" + deviceSignToken + '\'' +
                '}';
    }
}
