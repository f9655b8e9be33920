/*
 * Keeps State objects in memory in a two-level concurrent map, from an (eventType, namespace) pair
 * to a map of key to State. addState creates inner maps lazily. When either level is over the
 * capacity from JobOptions, it reports the overflow and empties that whole level before inserting.
 * cleanState drops whole namespace maps for one event type, getState reads a single key, and
 * queryState gathers at most one state per namespace within a time window. queryListState always
 * returns null.
 */
package com.alipay.mobile.uepbiz.backend;

import com.alipay.mobile.uep.framework.job.JobOptions;
import com.alipay.mobile.uep.framework.state.Namespace;
import com.alipay.mobile.uep.framework.state.State;
import com.alipay.mobile.uep.framework.state.StateBackend;
import com.alipay.mobile.uep.framework.state.StateStore;
import com.alipay.mobile.uep.framework.tuple.Tuple2;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryStateBackend implements StateBackend {
	private Map<Tuple2<String/*eventType*/, Namespace>, Map<String, State>> states = new ConcurrentHashMap<>();
	private String bizTag;
	private JobOptions options;

	public MemoryStateBackend(String bizTag, JobOptions options) {
		this.bizTag = bizTag;
		this.options = options;
	}

	@Override
	public void addState(String eventType, Namespace namespace, String key, State state) {
		if (key == null || state == null) {
			return;
		}
		
		// The check uses >, so a map can reach capacity + 1 entries before it is wiped. With a
		// capacity of 100, the map grows to 101, and the next add clears it, dropping the states
		// of every event type and namespace, not only the oldest.
		if (states.size() > options.getStateCapacity()) {
			UEPUtils.mtBizReport("state_add_fail", bizTag, null);
			states.clear();
		}
		
		Map<String, State> stateMap = states.get(new Tuple2<String, Namespace>(eventType, namespace));
		if (stateMap == null) {
			stateMap = new ConcurrentHashMap<>();
			states.put(new Tuple2<String, Namespace>(eventType, namespace), stateMap);
		}
		
		if (stateMap.size() > options.getStateCapacity()) {
			UEPUtils.mtBizReport("state_put_fail", bizTag, null);
			stateMap.clear();
		}
		
		stateMap.put(key, state);
		// The state is marked persistent only after it has been stored.
		state.setPersistent(true);
	}

	@Override
	public void cleanState(boolean recursively, String eventType, Namespace namespace) {
		// Only pairs whose event type equals eventType are removed. That covers the exact
		// namespace, and with recursively set also every namespace that contains it. Pairs with a
		// null event type or namespace are skipped, and removing through the key-set iterator
		// removes the entry from the map.
		Iterator<Tuple2<String, Namespace>> iterator = states.keySet().iterator();
		while (iterator.hasNext()) {
			Tuple2<String, Namespace> temp = iterator.next();
			if (temp.f1 == null || temp.f2 == null || !temp.f1.equals(eventType)) {
				continue;
			}
			
			if (temp.f2.equals(namespace) || (recursively && temp.f2.contains(namespace))) {
				iterator.remove();
			}
		}
	}

	@Override
	public State getState(String eventType, Namespace namespace, String key) {
		Map<String, State> map = states.get(new Tuple2<String, Namespace>(eventType, namespace));
		if (map != null) {
			return map.get(key);
		}
		
		return null;
	}

	@Override
	public List<State> queryListState(String eventType, String key, int limit) {
		return null;
	}

	@Override
	public void queryState(String eventType, String key, long timeStart, long timeEnd, List<StateStore.StateRecord> records) {
		// Namespaces are tracked by hash code, so a namespace already present in records, or seen
		// earlier in this scan, is not added again.
		Set<Integer> namespaces = new HashSet<>();
		for (StateStore.StateRecord record: records) {
			namespaces.add(record.namespace);
		}
		
		for (Tuple2<String, Namespace> tuple2: states.keySet()) {
			State state = states.get(tuple2).get(key);
			if (state == null) {
				continue;
			}
			
			// The window is inclusive at both ends: with timeStart 100 and timeEnd 200, an update
			// time of 200 is kept and 201 is not.
			if (state.getUpdateTime() >= timeStart && state.getUpdateTime() <= timeEnd) {
				if (tuple2.f2 != null && !namespaces.contains(tuple2.f2.hashCode())) {
					namespaces.add(tuple2.f2.hashCode());
					records.add(new StateStore.StateRecord(tuple2.f2.hashCode(), state));
				}
			}
		}
	}
}
