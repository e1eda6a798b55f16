/*
 * Thrown by resolveDirect when no registered server matches a reference; the translated feedback
 * receives the reference's type name and its text.
 */
package net.renvetor.cities.cluster;

import net.renvetor.cities.exception.CitiesException;

public class ServerNotReferencableException extends CitiesException {

    public ServerNotReferencableException(ServerReference reference) {
        super(reference.toString());
        provideTranslatableFeedback("server-reference-not-referencable",
                reference.getType().name(), reference.toString());
    }
}
