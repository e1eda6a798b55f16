package net.renvetor.cities.cluster.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotate method with this to register response packet method with predefined name
 * Method must take the response packet as its first parameter
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Response {

    /**
     * Must equal the value of a Request on the same object, or this method is never called.
     */
    String value();

}
