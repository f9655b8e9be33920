/*
 * Reports the outcome of sending a registration SMS: a success flag and a certifyId.
 */
package cn.melreza.app.bean;

public class SendRegSmsBean {

    private boolean isSuccess;
    private String certifyId;

    public String getCertifyId() {
        return certifyId;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setCertifyId(String certifyId) {
        this.certifyId = certifyId;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    @Override
    public String toString() {
        // For example, the output is SendRegSmsBean{certifyId='abc', isSuccess=true}; a null id
        // prints as 'null'.
        return "SendRegSmsBean{" +
                "certifyId='" + certifyId + '\'' +
                ", isSuccess=" + isSuccess +
                '}';
    }
}
