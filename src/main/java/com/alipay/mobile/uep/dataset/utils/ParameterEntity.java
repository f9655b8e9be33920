/*
 * Plain holder for one parameter: the int patamerType, a name and a value.
 */
package com.alipay.mobile.uep.dataset.utils;

public class ParameterEntity {
    public int patamerType;
    public String name;
    public Object value;
}
