/*
 * Base for conditions built from nested child conditions, forwarding lifecycle calls to each
 * child. setRuntimeContext, open and close act on this object first, then on the children in array
 * order. Because IterativeCondition extends RichFunction, open and close reach every child, while
 * the runtime context reaches only children that are RichIterativeCondition. Subclasses read
 * children by index from getNestedConditions, in constructor argument order.
 */
package com.alipay.mobile.uep.pattern.conditions;

import com.alipay.mobile.uep.framework.operator.RuntimeContext;
import com.alipay.mobile.uep.utils.FunctionUtils;
import com.alipay.mobile.uep.utils.UEPUtils;

public abstract class RichCompositeIterativeCondition<T> extends RichIterativeCondition<T> {

	private final IterativeCondition<T>[] conditions;

	@SafeVarargs
	public RichCompositeIterativeCondition(IterativeCondition<T>... conditions) {
		// Rejects any null element up front, so filter and the lifecycle loops can use children
		// without null checks; an empty array is accepted.
		for (IterativeCondition<T> condition : conditions) {
			UEPUtils.checkNotNull(condition, "The condition cannot be null.");
		}
		this.conditions = conditions;
	}

	@Override
	public void close() {
		super.close();
		for (IterativeCondition<T> condition : conditions) {
			FunctionUtils.closeFunction(condition);
		}
	}

	public IterativeCondition<T>[] getNestedConditions() {
		return conditions;
	}

    @Override
    public void setRuntimeContext(RuntimeContext t) {
        super.setRuntimeContext(t);
        for (IterativeCondition<T> condition : conditions) {
            // Children such as SimpleCondition are not rich conditions, so they are skipped here.
            if (condition instanceof RichIterativeCondition) {
                ((RichIterativeCondition)condition).setRuntimeContext(t);
            }
        }
    }

    @Override
	public void open(Context<T> ctx) {
		super.open(ctx);
		for (IterativeCondition<T> condition : conditions) {
			FunctionUtils.openFunction(condition, ctx);
		}
	}
}
