package net.renvetor.cities.exception;

/**
 * Base of the Cities errors. It is unchecked, because it is thrown inside futures and providers.
 * A subclass may attach a {@link Feedback} that is sent to the citizen the error concerns.
 */
public class CitiesException extends RuntimeException {

    private Feedback feedback;

    public CitiesException() {
    }

    public CitiesException(String message) {
        super(message);
    }

    public CitiesException(String message, Throwable cause) {
        super(message, cause);
    }

    public CitiesException(Throwable cause) {
        super(cause);
    }

    public CitiesException(String message, Throwable cause, boolean enableSuppression,
                           boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    /**
     * Attaches a translatable message with the given key and arguments as this error's feedback.
     */
    protected void provideTranslatableFeedback(String key, Object... arguments) {
        this.feedback = new TranslatableFeedback(key, arguments);
    }

    public boolean hasFeedback() {
        return this.feedback != null;
    }

    public Feedback getFeedback() {
        return this.feedback;
    }
}
