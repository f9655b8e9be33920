/*
 * Marks Activity classes, as UsableAnnotation's targetType and its kinds value "declared" state.
 * CLASS retention keeps it in class files but out of runtime reflection.
 */
package cn.melreza.router.compiler.inject;

import cn.melreza.router.compiler.inject.internal.UsableAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@UsableAnnotation(targetType = "android.app.Activity", kinds = "declared")
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface ActivityOpt {
    String name() default "";
    int flags() default -1;
}
