/*
 * Type annotation whose path must be given, because it has no default.
 */
package cn.melreza.router.compiler.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface RouterService {
    String path();
}
