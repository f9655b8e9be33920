/*
 * Meta-annotation on other annotations that records the allowed type kinds, as TypeKinder names,
 * and a target type. RUNTIME retention keeps it readable by reflection.
 */
package cn.melreza.router.compiler.inject.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface UsableAnnotation {
    String[] kinds() default {};
    String targetType() default "";
}
