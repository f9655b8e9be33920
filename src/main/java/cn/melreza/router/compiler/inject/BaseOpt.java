/*
 * Has no @Retention, so it gets the default CLASS retention.
 */
package cn.melreza.router.compiler.inject;

public @interface BaseOpt {
    String name() default "";

    int flags() default -1;
}
