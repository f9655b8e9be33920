/*
 * String constants naming crash log kinds; NativeCrashHandler maps file suffixes to three of them.
 */
package com.alipay.mobile.hsa.nativecrash;

public class  LogType {
    public static final String NATIVE_TYPE = "jni";
    public static final String JAVA_TYPE = "java";
    public static final String ANR_TYPE = "anr";
	public static final String UNEXP_TYPE = "unexp";
}
