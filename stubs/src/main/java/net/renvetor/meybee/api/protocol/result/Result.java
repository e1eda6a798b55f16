/*
 * Stand-in: a small working replacement of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.protocol.result;

/** A status with optional data; sent as a reply, the data travels with its type. */
public class Result {

  private final Status status;
  private final Object data;

  private Result(Status status, Object data) {
    this.status = status;
    this.data = data;
  }

  public static Result create(Status status) {
    return new Result(status, null);
  }

  public static Result create(Status status, Object data) {
    return new Result(status, data);
  }

  public static Result createOk() {
    return create(Status.OK);
  }

  public static Result createOk(Object data) {
    return create(Status.OK, data);
  }

  public static Result createServerError() {
    return create(Status.INTERNAL_SERVER_ERROR);
  }

  public Status getStatus() {
    return status;
  }

  public boolean isOk() {
    return status == Status.OK;
  }

  @SuppressWarnings("unchecked")
  public <T> T readData(Class<T> type) {
    return (T) data;
  }

  @Override
  public String toString() {
    return "Result{status=" + status + ", data=" + data + "}";
  }
}
