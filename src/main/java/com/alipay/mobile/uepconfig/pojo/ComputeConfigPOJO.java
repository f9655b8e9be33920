/*
 * Holds compute settings for page tracking: page and sub-page ignore lists, a stack size limit,
 * yes or no string switches and boolean flags.
 */
package com.alipay.mobile.uepconfig.pojo;

import java.util.List;

public class ComputeConfigPOJO {


    /**
     * Serves as the initial torchLimitSize, so the limit is 200 unless another value is supplied.
     */
    public static final int DEFAULT_LIMIT_STACK_SIZE = 200;


    public List<String> pageIgnoreList;

    public List<String> subPageIgnoreList;

    public int torchLimitSize = DEFAULT_LIMIT_STACK_SIZE;

    public List<String> clickCountXpathIgnoreList; //点击事件发送前，快速过滤

    public String torchClearStack; //yes: TorchJob处理完事件后清空栈

    public String torchReportStackSize = "yes"; //仪表盘是否上报栈当前浏览数量

    public String disableTorch;//yes: 触脉模块能力不启动

    public String h5Page2Manual;//yes: 触脉H5页面转换成手动滚页

    public String h5Click2Manual;

    public String tinyPage2Manual;

    public String filterManualClick = "no"; //是否过滤手动卡片点击

    public boolean autoEndSubPage = true; //是否触发页面结束事件时，生成页面下区域Exposure结束事件

    public boolean resetAllAfterEnd = false; //是否在页面事件被end后重置所有的stack，保证不会有多余缓存

    public boolean clearAction = true; //ClickAction 是否需要及时end掉

    public boolean fillSubPageToken = true; //是否补全subPageToken

}
