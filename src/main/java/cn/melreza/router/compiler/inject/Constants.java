/*
 * Holds the "$$Opt" suffix string shared by the inject package.
 */
package cn.melreza.router.compiler.inject;

public class Constants {

    /**
     * opt的后缀。
     */
    public static final String suffix = "$$Opt";
}
