/*
 * Holds dialog data in one Bundle. It offers named accessors for the "title", "content" and
 * "downloadUrl" keys, plus generic int and string access by any key.
 */
package cn.melreza.app.upgrader.builder;

import android.os.Bundle;

/**
 * 弹窗的原始数据
 */
public class UIData {
  private Bundle bundle = new Bundle();

  public static UIData create() {
    return new UIData();
  }

  public Bundle getBundle() {
    return bundle;
  }

  public String getContent() {
    return this.bundle.getString("content");
  }

  public String getDownloadUrl() {
    return this.bundle.getString("downloadUrl");
  }

  /**
   * A missing key returns 0, the Bundle default.
   */
  public int getInt(String key) {
    return this.bundle.getInt(key);
  }

  /**
   * A missing key returns null.
   */
  public String getString(String key) {
    return this.bundle.getString(key);
  }

  public String getTitle() {
    return this.bundle.getString("title");
  }

  public void putInt(String key, int value) {
    this.bundle.putInt(key, value);
  }

  public void putString(String key, String value) {
    this.bundle.putString(key, value);
  }

  public void setContent(String content) {
    this.bundle.putString("content", content);
  }

  public void setDownloadUrl(String downloadUrl) {
    this.bundle.putString("downloadUrl", downloadUrl);
  }

  public void setTitle(String title) {
    this.bundle.putString("title", title);
  }

}
