package cn.melreza.app.bean;

import androidx.annotation.Keep;

import cn.melreza.app.bean.searchfunction.AppletFunctionBean;

//本地服务
@Keep
public class LocalServerItemBean extends AppletFunctionBean {

}
