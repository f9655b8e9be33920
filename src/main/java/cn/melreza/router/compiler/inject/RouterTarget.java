/*
 * Type annotation that describes a route: scheme, host, one path or several paths, group, match,
 * tag, identity, desc and the exported and login flags. Every attribute is optional and defaults
 * to empty or false.
 */
package cn.melreza.router.compiler.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface RouterTarget {

    String name() default "";

    String scheme() default "";

    String host() default "";

    String[] paths() default {};

    boolean exported() default false;

    String group() default "";

    String desc() default "";

    String match() default "";

    String tag() default "";

    String path() default "";

    String identity() default "";

    boolean login() default false;
}
