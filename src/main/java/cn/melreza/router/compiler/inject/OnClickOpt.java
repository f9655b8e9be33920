/*
 * Marks methods as click handlers. ListenerAnnotation describes the listener by the setter
 * setOnClickListener, the type View.OnClickListener and the callback onClick, which takes a View
 * and returns void. UsableAnnotation limits it to kind "executable", which TypeKinder maps to
 * TypeKind.EXECUTABLE.
 */
package cn.melreza.router.compiler.inject;

import cn.melreza.router.compiler.inject.internal.ListenerAnnotation;
import cn.melreza.router.compiler.inject.internal.UsableAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ListenerAnnotation(
        setter = "setOnClickListener",
        type = "android.view.View.OnClickListener",
        callback = "onClick",
        parameters = "android.view.View",
        returnType = "void",
        defaultReturn = "null"
)
@UsableAnnotation(kinds = "executable")
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface OnClickOpt {
    String name() default "";

    String[] aliases() default {};

    String tag() default "";

    boolean enabled() default false;

    // -1 is the default when no view id is given.
    int id() default -1;
}
