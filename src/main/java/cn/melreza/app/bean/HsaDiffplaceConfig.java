/*
 * Configuration with built-in defaults: getDefaultConfig fills every field, and two getters fall
 * back to the constants when their field is unset.
 */
package cn.melreza.app.bean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class HsaDiffplaceConfig implements Serializable {
    public static final String DEFAULT_UNINSURANCE_CODE = "000000";
    public static final List<String> DEFAULT_SPECIAL_INSURANCES = Arrays.asList("本级");
    /**
     * 2*60 = 120, in seconds, the unit noted on the timeout field.
     */
    public static final int DEFAULT_TIMEOUT = 2*60;

    private boolean enable = true;
    private int timeout; //秒s
    private String uninsurance_code;
    private List<String> special_insurance;


    public static HsaDiffplaceConfig getDefaultConfig(){
        HsaDiffplaceConfig config = new HsaDiffplaceConfig();
        config.setEnable(true);
        config.setTimeout(DEFAULT_TIMEOUT);
        config.setUninsurance_code(DEFAULT_UNINSURANCE_CODE);
        config.setSpecial_insurance(DEFAULT_SPECIAL_INSURANCES);
        return config;
    }



    /**
     * A null or empty list returns the shared DEFAULT_SPECIAL_INSURANCES. Arrays.asList gives a
     * fixed-size list, so calling add or remove on that result throws
     * UnsupportedOperationException.
     */
    public List<String> getSpecial_insurance() {
        if(special_insurance == null || special_insurance.isEmpty()){
            return DEFAULT_SPECIAL_INSURANCES;
        }
        return special_insurance;
    }

    /**
     * Only 0 falls back to 120; negative values are returned unchanged.
     */
    public int getTimeout() {
        if(timeout == 0){
            return DEFAULT_TIMEOUT;
        }
        return timeout;
    }

    /**
     * Has no fallback; the default code is set only through getDefaultConfig, so a plain new
     * instance returns null here.
     */
    public String getUninsurance_code() {
        return uninsurance_code;
    }

    public boolean isEnable() {
        return enable;
    }


    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setSpecial_insurance(List<String> special_insurance) {
        this.special_insurance = special_insurance;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setUninsurance_code(String uninsurance_code) {
        this.uninsurance_code = uninsurance_code;
    }
}
