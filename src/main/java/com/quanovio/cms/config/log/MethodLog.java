/*
 * Annotation carrying a free-text remark for types and methods, retained at runtime so reflection
 * or aspects can read it.
 */
package com.quanovio.cms.config.log;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE,ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface MethodLog {
    /**
     * 备注
     */
    String remark() default "";
}
