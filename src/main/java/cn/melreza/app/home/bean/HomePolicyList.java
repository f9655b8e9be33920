/*
 * Holds one home-page policy entry: a title, effective date, link, bizcode jump type and summary.
 * getItemType returns 0 for every instance.
 */
package cn.melreza.app.home.bean;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.MultiItemEntity;

@Keep
public class HomePolicyList implements MultiItemEntity {

    //点击条目名
    public String title;
    //生效日期
    public String postDate;
    //跳转链接
    public String url;
    //跳转类型
    public int bizcode;
    // 跳转简介
    public String summary;

    @Override
    public int getItemType() {
        return 0;
    }
}
