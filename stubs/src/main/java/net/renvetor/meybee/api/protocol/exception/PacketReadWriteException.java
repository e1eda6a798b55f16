/*
 * Stand-in: a small working replacement of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.protocol.exception;

/** A packet or object could not be written or read. Unchecked, so it passes through lambdas. */
public class PacketReadWriteException extends RuntimeException {

  public PacketReadWriteException(String message) {
    super(message);
  }

  public PacketReadWriteException(String message, Throwable cause) {
    super(message, cause);
  }
}
