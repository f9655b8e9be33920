/*
 * Stream filter that always passes watermark events with job id 0 and checks every other event
 * with Filter's plain group check over the added groups. When no group has been added, every event
 * passes, because that check treats an empty list as a match.
 */
package com.alipay.mobile.uep.dataset.functions;

import com.alipay.mobile.uep.dataset.filter.Filter;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.framework.function.FilterFunction;
import com.alipay.mobile.uep.framework.time.Watermark;

import java.util.ArrayList;
import java.util.List;

public class FeatureFilterFunction implements FilterFunction<UEPEvent> {

    private List<Filter.FilterGroup> filterGroups = new ArrayList<>();

    public FeatureFilterFunction addFilterGroup(Filter.FilterGroup group){
        this.filterGroups.add(group);
        return this;
    }

    @Override
    public boolean filter(UEPEvent event) {
        if(event instanceof Watermark  && ((Watermark)event).getJobId() == 0){
            return true;
        }else{
            return Filter.filter(event,filterGroups);
        }
    }
}
