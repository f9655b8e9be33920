package cn.melreza.app.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 用户反馈的意见
 */
@Keep
public class SugBean {
    public List<String> files;
    //日期
    public String suggestionDate;
    //投诉内容
    public String content;

    public String replyContent;//回复内容
    public String status;//处理状态
    public String replyDate;//回复日期
    public String problemCode;//服务类型
    public String questionid;//服务编号
    public String evaluationStar;
    public String evaluationDate;//评价时间
    public String serviceEvaluation;//服务评价
}
