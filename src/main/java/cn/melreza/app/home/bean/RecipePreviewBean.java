package cn.melreza.app.home.bean;

import androidx.annotation.Keep;

/**
 * Prescription file (PDF) sent as Base64.
 */
@Keep
public class RecipePreviewBean {

    private String fileBase64;

    public String getFileBase64() {
        return fileBase64;
    }
}
