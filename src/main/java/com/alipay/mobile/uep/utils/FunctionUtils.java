/*
 * Opens or closes a function only when it is a RichFunction; any other function passes through
 * untouched.
 */
package com.alipay.mobile.uep.utils;

import com.alipay.mobile.uep.framework.function.Function;
import com.alipay.mobile.uep.framework.function.RichFunction;

/** Utility class to deal with UDFs (implementations of {@link Function}). */
public final class FunctionUtils {

	/**
	 * Throws so the class cannot be instantiated, even through reflection.
	 */
	private FunctionUtils() {
		throw new RuntimeException();
	}

	public static void openFunction(Function function, RichFunction.Context context) {
		if (function instanceof RichFunction) {
			RichFunction richFunction = (RichFunction) function;
			richFunction.open(context);
		}
	}

	public static void closeFunction(Function function) {
		if (function instanceof RichFunction) {
			RichFunction richFunction = (RichFunction) function;
			richFunction.close();
		}
	}
}
