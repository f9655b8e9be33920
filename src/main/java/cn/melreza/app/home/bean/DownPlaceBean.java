/*
 * Wraps the list of downtime records that sits under the organization key.
 */
package cn.melreza.app.home.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class DownPlaceBean {


    public List<DownTimeBean> organization;


}
