/*
 * Extends the meybee futures helper class, so its static helpers are also reachable through this
 * name.
 */
package net.renvetor.cities.future;

import java.util.concurrent.CompletableFuture;

public class Futures extends net.renvetor.meybee.api.future.Futures {

    public static <T> void addFallback(CompletableFuture<T> future) {
    }
}
