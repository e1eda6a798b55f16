package net.renvetor.cities.exception;

/**
 * Error codes used in the Citizens project
 */
public class ErrorCodes {

    /**
     * Throws so that even reflective instantiation of this holder fails.
     */
    private ErrorCodes() {
        throw new IllegalStateException("Utility class");
    }
}
