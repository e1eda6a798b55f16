/*
 * Actor-side hooks the transaction executor calls: read a balance, debit a sender with a success
 * flag, and credit a receiver.
 */
package net.renvetor.cities.transaction;

import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.actor.Actor;

public interface Transactable {

	CompletableFuture<Integer> getBalance();

	CompletableFuture<Boolean> subtractFromSender(Actor sender, Transaction transaction);

	CompletableFuture<Void> transferToReceiver(Actor receiver, Transaction transaction);
}
