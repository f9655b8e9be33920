/*
 * Public field filled directly by deserialization; it is null if absent.
 */
package cn.melreza.app.home.bean;

import androidx.annotation.Keep;

import cn.melreza.app.bean.NewsBean;

import java.util.List;

/**
 * One page of news.
 */
@Keep
public class NewsInfoList {

    public List<NewsBean> list;
}
