/*
 * Event-bus message that TransactionHelperImpl posts before debiting a transaction's sender.
 */
package net.renvetor.cities.transaction;

public record TransactionSaveEvent(Transaction transaction) {
}
