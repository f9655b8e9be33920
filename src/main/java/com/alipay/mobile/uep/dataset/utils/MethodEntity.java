/*
 * Plain holder describing a method: its parameters, return name and name.
 */
package com.alipay.mobile.uep.dataset.utils;

public  class MethodEntity {
    public ParameterEntity[] parameters;
    public String mReturnName;
    public String mMethodName;
}
