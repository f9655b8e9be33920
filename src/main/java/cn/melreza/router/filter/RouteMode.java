/*
 * Integer mode constants: RuleManager keeps only SUFFIX and EXACT rules, and a rule in UNSPECIFIED
 * mode never passes the suffix check.
 */
package cn.melreza.router.filter;

public class RouteMode {

    /**
     * 缺省模式
     */
    public static final int MODE_UNSPECIFIED = 0;

    /**
     * 后缀模式
     */
    public static final int MODE_SUFFIX = 1;

    /**
     * 完全模式
     */
    public static final int MODE_EXACT = 2;
}
