/*
 * Failure raised when the sender's debit reports false; it carries a translatable feedback key.
 */
package net.renvetor.cities.transaction;

public class TransactionNotEnoughCurrencyException extends TransactionException {

	public TransactionNotEnoughCurrencyException(Transaction transaction) {
		super(transaction);
		provideTranslatableFeedback("transaction-sender-not-enough-currency");
	}
}
