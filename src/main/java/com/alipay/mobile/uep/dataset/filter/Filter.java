/*
 * Decides whether a UEP event passes a nested filter setup: a list of FilterGroups passes if any
 * one group passes, and a group passes only if every function in its chain passes. ContentFilter
 * leaves build a variable map from the event through Utils and call one named logic method with
 * it. RichFilter combines child filters with AND or OR and pushes its own variables into each
 * child first, and NotFilter negates one child. Each level has a plain path and an IContext path,
 * and the context path casts every function to ContentFilter and also merges the context's
 * constants.
 */
package com.alipay.mobile.uep.dataset.filter;

import com.alipay.mobile.uep.dataset.IContext;
import com.alipay.mobile.uep.dataset.utils.MethodEntity;
import com.alipay.mobile.uep.dataset.utils.Utils;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.framework.function.FilterFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 过滤器模块
 */
public class Filter {

	/**
	 * A group is an AND of its chain; functions run in the order they were added, and an empty
	 * chain passes every event.
	 */
	public static class FilterGroup {

		private List<FilterFunction> filterChain = new ArrayList<>();

		public FilterGroup addFilterChain(FilterFunction filterFunction) {
			this.filterChain.add(filterFunction);
			return this;
		}

		/**
		 * Stops at the first function that rejects the event, so later functions are not evaluated
		 * for that event.
		 */
		public boolean filter(UEPEvent event){
			if(this.filterChain != null && this.filterChain.size()!=0) {
				for (FilterFunction filterFunction : filterChain) {
					if(!filterFunction.filter(event)){
						return false;
					}
				}
			}
			return true;
		}

		/**
		 * Each chained function is cast to ContentFilter here, so on this path the chain must hold
		 * only ContentFilter or its subclasses, or a ClassCastException is thrown.
		 */
		public boolean filter(UEPEvent event, IContext context){
			if(this.filterChain != null && this.filterChain.size()!=0) {
				for (FilterFunction filterFunction : filterChain) {
					if(!((ContentFilter)filterFunction).filter(event,context)){
						return false;
					}
				}
			}
			return true;
		}


		public static class ContentFilter implements FilterFunction<UEPEvent> {


			/**
			 * Variable definitions that Utils.initVariables evaluates against the event to build
			 * the parameter map for the logic method.
			 */
			private List<MethodEntity> methodEntities = new ArrayList<>();
			private Map<String,Object> extraVariables = new HashMap<>();
			/**
			 * The logic method whose name is passed to Utils.callLogicMethod; when it is null the
			 * filter rejects every event.
			 */
			private MethodEntity methodEntity;
			/**
			 * Variables pushed in from outside, mostly by a parent RichFilter; each addVairaible
			 * call merges into this map and never clears it, so keys from earlier events remain
			 * until they are overwritten.
			 */
			protected Map<String,Object> mVariables;

			public void addVairaible(Map<String,Object> map){
				if( mVariables == null){
					mVariables = new HashMap();
				}
				mVariables.putAll(map);
			}


			/**
			 * Merge order sets precedence: event-derived variables first, then mVariables replace
			 * them, then context constants replace both, so a constant named like a derived
			 * variable always wins.
			 */
			public boolean filter(UEPEvent event, IContext context) {
				Map<String,Object> params = Utils.initVariables(event,methodEntities,context);
				if(mVariables != null){
					params.putAll(mVariables);
				}
				Map<String,Object> consts = context.getConst();
				if(consts!=null && consts.keySet().size()>0){
					params.putAll(consts);
				}
				if(methodEntity == null){
					return false;
				}
				Object[] patrams = Utils.initParams(event,params,methodEntity,context);
				return Utils.callLogicMethod(methodEntity.mMethodName,patrams);
			}

			@Override
			public boolean filter(UEPEvent event) {

				// Same as the context overload but without context constants, so only
				// event-derived variables and mVariables reach the logic method.
				Map<String,Object> params = Utils.initVariables(event,methodEntities);
				if(mVariables != null){
					params.putAll(mVariables);
				}
				if(methodEntity == null){
					return false;
				}
				Object[] patrams = Utils.initParams(event,params,methodEntity);
				return Utils.callLogicMethod(methodEntity.mMethodName,patrams);
			}

			public ContentFilter(List<MethodEntity> methodEntities, MethodEntity methodEntity) {
				this.methodEntities = methodEntities;
				this.methodEntity = methodEntity;
			}
			public ContentFilter(){

			}
		}

		/**
		 * This class declares its own methodEntities field, which hides the one in ContentFilter,
		 * and it never sets methodEntity; its result comes only from its child filters.
		 */
		public static class RichFilter extends ContentFilter {

			public static final int TYPE_AND = 1;
			public static final int TYPE_OR = 2;
			private List<FilterFunction> filters = new ArrayList<>();
			private List<MethodEntity> methodEntities = new ArrayList<>();


			private int type;
			public RichFilter(int type, List<FilterFunction> filters,List<MethodEntity> methodEntities){
				this.type = type;
				// The children are copied into this filter's own list, so later changes to the
				// caller's list do not change this filter.
				this.filters.addAll(filters);
				this.methodEntities = methodEntities;
			}

			@Override
			public boolean filter(UEPEvent event) {

				// Variables are derived with this filter's own methodEntities plus anything a
				// parent pushed in, then merged into every child, so nested children see the outer
				// variables too.
				Map<String,Object> var = Utils.initVariables(event,methodEntities);
				if(this.mVariables != null && this.mVariables.keySet().size() > 0){
					var.putAll(mVariables);
				}
				// AND rejects at the first failing child and passes with no children; OR passes at
				// the first passing child and rejects with no children; any other type value
				// rejects the event.
				switch (this.type){
					case TYPE_AND:{
						for(FilterFunction filterFunction : filters){
							((ContentFilter) filterFunction).addVairaible(var);
							if(!filterFunction.filter(event)){
								return false;
							}
						}
						return true;
					}
					case TYPE_OR:{
						for(FilterFunction filterFunction : filters){
							((ContentFilter) filterFunction).addVairaible(var);
							if(filterFunction.filter(event)){
								return true;
							}
						}
						return false;
					}
					default:{
						return false;
					}
				}
			}

			@Override
			public boolean filter(UEPEvent event, IContext context) {

				// Context constants are not merged at this level; each ContentFilter child adds
				// them itself when its context filter runs.
				Map<String,Object> var = Utils.initVariables(event,methodEntities,context);
				if(this.mVariables != null && this.mVariables.keySet().size() > 0){
					var.putAll(mVariables);
				}
				switch (this.type){
					case TYPE_AND:{
						for(FilterFunction filterFunction : filters){
							((ContentFilter) filterFunction).addVairaible(var);
							boolean result  = ((ContentFilter) filterFunction).filter(event,context);
							if(!result){
								return false;
							}
						}
						return true;
					}
					case TYPE_OR:{
						for(FilterFunction filterFunction : filters){
							((ContentFilter) filterFunction).addVairaible(var);
							boolean result  = ((ContentFilter) filterFunction).filter(event,context);
							if(result){
								return true;
							}
						}
						return false;
					}
					default:{
						return false;
					}
				}
			}
		}

		/**
		 * Returns the opposite of the wrapped filter; on the context path the wrapped filter must
		 * be a ContentFilter.
		 */
		public static class NotFilter extends ContentFilter {

			FilterFunction mFilterFunction;

			@Override
			public boolean filter(UEPEvent data) {
				return !mFilterFunction.filter(data);
			}

			@Override
			public boolean filter(UEPEvent event, IContext context) {
				return !((ContentFilter)mFilterFunction).filter(event,context);
			}

			public NotFilter(FilterFunction filterFunction){
				this.mFilterFunction = filterFunction;
			}
		}
	}


	/**
	 * Groups are OR-combined; a null or empty group list lets every event through.
	 */
	public static boolean filter(UEPEvent event, List<FilterGroup> filterGroups){

			if(filterGroups==null || filterGroups.size() == 0){
				return true;
			}
			for(FilterGroup filterGroup : filterGroups){
				if(filterGroup.filter(event)){
					return true;
				}
			}
			return false;

	}

	/**
	 * Unlike the plain overload, a null or empty group list here rejects every event.
	 */
	public static boolean filter(UEPEvent event, IContext context, List<FilterGroup> filterGroups){

			if(filterGroups==null || filterGroups.size() == 0){
				return false;
			}
			for(FilterGroup filterGroup : filterGroups){
				if(filterGroup.filter(event,context)){
					return true;
				}
			}
			return false;

	}
}
