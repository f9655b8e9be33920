/*
 * Keys every record by the unit time Utils.getUnitTime returns for the configured time field and
 * unit, written as a decimal string; the record itself is not read, so every record with the same
 * unit time gets the same key.
 */
package com.alipay.mobile.uep.dataset.functions;

import com.alipay.mobile.uep.dataset.utils.Utils;
import com.alipay.mobile.uep.framework.function.KeySelector;

import java.util.Map;

public class UnitKeySelector implements KeySelector<String, Map<String, Object>> {

    private String timeField ;
    private String unit;

    public UnitKeySelector(String timeField, String unit) {
        this.timeField = timeField;
        this.unit = unit;
    }

    @Override
    public String getKey(Map<String, Object> map) {
        return String.valueOf(Utils.getUnitTime(timeField,unit));
    }
}
