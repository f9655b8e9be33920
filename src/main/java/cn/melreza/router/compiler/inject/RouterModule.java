/*
 * Type annotation that carries an optional module name and is kept in class files only.
 */
package cn.melreza.router.compiler.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface RouterModule {
    String name() default "";
}
