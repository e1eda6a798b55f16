/*
 * Contract for moving an amount from one actor reference to another, each side with its own
 * currency, plus an id, time and description.
 */
package net.renvetor.cities.transaction;

import java.util.Date;
import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.actor.ActorReference;

public interface Transaction {

	int getId();

	void setId(int id);

	Date getTime();

	String getDescription();

	void setDescription(String description);

	/**
	 * Appends with a semicolon and space, so a null description becomes just the addition, for
	 * example "a" then "a; b".
	 */
	default void addToDescription(String addition) {
		String description = getDescription();
		if (description == null) {
			setDescription(addition);
		} else {
			setDescription(description + "; " + addition);
		}
	}

	ActorReference getSender();

	String getSenderCurrency();

	ActorReference getReceiver();

	String getReceiverCurrency();

	ActorReference getOtherActor(ActorReference current);

	int getAmount();

	void setAmount(int amount);

	default void addAmount(int addition) {
		setAmount(getAmount() + addition);
	}

	CompletableFuture<Transaction> writeToDatabase();
}
