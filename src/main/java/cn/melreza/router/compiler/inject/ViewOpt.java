/*
 * Marks fields, with View as the target type and "declared" as the kind, per UsableAnnotation. id
 * defaults to -1 and name to empty.
 */
package cn.melreza.router.compiler.inject;

import cn.melreza.router.compiler.inject.internal.UsableAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@UsableAnnotation(targetType = "android.view.View", kinds = "declared")
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD})
public @interface ViewOpt {
    String name() default "";

    int id() default -1;
}
