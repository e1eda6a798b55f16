/*
 * Mutable transaction value built by TransactionFactory, where an id of -1 means not yet stored.
 * Description and amount can change only while the id is -1, and setId allows a single move away
 * from -1, after which those fields are locked. writeToDatabase hands the object to the injected
 * TransactionHelper once and keeps the resulting future, so repeated calls do not run it twice.
 * Equality and hashing cover all eight value fields, including the mutable ones.
 */
package net.renvetor.cities.transaction;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.meybee.api.future.Futures;

public class TransactionImpl implements Transaction {
	/**
	 * -1 until the database assigns a key; testEdit also uses it as the edit lock.
	 */
	private int id;
	private final Date time;
	private String description;
	private final ActorReference sender;
	private final String senderCurrency;
	private final ActorReference receiver;
	private final String receiverCurrency;
	private int amount;

	/**
	 * Filled by Guice field injection when the object is built through the factory;
	 * writeToDatabase needs it.
	 */
	@Inject
	private TransactionHelper helper;

	/**
	 * Holds the first writeToDatabase result so later calls get the same future.
	 */
	private CompletableFuture<Transaction> databaseFuture;

	@AssistedInject
	public TransactionImpl(@Assisted("id") int id,
						   @Assisted Date time,
						   @Assisted("description") @Nullable String description,
						   @Assisted("sender") ActorReference sender,
						   @Assisted("senderCurrency") String senderCurrency,
						   @Assisted("receiver") ActorReference receiver,
						   @Assisted("receiverCurrency") String receiverCurrency,
						   @Assisted("amount") int amount) {
		this.id = id;
		this.time = time;
		this.description = description;
		this.sender = sender;
		this.senderCurrency = senderCurrency;
		this.receiver = receiver;
		this.receiverCurrency = receiverCurrency;
		this.amount = amount;
	}

	@AssistedInject
	public TransactionImpl(@Assisted Date time,
						   @Assisted("description") @Nullable String description,
						   @Assisted("sender") ActorReference sender,
						   @Assisted("senderCurrency") String senderCurrency,
						   @Assisted("receiver") ActorReference receiver,
						   @Assisted("receiverCurrency") String receiverCurrency,
						   @Assisted int amount) {
		// The -1 id marks the transaction as unsaved.
		this(-1, time, description, sender, senderCurrency, receiver, receiverCurrency, amount);
	}

	@AssistedInject
	public TransactionImpl(@Assisted("description") @Nullable String description,
						   @Assisted("sender") ActorReference sender,
						   @Assisted("senderCurrency") String senderCurrency,
						   @Assisted("receiver") ActorReference receiver,
						   @Assisted("receiverCurrency") String receiverCurrency,
						   @Assisted int amount) {
		// The time is taken at construction, not when the transaction is written.
		this(-1, new Date(), description, sender, senderCurrency, receiver, receiverCurrency, amount);
	}

	@AssistedInject
	public TransactionImpl(@Assisted("sender") ActorReference sender,
						   @Assisted("senderCurrency") String senderCurrency,
						   @Assisted("receiver") ActorReference receiver,
						   @Assisted("receiverCurrency") String receiverCurrency,
						   @Assisted int amount) {
		// No description, so the first addToDescription sets the addition alone.
		this(-1, new Date(), null, sender, senderCurrency, receiver, receiverCurrency, amount);
	}

	@Override
	public int getId() {
		return this.id;
	}

	@Override
	public void setId(int id) {
		// Allows one assignment away from -1: for example, -1 to 42 passes, and a later 42 to 43
		// throws IllegalArgumentException.
		Preconditions.checkArgument(this.id == -1, "Id already set");
		this.id = id;
	}

	/**
	 * Guards the setters: once an id is set, description and amount changes throw
	 * IllegalStateException, so the object keeps the values that were inserted.
	 */
	private void testEdit() {
		if (this.id != -1) {
			throw new IllegalStateException("Transaction already written to database");
		}
	}

	@Override
	public Date getTime() {
		return this.time;
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	@Override
	public void setDescription(String description) {
		testEdit();
		this.description = description;
	}

	@Override
	public ActorReference getSender() {
		return this.sender;
	}

	@Override
	public String getSenderCurrency() {
		return this.senderCurrency;
	}

	@Override
	public ActorReference getReceiver() {
		return this.receiver;
	}

	@Override
	public String getReceiverCurrency() {
		return this.receiverCurrency;
	}

	@Override
	public ActorReference getOtherActor(ActorReference current) {
		// Returns the receiver only when current equals the sender; any other reference, even one
		// matching neither side, yields the sender.
		if (this.sender.equals(current)) {
			return this.receiver;
		} else {
			return this.sender;
		}
	}

	@Override
	public int getAmount() {
		return this.amount;
	}

	@Override
	public void setAmount(int amount) {
		testEdit();
		this.amount = amount;
	}

	@Override
	public CompletableFuture<Transaction> writeToDatabase() {
		// Returns the stored future, so a second call neither runs the transaction again nor
		// retries after a failure.
		if (this.databaseFuture != null) {
			return this.databaseFuture;
		}
		// Maps the completion of executeTransaction to this transaction, with a 10-second argument
		// passed to Futures.thenApply.
		return this.databaseFuture = Futures.thenApply(
				this.helper.executeTransaction(this),
				ignored -> this,
				10, TimeUnit.SECONDS
		);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		TransactionImpl that = (TransactionImpl) o;
		// The id is compared too, so an unsaved copy and a saved one with the same data are not
		// equal.
		return getId() == that.getId() && getAmount() == that.getAmount() && Objects.equal(getTime(), that.getTime()) && Objects.equal(getDescription(), that.getDescription()) && Objects.equal(getSender(), that.getSender()) && Objects.equal(getReceiver(), that.getReceiver()) && Objects.equal(getSenderCurrency(), that.getSenderCurrency()) && Objects.equal(getReceiverCurrency(), that.getReceiverCurrency());
	}

	@Override
	public int hashCode() {
		// Includes the mutable id, description and amount, so the hash changes when any of them
		// changes, for example when the id is assigned after insertion.
		return Objects.hashCode(getId(), getTime(), getDescription(), getSender(), getReceiver(), getSenderCurrency(), getReceiverCurrency(), getAmount());
	}
}
