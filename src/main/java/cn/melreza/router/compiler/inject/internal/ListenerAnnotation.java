package cn.melreza.router.compiler.inject.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes, as strings, how a listener annotation binds: the setter, the listener type, its
 * callback, the callback's parameter types, return type and default return.
 */
@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ListenerAnnotation {
    String setter();

    String type();

    String callback();

    String[] parameters() default {};

    String returnType() default "void";

    String defaultReturn() default "null";
}
