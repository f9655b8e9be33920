/*
 * Declares lookups for one user's event list and a map of named constant values.
 */
package com.alipay.mobile.uep.dataset;

import com.alipay.mobile.uep.event.UEPEvent;

import java.util.List;
import java.util.Map;

public interface IContext {
  List<UEPEvent> getEvents(String userId);

  Map<String, Object> getConst();
}
