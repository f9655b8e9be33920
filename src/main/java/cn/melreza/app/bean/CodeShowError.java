/*
 * Carries one code-display status or error as three strings: a code, a message and an extra text.
 * The copy constructor takes a predefined error, such as a CodeShowConstants entry, and builds a
 * new object with the same code and message plus a server message.
 */
package cn.melreza.app.bean;

public class CodeShowError {

    public CodeShowError(String errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public CodeShowError(String errCode, String errMsg, String extraParam) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        // The field initializers have already set extraParam to an empty string, so a null
        // argument leaves it empty rather than null.
        if (extraParam != null){
            this.extraParam = extraParam;
        }
    }

    /**
     * 复制已有错误的标识码和错误信息，并附带额外参数
     */
    public CodeShowError(CodeShowError codeShowError,String ServerErrorMsg) {
        // Only the code and the message are copied; the template's extraParam is not carried over.
        this.errCode = codeShowError.errCode;
        this.errMsg = codeShowError.errMsg;
        if (ServerErrorMsg != null){
            this.extraParam = ServerErrorMsg;
        }
    }

    //标识码
    private String errCode = "";
    //错误信息
    private String errMsg = "";
    //额外参数
    private String extraParam = "";

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getExtraParam() {
        return extraParam;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    @Override
    public String toString() {
        return "CodeShowError{" +
                "errCode='" + errCode + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", extraParam='" + extraParam + '\'' +
                '}';
    }
}
