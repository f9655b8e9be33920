package cn.melreza.app.bean;

import androidx.annotation.Keep;

/**
 * The key under which the server keeps an uploaded proof picture.
 */
@Keep
public class UploadFileResultBean {
    private String fileKey;

    public String getFileKey() {
        return fileKey;
    }
}
