/*
 * Defines integer status codes from 1000 to 1009 as constants. SOURCE retention means the
 * annotation is dropped at compile time, while the constants stay usable in code.
 */
package cn.melreza.app.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * describe 文件状态码
 */
@Retention(RetentionPolicy.SOURCE)
public @interface UniAppCodeEnum {
    int SUCCESS = 1000;
    int DATA_ERROR = 1001;
    int CHECK_UPDATE_FAIL = 1002;
    int DOWNLOAD_FAIL = 1003;
    int RELEASE_FAIL = 1004;
    int OPEN_FAIL = 1005;
    int CANCEL_DOWNLOAD = 1006;
    int ALREADY_OPENED = 1007;
    int NOT_LOGIN = 1008;
    int UNKNOWN_ERROR = 1009;
}
