/*
 * Guice assisted-inject factory whose four create overloads build transactions from fewer and
 * fewer arguments; TransactionModule makes it construct TransactionImpl, which then gets its
 * injected helper.
 */
package net.renvetor.cities.transaction;

import com.google.inject.assistedinject.Assisted;

import java.util.Date;

import net.renvetor.cities.actor.ActorReference;

public interface TransactionFactory {
	/**
	 * Full form, including the stored id; TransactionHelperImpl uses it to rebuild rows read from
	 * the database.
	 */
	Transaction create(@Assisted("id") int id,
					   @Assisted Date time,
					   @Assisted("description") String description,
					   @Assisted("sender") ActorReference sender,
					   @Assisted("senderCurrency") String senderCurrency,
					   @Assisted("receiver") ActorReference receiver,
					   @Assisted("receiverCurrency") String receiverCurrency,
					   @Assisted("amount") int amount);

	/**
	 * Omits the id, so the implementation stores -1 and the transaction counts as not yet written.
	 */
	Transaction create(@Assisted Date time,
					   @Assisted("description") String description,
					   @Assisted("sender") ActorReference sender,
					   @Assisted("senderCurrency") String senderCurrency,
					   @Assisted("receiver") ActorReference receiver,
					   @Assisted("receiverCurrency") String receiverCurrency,
					   @Assisted int amount);

	/**
	 * Also omits the time; the implementation takes the current time at construction.
	 */
	Transaction create(@Assisted("description") String description,
					   @Assisted("sender") ActorReference sender,
					   @Assisted("senderCurrency") String senderCurrency,
					   @Assisted("receiver") ActorReference receiver,
					   @Assisted("receiverCurrency") String receiverCurrency,
					   @Assisted int amount);

	/**
	 * Also omits the description, which stays null.
	 */
	Transaction create(@Assisted("sender") ActorReference sender,
					   @Assisted("senderCurrency") String senderCurrency,
					   @Assisted("receiver") ActorReference receiver,
					   @Assisted("receiverCurrency") String receiverCurrency,
					   @Assisted int amount);
}
