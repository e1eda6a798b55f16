/*
 * Marks an event class whose subscriber failures EventExceptionHandler drops without logging them
 * or messaging anyone.
 */
package net.renvetor.cities.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface IgnoreForExceptions {
}
