/* Stand-in for the framework's plugin annotation: the name the page uses and the request codes. */
package com.getcapacitor.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CapacitorPlugin {
    String name();

    /** The activity-result and permission request codes this plugin owns (Bridge.g). */
    int[] requestCodes() default {};
}
