/*
 * Builds the list of aggregate functions for one parsed method description, with one function
 * instance per time unit. getFunctionByMethod picks the implementation from the method name. It
 * takes the input field, separator or limit from the entity's parameters and pairs each instance
 * with a unit from toUnitList, whose list always starts with 1.
 */
package com.alipay.mobile.uep.dataset.functions.aggregate;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.dataset.utils.MethodEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 生成聚合函数工厂类
 */
public class AggregateFunctionFacatory {

    /**
     * 获得聚合函数
     */
    public static List<IAggregate> getFunctionByMethod(MethodEntity methodEntity, int[] units) {
        // A null description is logged and returns null rather than an empty list, so callers must
        // check for null.
        if (methodEntity == null) {
            LoggerFactory.getTraceLogger().warn("AggregateFacatory", "no aggregate funcion because methodEntity null");
            return null;
        }
        // For units {5, 1, 7} the list is [1, 5, 7], and the loop below then builds three
        // instances of the same function, the first for unit 1.
        List<Integer> unitList = toUnitList(units);
        IAggregate iAggregate = null;
        List<IAggregate> list = new ArrayList<>();

        // i advances with the loop, so unitList.get(i) is always the current unit.
        int i = 0;
        for (Integer unit : unitList) {
            if ("COUNT".equals(methodEntity.mMethodName)) {
                iAggregate = new CountAggregateFunction(methodEntity.mReturnName, unitList.get(i));
            } else if ("CONCAT_AGG".equals(methodEntity.mMethodName)) {
                // CONCAT_AGG reads the input field from the first parameter's name and the
                // separator from the second parameter's value, which must be a String.
                iAggregate = new ContactAggregateFunction(methodEntity.mReturnName, unitList.get(i), methodEntity.parameters[0].name, (String) methodEntity.parameters[1].value);
            } else if ("SUM".equals(methodEntity.mMethodName) || "SUM_AGG".equals(methodEntity.mMethodName)) {
                iAggregate = new SumAggregateFunction(methodEntity.mReturnName, unitList.get(i), methodEntity.parameters[0].name);
            } else if ("AVG".equals(methodEntity.mMethodName)) {
                iAggregate = new AvgAggregateFunction(methodEntity.mReturnName, unitList.get(i), methodEntity.parameters[0].name);
            } else if ("MAX".equals(methodEntity.mMethodName)) {
                iAggregate = new MaxAggregateFunction(methodEntity.mReturnName, unitList.get(i), methodEntity.parameters[0].name);
            } else if ("MIN".equals(methodEntity.mMethodName)) {
                iAggregate = new MinAggregateFunction(methodEntity.mReturnName, unitList.get(i), methodEntity.parameters[0].name);
            } else if ("FIRST".equals(methodEntity.mMethodName)) {
                iAggregate = new FirstAggregateFunction(methodEntity.mReturnName, unitList.get(i), (Integer) methodEntity.parameters[0].value);
            } else if ("LAST".equals(methodEntity.mMethodName)) {
                iAggregate = new LastAggregateFunction(methodEntity.mReturnName, unitList.get(i), (Integer) methodEntity.parameters[0].value);
            } else {
                // An unknown name logs once per unit and adds nothing, so the method returns an
                // empty list.
                LoggerFactory.getTraceLogger().warn("AggregateFacatory", "no aggregate funcion " + methodEntity.mMethodName);
                iAggregate = null;
            }
            if(iAggregate!=null) {
                list.add(iAggregate);
            }
            i++;
        }
        return list;
    }

    // unit 1 always comes first, followed by the other distinct units
    private static List<Integer> toUnitList(int[] units){
        List<Integer> list = new ArrayList<>();
        list.add(1);
        for (int unit:units){
            if(unit!=1){
                list.add(unit);
            }
        }
        return list;
    }

}
