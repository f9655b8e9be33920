/*
 * Holds the data for one clicked item. The spm and scm are given at construction, and an optional
 * biz code, text, pixel width and height, xpath and string extension map are added through
 * setters. Nothing here computes; callers fill the object and read it back.
 */
package com.alipay.android.phone.torchlog.core.treecontext;

import java.util.HashMap;
import java.util.Map;

public class ClickItem {
    private String scm;
    private String spm;
    private String bizCode;
    private String text;
    private int width;
    private int height;
    private String xpath;
    //ext字段
    private Map<String, String> ext;

    public ClickItem(String spm, String scm) {
        this.spm = spm;
        this.scm = scm;
    }

    /**
     * 添加点击扩展属性
     */
    public void addExtParam(Map<String, String> extParams) {
        // Each non-null call replaces the earlier map with a fresh HashMap copy, so entries from a
        // previous call are dropped, not merged. A null argument leaves the current map as it is,
        // and getExt stays null until a non-null map arrives.
        if (extParams != null) {
            ext = new HashMap<>();
            ext.putAll(extParams);
        }
    }

    public String getBizCode() {
        return bizCode;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public int getHeight() {
        return height;
    }

    public String getScm() {
        return scm;
    }

    public String getSpm() {
        return spm;
    }

    public String getText() {
        return text;
    }

    public int getWidth() {
        return width;
    }

    /**
     * 获取视图的 xpath 路径
     */
    public String getXpath() {
        return xpath;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }

    public void setSpm(String spm) {
        this.spm = spm;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setXpath(String xpath) {
        this.xpath = xpath;
    }
}
