/*
 * Stand-in: a small working replacement of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.future;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Shared executors and future helpers. A timeout fails the returned stage (or the callback) with a
 * raw TimeoutException; the given future itself is left alone.
 */
public class Futures {

  private static final ScheduledExecutorService SCHEDULED =
      Executors.newScheduledThreadPool(4, daemonThreads("meybee-scheduled"));
  private static final ExecutorService ASYNC = Executors.newCachedThreadPool(daemonThreads("meybee-async"));

  protected Futures() {
  }

  public static ScheduledExecutorService scheduledExecutor() {
    return SCHEDULED;
  }

  public static Executor asyncExecutor() {
    return ASYNC;
  }

  public static <T> void addCallback(CompletableFuture<T> future, FutureCallback<? super T> callback) {
    future.whenComplete((value, throwable) -> {
      if (throwable != null) {
        callback.onFailure(unwrap(throwable));
      } else {
        callback.onSuccess(value);
      }
    });
  }

  /** Like addCallback, but onFailure gets a TimeoutException if no value arrives in time. */
  public static <T> void addCallback(CompletableFuture<T> future, FutureCallback<? super T> callback,
      long timeout, TimeUnit unit) {
    addCallback(future.copy().orTimeout(timeout, unit), callback);
  }

  public static <T, R> CompletableFuture<R> thenApply(CompletableFuture<T> future,
      Function<? super T, ? extends R> function, long timeout, TimeUnit unit) {
    return future.<R>thenApply(function).orTimeout(timeout, unit);
  }

  public static <T> CompletableFuture<Void> thenAccept(CompletableFuture<T> future,
      Consumer<? super T> consumer, long timeout, TimeUnit unit) {
    return future.thenAccept(consumer).orTimeout(timeout, unit);
  }

  /** All values in the order of the futures; fails if one fails. */
  public static <T> CompletableFuture<List<T>> join(List<CompletableFuture<T>> futures) {
    return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new))
        .thenApply(ignored -> futures.stream().map(CompletableFuture::join).toList());
  }

  public static <T> CompletableFuture<T> failedFuture(Throwable throwable) {
    return CompletableFuture.failedFuture(throwable);
  }

  private static Throwable unwrap(Throwable throwable) {
    return throwable instanceof CompletionException && throwable.getCause() != null
        ? throwable.getCause() : throwable;
  }

  private static ThreadFactory daemonThreads(String name) {
    final AtomicInteger count = new AtomicInteger();
    return runnable -> {
      final Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
      thread.setDaemon(true);
      return thread;
    };
  }
}
