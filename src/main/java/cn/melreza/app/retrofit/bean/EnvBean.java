/*
 * Mutable settings record for one network environment: a name, passid and token, base, H5 and
 * infix URL parts, an icon name and two flags. ModifyEnvActivity serializes instances with Gson,
 * so the field names below become the stored JSON keys, and renaming them changes that format.
 */
package cn.melreza.app.retrofit.bean;

public class EnvBean {
    public String getBaseH5Url() {
        return baseH5Url;
    }

    public String getBaseInfix() {
        return baseInfix;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getIconName() {
        return iconName;
    }

    public boolean getIsPre() {
        return IsPre;
    }

    public String getName() {
        return name;
    }

    public String getPassid() {
        return passid;
    }

    public String getPassidToken() {
        return passidToken;
    }

    /**
     * Writes IsPre, the flag read by getIsPre; there is no separate setter for it.
     */
    public void isPre(boolean pre) {
        IsPre = pre;
    }

    public boolean isTest() {
        return IsTest;
    }

    public void setBaseH5Url(String baseH5Url) {
        this.baseH5Url = baseH5Url;
    }

    public void setBaseInfix(String baseInfix) {
        this.baseInfix = baseInfix;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setIsTest(boolean test) {
        IsTest = test;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassid(String passid) {
        this.passid = passid;
    }

    public void setPassidToken(String passidToken) {
        this.passidToken = passidToken;
    }

    /**
     * Null fields print as null; passidToken is printed without quotes.
     */
    @Override
    public String toString() {
        return "EnvBean{" +
                "name='" + name + '\'' +
                ", passid='" + passid + '\'' +
                ", baseUrl='" + baseUrl + '\'' +
                ", baseH5Url='" + baseH5Url + '\'' +
                ", baseInfix='" + baseInfix + '\'' +
                ", iconName='" + iconName + '\'' +
                ", IsPre=" + IsPre +
                ", IsTest=" + IsTest +
                ", passidToken=" +passidToken+
                '}';
    }

    /**
     * Matched with TextUtils.equals to find the active environment in the list in both activities.
     */
    private String name;
    private String passid;
    private String baseUrl;
    private String baseH5Url;
    private String baseInfix;
    private String iconName;
    /**
     * With Gson these two serialize under the capitalized keys IsPre and IsTest.
     */
    private boolean IsPre;
    private boolean IsTest;
    private String passidToken;
}
