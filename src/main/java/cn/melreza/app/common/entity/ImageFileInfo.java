/*
 * Pairs a file's key identifier with its absolute path in public fields.
 */
package cn.melreza.app.common.entity;

import androidx.annotation.Keep;

@Keep
public class ImageFileInfo {

    /**
     * 文件标识
     */
    public String keyId;

    /**
     * 文件绝对路径
     */
    public String absoluteUrl;
}
