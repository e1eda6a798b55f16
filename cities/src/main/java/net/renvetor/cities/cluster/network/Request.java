package net.renvetor.cities.cluster.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotate method with this to register request with predefined name
 * Method must return packet to send
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Request {

    /**
     * Name that pairs this request with the Response method of the same value on the same object.
     */
    String value();

}
