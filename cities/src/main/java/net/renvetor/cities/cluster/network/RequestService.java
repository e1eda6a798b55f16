package net.renvetor.cities.cluster.network;

/**
 * Provides methods for register and invoke instances of target Java class
 */
public interface RequestService {

    /**
     * Scan methods of specified object for annotations and queue the requests built from the scanned data
     * until {@link #invokeAll()} is called
     * When out of batch operation mode, use {@link #invoke(Object)} method
     *
     * @param object    class instance to register
     * @see Request
     * @see Response
     */
    void register(Object object);

    /**
     * Invoke single class
     * Can be used in or out of batch operation mode
     *
     * @param object class instance
     */
    void invoke(Object object);

    /**
     * Invokes all registered requests and clears the queue
     */
    void invokeAll();

}
