/*
 * Stand-in: a small working replacement of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.future;

/** Called once a future completes, with its value or its failure. */
public interface FutureCallback<V> {

  void onSuccess(V result);

  void onFailure(Throwable throwable);
}
