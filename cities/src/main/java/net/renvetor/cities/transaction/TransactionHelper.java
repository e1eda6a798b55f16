/*
 * Entry points for running a transaction against its actors and storage, and for listing one
 * actor's transactions.
 */
package net.renvetor.cities.transaction;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.actor.ActorReference;

public interface TransactionHelper {

	CompletableFuture<Void> executeTransaction(Transaction transaction);

	CompletableFuture<List<Transaction>> queryTransactions(ActorReference actor);

}
