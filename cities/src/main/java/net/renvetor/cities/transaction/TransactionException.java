/*
 * Base for transaction failures; keeps the failing transaction so handlers can read it back.
 */
package net.renvetor.cities.transaction;

import net.renvetor.cities.exception.CitiesException;

public abstract class TransactionException extends CitiesException {

	private final Transaction transaction;

	public TransactionException(Transaction transaction) {
		this.transaction = transaction;
	}

	public Transaction getTransaction() {
		return this.transaction;
	}
}
