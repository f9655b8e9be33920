package cn.melreza.app.bean;

import java.util.List;

/**
 * A page of news items.
 */
public class NewsInfoList {
    public List<NewsBean> list;
}
